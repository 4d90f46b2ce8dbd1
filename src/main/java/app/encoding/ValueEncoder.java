package app.encoding;

import java.io.IOException;

/**
 * Encodes a value as one plain value, added to context.
 */
public interface ValueEncoder<T> {
    void encode(T value, EncoderContext context) throws IOException;
}
