package org.a.a.a;

import java.nio.charset.Charset;

/**
 * Charsets used by the codec classes.
 */
public class a_2 {
    // the charset d.a decodes bytes with
    public static final Charset f = Charset.forName("UTF-8");
}
