package app.encoding;

import java.io.IOException;

/**
 * Encodes a value as a message into context, the ObjectEncoder that writes it.
 */
public interface DataEncoder<T> {
    void encode(T value, Object context) throws IOException;
}
