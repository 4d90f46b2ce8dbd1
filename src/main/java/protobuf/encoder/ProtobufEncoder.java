/*
 * Encodes one top-level object into protobuf bytes. It builds a fresh ProtobufWriter over the
 * stream, sharing this encoder's maps and fallback, then looks up the object's exact class in the
 * object-encoder map. That encoder writes the fields through the writer. A null object writes
 * nothing. An unregistered class throws EncodingException even when a superclass is registered,
 * because the lookup uses getClass.
 */
package protobuf.encoder;

import app.config.EncoderConfig;
import app.encoding.DataEncoder;
import app.encoding.EncodingException;
import app.encoding.ValueEncoder;
import app.util.MessageFormatter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class ProtobufEncoder {
    public final Map<Class<?>, DataEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public final DataEncoder<Object> fallbackEncoder;

    public ProtobufEncoder(
            HashMap<Class<?>, DataEncoder<?>> objectEncoders,
            HashMap<Class<?>, ValueEncoder<?>> valueEncoders,
            UnknownTypeEncoder fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public void encode(Object obj, ByteArrayOutputStream outputStream) throws IOException {
        ProtobufWriter writer = new ProtobufWriter(outputStream, objectEncoders, valueEncoders, fallbackEncoder);
        if (obj != null) {
            DataEncoder objectEncoder = objectEncoders.get(obj.getClass());
            if (objectEncoder == null) {
                throw new EncodingException(MessageFormatter.newBuilder("No encoder for ").append(obj.getClass()).toString());
            }
            objectEncoder.encode(obj, writer);
        }
    }

    public final static class ProtobufConfigurator implements EncoderConfig<ProtobufConfigurator> {
        /**
         * Shared fallback that rejects any type with no registered encoder.
         */
        public final static UnknownTypeEncoder INSTANCE_ENCODER = new UnknownTypeEncoder();
    }
}
