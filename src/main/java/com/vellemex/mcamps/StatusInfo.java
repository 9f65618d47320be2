package com.vellemex.mcamps;

/**
 * Plain mutable holder for a name, a count and a value.
 */
public class StatusInfo {
    public String name;
    public int count;
    public String value;
}
