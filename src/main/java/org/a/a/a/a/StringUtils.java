/*
 * Decodes a byte array into a String with the UTF-8 charset held in Charsets; newStringUtf8 simply
 * delegates to the private newString.
 */
package org.a.a.a.a;

import java.nio.charset.Charset;

public class StringUtils {
    public static String newStringUtf8(byte[] bytes) {
        return newString(bytes, org.a.a.a.Charsets.UTF_8);
    }

    private static String newString(byte[] bytes, Charset charset) {
        // Null input gives null rather than throwing.
        if (bytes == null) {
            return null;
        }
        return new String(bytes, charset);
    }
}
