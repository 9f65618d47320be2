package org.a.a.a.a;

/**
 * The running state of one b_2 encode or decode: its buffer, write and read positions, and
 * whether the end of input has been seen.
 */
class c {
    // the output buffer, null until bytes are written
    byte[] c;
    // the write position in c
    int d;
    // the read position in c
    int e;
    // true once the end of input has been seen
    boolean f;
}
