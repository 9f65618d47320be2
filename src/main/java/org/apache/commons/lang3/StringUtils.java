/*
 * Splits a string into tokens on any character of a separator set, or on whitespace when the set
 * is null. splitPreserveAllTokens passes keepEmpty true and max -1, which no token count reaches,
 * so there is no limit. With these arguments, adjacent separators yield empty strings and a
 * trailing separator yields a final empty token. A null string gives null.
 */
package org.apache.commons.lang3;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern WHITESPACE_BLOCK = Pattern.compile("\\s+");

    public static String[] splitPreserveAllTokens(String str, String separators) {
        return splitWorker(str, separators, -1, true);
    }

    // Splits on whitespace when no separators are given; once max tokens are reached the rest forms the last token.
    private static String[] splitWorker(String str, String separators, int max, boolean keepEmpty) {
        if (str == null) {
            return null;
        }
        int length = str.length();
        if (length == 0) {
            // Empty input returns ArrayUtils.EMPTY_STRING_ARRAY without entering the loops.
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        // match means characters have been read since the last cut. lastMatch means the last
        // character read was a separator that produced a token. count is the number of the token
        // being built, compared with max.
        List<String> list = new ArrayList<>();
        boolean lastMatch = false;
        boolean match = false;
        int start = 0;
        int index = 0;
        int count = 1;
        if (separators == null) {
            while (index < length) {
                if (Character.isWhitespace(str.charAt(index))) {
                    // Without keepEmpty, a separator right after another separator or at the start
                    // adds no token.
                    if (match || keepEmpty) {
                        // At the token limit, index jumps to length, so the substring below takes
                        // everything from start, separators included, as the last token, and the
                        // loop ends.
                        if (count == max) {
                            lastMatch = false;
                            index = length;
                        } else {
                            lastMatch = true;
                        }
                        count++;
                        list.add(str.substring(start, index));
                        match = false;
                    }
                    // Skip the separator; start now marks the first character of the next token.
                    start = index + 1;
                    index = start;
                    continue;
                }
                index++;
                lastMatch = false;
                match = true;
            }
        } else if (separators.length() == 1) {
            // A single separator is compared directly, avoiding an indexOf per character.
            char separator = separators.charAt(0);
            while (index < length) {
                if (str.charAt(index) == separator) {
                    if (match || keepEmpty) {
                        if (count == max) {
                            lastMatch = false;
                            index = length;
                        } else {
                            lastMatch = true;
                        }
                        count++;
                        list.add(str.substring(start, index));
                        match = false;
                    }
                    start = index + 1;
                    index = start;
                    continue;
                }
                index++;
                lastMatch = false;
                match = true;
            }
        } else {
            while (index < length) {
                // Any character found in separators ends a token.
                if (separators.indexOf(str.charAt(index)) >= 0) {
                    if (match || keepEmpty) {
                        if (count == max) {
                            lastMatch = false;
                            index = length;
                        } else {
                            lastMatch = true;
                        }
                        count++;
                        list.add(str.substring(start, index));
                        match = false;
                    }
                    start = index + 1;
                    index = start;
                    continue;
                }
                index++;
                lastMatch = false;
                match = true;
            }
        }
        // After the loop, the text since the last cut is added if it holds characters, or if
        // keepEmpty is set and the input ended on a separator. For "a,,b," with "," the cuts give
        // "a", "", "b", then lastMatch is still true, so a final "" makes four tokens.
        if (match || keepEmpty && lastMatch) {
            list.add(str.substring(start, index));
        }
        return list.toArray(new String[list.size()]);
    }
}
