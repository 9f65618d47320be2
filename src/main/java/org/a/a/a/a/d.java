package org.a.a.a.a;

import java.nio.charset.Charset;

public class d {
    public static String a(byte[] bytes) {
        return a(bytes, org.a.a.a.a_2.f);
    }

    private static String a(byte[] bytes, Charset charset) {
        // Null input gives null rather than throwing.
        if (bytes == null) {
            return null;
        }
        return new String(bytes, charset);
    }
}
