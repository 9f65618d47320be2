package org.a.a.a.a;

/**
 * Base for block codecs. Each block of unencodedBlockSize input bytes becomes encodedBlockSize
 * output bytes, and lines of lineLength bytes are split by chunkSeparatorLength separator bytes.
 */
public abstract class BaseNCodec {
    private final int encodedBlockSize;
    protected final int lineLength;
    private final int chunkSeparatorLength;
    private final int unencodedBlockSize;
    protected final byte PAD = 61;

    protected BaseNCodec(int inputBlockSize, int outputBlockSize, int lineLength, int separatorLength) {
        this.unencodedBlockSize = inputBlockSize;
        this.encodedBlockSize = outputBlockSize;
        // line length is rounded down to a whole number of output blocks
        this.lineLength = (lineLength > 0 && separatorLength > 0) ? (lineLength / outputBlockSize) * outputBlockSize : 0;
        this.chunkSeparatorLength = separatorLength;
    }

    /**
     * The first call allocates getDefaultBufferSize() bytes and resets both positions. Later calls
     * double the size while keeping content, e.g. 8192 to 16384.
     */
    private byte[] resizeBuffer(Context context) {
        if (context.buffer == null) {
            context.buffer = new byte[getDefaultBufferSize()];
            context.pos = 0;
            context.readPos = 0;
        } else {
            byte[] larger = new byte[context.buffer.length * 2];
            System.arraycopy(context.buffer, 0, larger, 0, context.buffer.length);
            context.buffer = larger;
        }
        return context.buffer;
    }

    protected int getDefaultBufferSize() {
        return 8192;
    }

    int available(Context context) {
        // Counts unread bytes, which is the write position minus the read position.
        return context.buffer != null ? context.pos - context.readPos : 0;
    }

    protected abstract boolean isInAlphabet(byte value);

    abstract void encode(byte[] data, int offset, int length, Context context);

    protected byte[] ensureBufferSize(int size, Context context) {
        // Ensures room for size more bytes after the write position.
        return (context.buffer == null || context.buffer.length < context.pos + size) ? resizeBuffer(context) : context.buffer;
    }

    /**
     * Copies up to length bytes. The buffer is dropped once fully read. Returns -1 only after end
     * of input with nothing buffered.
     */
    int readResults(byte[] target, int offset, int length, Context context) {
        if (context.buffer != null) {
            int min = Math.min(available(context), length);
            System.arraycopy(context.buffer, context.readPos, target, offset, min);
            context.readPos += min;
            if (context.readPos < context.pos) {
                return min;
            }
            context.buffer = null;
            return min;
        } else if (context.eof) {
            return -1;
        } else {
            return 0;
        }
    }

    public byte[] encode(byte[] data) {
        if (data == null || data.length == 0) {
            return data;
        }
        Context context = new Context();
        encode(data, 0, data.length, context);
        // a negative length signals end of input
        encode(data, 0, -1, context);
        byte[] result = new byte[context.pos - context.readPos];
        readResults(result, 0, result.length, context);
        return result;
    }

    protected boolean containsAlphabetOrPad(byte[] data) {
        if (data == null) {
            return false;
        }
        for (byte b : data) {
            if (PAD == b || isInAlphabet(b)) {
                return true;
            }
        }
        return false;
    }

    public long getEncodedLength(byte[] data) {
        // Example with unencodedBlockSize=3, encodedBlockSize=4, lineLength=76,
        // chunkSeparatorLength=2 and 10 bytes: 4 blocks give 16 bytes, plus one separator gives 18.
        long length = this.encodedBlockSize * (((long) (data.length + this.unencodedBlockSize - 1)) / this.unencodedBlockSize);
        return this.lineLength > 0 ? length + ((this.lineLength + length - 1) / this.lineLength) * this.chunkSeparatorLength : length;
    }
}
