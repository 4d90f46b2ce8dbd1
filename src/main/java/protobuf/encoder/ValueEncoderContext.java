/*
 * Single-value context that ProtobufWriter lends to a ValueEncoder. Before each call the writer
 * sets field and skipDefault and clears done. The context then forwards exactly one add to the
 * writer with those settings, and a second add in the same call throws EncodingException.
 */
package protobuf.encoder;

import app.encoding.EncoderContext;
import app.encoding.EncodingException;
import app.encoding.FieldDescriptor;
import java.io.IOException;

@SuppressWarnings("UnusedReturnValue")
public final class ValueEncoderContext implements EncoderContext {
    public boolean done = false;
    public final ProtobufWriter encoder;

    public FieldDescriptor field;
    public boolean skipDefault = false;

    public ValueEncoderContext(ProtobufWriter protobufWriter) {
        encoder = protobufWriter;
    }

    @Override
    public EncoderContext add(String value) throws IOException {
        if (done) throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        done = true;
        // Goes through encodeValue, so an empty string is dropped under skipDefault.
        encoder.encodeValue(field, value, skipDefault);
        return this;
    }

    @Override
    public EncoderContext add(boolean value) throws IOException {
        if (done) throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        done = true;
        // Written as varint 1 or 0, so false is dropped under skipDefault.
        encoder.encodeVarintField(field, value ? 1 : 0, skipDefault);
        return this;
    }
}
