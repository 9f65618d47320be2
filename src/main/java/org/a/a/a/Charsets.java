package org.a.a.a;

import java.nio.charset.Charset;

/**
 * Charsets used by the codec classes.
 */
public class Charsets {
    // the charset StringUtils.newStringUtf8 decodes bytes with
    public static final Charset UTF_8 = Charset.forName("UTF-8");
}
