/*
 * Checked exception whose message can be prefixed with a client's string form and a space.
 */
package com.vellemex.mcamps;

public class ClientException  extends java.lang.Exception {
   
    public ClientException(Client client, String msg){
        super(client.toString()+" "+ msg);
    }
    
    public ClientException(String msg){
        super(msg);
    }
}
