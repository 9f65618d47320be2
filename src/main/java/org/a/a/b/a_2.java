package org.a.a.b;

/**
 * Shared constants of the string helpers.
 */
public class a_2 {
    // the result of splitting an empty string
    public static final String[] c = new String[0];
}
