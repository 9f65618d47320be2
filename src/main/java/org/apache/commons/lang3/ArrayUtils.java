package org.apache.commons.lang3;

/**
 * Shared constants of the string helpers.
 */
public class ArrayUtils {
    // the result of splitting an empty string
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
}
