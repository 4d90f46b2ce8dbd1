/*
 * Sink for plain values; each add returns a context, so calls can chain.
 */
package app.encoding;

import java.io.IOException;

public interface EncoderContext {
    EncoderContext add(String value) throws IOException;

    EncoderContext add(boolean value) throws IOException;
}
