package org.a.a.a.a;

/**
 * The running state of one BaseNCodec encode or decode: its buffer, write and read positions, and
 * whether the end of input has been seen.
 */
class Context {
    // the output buffer, null until bytes are written
    byte[] buffer;
    // the write position in buffer
    int pos;
    // the read position in buffer
    int readPos;
    // true once the end of input has been seen
    boolean eof;
}
