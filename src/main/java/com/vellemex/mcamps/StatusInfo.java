package com.vellemex.mcamps;

/**
 * Plain mutable holder for a name, a user id and a value.
 */
public class StatusInfo {
    public String name;
    public int uid;
    public String value;
}
