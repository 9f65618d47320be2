package org.a.a.a.a;

/**
 * Base for block codecs. Each block of a input bytes becomes d_3 output bytes, and lines of c
 * bytes are split by e separator bytes.
 */
public abstract class b_2 {
    private final int d_3;
    protected final int c;
    private final int e;
    private final int a;
    protected final byte b = 61;

    protected b_2(int inputBlockSize, int outputBlockSize, int lineLength, int separatorLength) {
        this.a = inputBlockSize;
        this.d_3 = outputBlockSize;
        // line length is rounded down to a whole number of output blocks
        this.c = (lineLength > 0 && separatorLength > 0) ? (lineLength / outputBlockSize) * outputBlockSize : 0;
        this.e = separatorLength;
    }

    /**
     * The first call allocates a() bytes and resets both positions. Later calls double the size
     * while keeping content, e.g. 8192 to 16384.
     */
    private byte[] b(c state) {
        if (state.c == null) {
            state.c = new byte[a()];
            state.d = 0;
            state.e = 0;
        } else {
            byte[] larger = new byte[(state.c.length * 2)];
            System.arraycopy(state.c, 0, larger, 0, state.c.length);
            state.c = larger;
        }
        return state.c;
    }

    protected int a() {
        return 8192;
    }

    int a(c state) {
        // Counts unread bytes, which is the write position minus the read position.
        return state.c != null ? state.d - state.e : 0;
    }

    protected abstract boolean a(byte value);

    abstract void a(byte[] data, int offset, int length, c state);

    protected byte[] a(int size, c state) {
        // Ensures room for size more bytes after the write position.
        return (state.c == null || state.c.length < state.d + size) ? b(state) : state.c;
    }

    /**
     * Copies up to length bytes. The buffer is dropped once fully read. Returns -1 only after end
     * of input with nothing buffered.
     */
    int b(byte[] target, int offset, int length, c state) {
        if (state.c != null) {
            int min = Math.min(a(state), length);
            System.arraycopy(state.c, state.e, target, offset, min);
            state.e += min;
            if (state.e < state.d) {
                return min;
            }
            state.c = null;
            return min;
        } else if (state.f) {
            return -1;
        } else {
            return 0;
        }
    }

    public byte[] b(byte[] data) {
        if (data == null || data.length == 0) {
            return data;
        }
        c state = new c();
        a(data, 0, data.length, state);
        // a negative length signals end of input
        a(data, 0, -1, state);
        byte[] result = new byte[(state.d - state.e)];
        b(result, 0, result.length, state);
        return result;
    }

    protected boolean c(byte[] data) {
        if (data == null) {
            return false;
        }
        for (byte b : data) {
            // 61 is the pad byte held in b.
            if (61 == b || a(b)) {
                return true;
            }
        }
        return false;
    }

    public long d(byte[] data) {
        // Example with a=3, d_3=4, c=76, e=2 and 10 bytes: 4 blocks give 16 bytes, plus one
        // separator gives 18.
        long length = this.d_3 * (((long) (data.length + this.a + -1)) / ((long) this.a));
        return this.c > 0 ? length + ((this.c + length + -1) / this.c) * this.e : length;
    }
}
