package app.encoders;

import app.encoding.DataEncoder;
import app.encoding.ObjectEncoder;

import java.io.IOException;
import java.util.Map;

import protobuf.encoder.ProtobufWriter;

/**
 * ProtobufWriter's built-in encoder number index; 1, the only one, writes a map entry as a
 * message with its key under field 1 and its value under field 2.
 */
public final class IndexedEncoder implements DataEncoder<Map.Entry<?, ?>> {
    public final int index;

    public IndexedEncoder(int index) {
        this.index = index;
    }

    @Override
    public final void encode(Map.Entry<?, ?> entry, Object context) throws IOException {
        ObjectEncoder encoder = (ObjectEncoder) context;
        encoder.encodeObject(ProtobufWriter.keyField, entry.getKey());
        encoder.encodeObject(ProtobufWriter.valueField, entry.getValue());
    }
}
