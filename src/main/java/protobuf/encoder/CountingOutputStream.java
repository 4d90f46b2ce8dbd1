package protobuf.encoder;

import java.io.OutputStream;

/**
 * Output stream that discards its data and only counts the written bytes.
 */
public final class CountingOutputStream extends OutputStream {
    /**
     * Total bytes passed to any write method. ProtobufWriter reads it as the length of a nested
     * message.
     */
    public long count = 0;

    @Override
    public void write(int b) {
        count++;
    }

    @Override
    public void write(byte[] b) {
        count += b.length;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // Same bounds rules as OutputStream.write. The last test catches off + len wrapping past
        // Integer.MAX_VALUE.
        if (off < 0 || off > b.length || len < 0 || (off + len) > b.length || (off + len) < 0) {
            throw new IndexOutOfBoundsException();
        }
        count += len;
    }
}
