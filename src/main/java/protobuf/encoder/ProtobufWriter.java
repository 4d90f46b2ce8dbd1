/*
 * Writes protobuf wire format for fields whose FieldDescriptor properties carry a ProtobufConfig
 * tag. encodeValue dispatches on the value's type to length-delimited, fixed 64- or 32-bit, or
 * varint fields. Values of other types go to registered object encoders, then value encoders, then
 * enums, and finally the fallback. Nested messages pass through encodeNested twice: once into a
 * CountingOutputStream to learn their length, then for real. This means out is swapped
 * temporarily, and a nested encoder must write the same bytes both times. One ValueEncoderContext
 * is reused for every value-encoder call.
 */
package protobuf.encoder;

import app.collect.Maps;
import app.encoders.IndexedEncoder;
import app.encoding.DataEncoder;
import app.encoding.EncodingException;
import app.encoding.FieldDescriptor;
import app.encoding.ObjectEncoder;
import app.encoding.ValueEncoder;
import app.util.MessageFormatter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class ProtobufWriter implements ObjectEncoder {

    public OutputStream out;
    public final Map<Class<?>, DataEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public final DataEncoder<Object> fallbackEncoder;
    public final ValueEncoderContext valueContext;

    public static final Charset utf8Charset = Charset.forName("UTF-8");

    @Override
    public ObjectEncoder encodeInt(FieldDescriptor field, int value) throws IOException {
        // Varint with wire type 0; zero is skipped.
        encodeVarintField(field, value, true);
        return this;
    }

    @Override
    public ObjectEncoder encodeLong(FieldDescriptor field, long value) throws IOException {
        // Zero is skipped, and tag << 3 gives wire type 0. With tag 2 and value 300 the bytes are
        // 0x10, 0xAC, 0x02.
        if (value == 0) return this;
        Protobuf property = (Protobuf) field.properties.get(Protobuf.class);
        if (property == null) throw new EncodingException("Field has no @Protobuf config");
        writeVarint32(((ProtobufConfig) property).tag << 3);
        writeVarint64(value);
        return this;
    }

    @Override
    public ObjectEncoder encodeObject(FieldDescriptor field, Object value) throws IOException {
        encodeValue(field, value, true);
        return this;
    }

    public final ProtobufWriter encodeValue(FieldDescriptor field, Object value, boolean skipDefault) throws IOException {
        // A null value emits no field at all, even as an element of a collection.
        if (value == null) return this;
        if (value instanceof CharSequence) {
            final CharSequence str = (CharSequence) value;
            // Empty strings are dropped only when skipDefault is set. Inside collections they
            // still emit a tag and a zero length.
            if (skipDefault && str.length() == 0) return this;
            // Wire type 2. For example, tag 1 with "hi" gives 0x0A, 0x02, 0x68, 0x69.
            writeVarint32(tagOf(field) << 3 | 2);
            byte[] bytes = str.toString().getBytes(utf8Charset);
            writeVarint32(bytes.length);
            out.write(bytes);
            return this;
        } else if (value instanceof Collection) {
            final Collection<?> values = (Collection<?>) value;
            // Repeated fields are written unpacked: each element becomes its own field with the
            // same tag. skipDefault is false here, so zeros and empties are kept.
            for (final Object each : values) encodeValue(field, each, false);
            return this;
        } else if (value instanceof Map) {
            final Map<?, ?> map = (Map<?, ?>) value;
            final Set<? extends Map.Entry<?, ?>> entries = map.entrySet();

            for (Map.Entry<?, ?> entry : entries) {
                // Each entry becomes its own length-delimited nested field through
                // mapEntryEncoder, with the same tag repeated once per entry.
                encodeNested(mapEntryEncoder, field, entry, false);
            }
            return this;
        } else if (value instanceof Double) {
            final double doubleValue = (Double) value;
            // The == 0 test is also true for -0.0, so negative zero is dropped like zero under
            // skipDefault.
            if (skipDefault && doubleValue == 0) return this;
            // Wire type 1, followed by the 8 IEEE bytes in little-endian order.
            writeVarint32(tagOf(field) << 3 | 1);
            byte[] doubleBytes = ByteBuffer.allocate(8)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putDouble(doubleValue)
                    .array();
            out.write(doubleBytes);
            return this;
        } else if (value instanceof Float) {
            final float floatValue = (Float) value;
            if (skipDefault && floatValue == 0) return this;
            // Wire type 5, followed by the 4 IEEE bytes in little-endian order.
            writeVarint32(tagOf(field) << 3 | 5);
            byte[] floatBytes = ByteBuffer.allocate(4)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putFloat(floatValue)
                    .array();
            out.write(floatBytes);
            return this;
        } else if (value instanceof Number) {
            // Integer, Long, Short, Byte and other Number types reach here through longValue. A
            // negative value therefore takes the 64-bit path and produces ten varint bytes.
            final long longValue = ((Number) value).longValue();
            if (skipDefault && longValue == 0L) return this;
            Protobuf property = (Protobuf) field.properties.get(Protobuf.class);
            if (property == null) throw new EncodingException("Field has no @Protobuf config");
            writeVarint32(((ProtobufConfig) property).tag << 3);
            writeVarint64(longValue);
            return this;
        } else if (value instanceof Boolean) {
            // Booleans become varint 1 or 0, so false is skipped under skipDefault.
            int intValue = ((Boolean) value) ? 1 : 0;
            encodeVarintField(field, intValue, skipDefault);
            return this;
        } else if (value instanceof byte[]) {
            final byte[] bytes = (byte[]) value;
            if (skipDefault && bytes.length == 0) return this;
            writeVarint32(tagOf(field) << 3 | 2);
            writeVarint32(bytes.length);
            out.write(bytes);
            return this;
        }
        // Lookups use the exact runtime class, so a subclass of a registered type falls through to
        // the later cases.
        final DataEncoder<?> objectEncoder = objectEncoders.get(value.getClass());
        if (objectEncoder != null) {
            encodeNested(objectEncoder, field, value, skipDefault);
            return this;
        }
        final ValueEncoder valueEncoder = valueEncoders.get(value.getClass());
        if (valueEncoder != null) {
            // The shared context is reset before each call so that the value encoder can add
            // exactly one value with this field and skip setting.
            valueContext.done = false;
            valueContext.field = field;
            valueContext.skipDefault = skipDefault;
            valueEncoder.encode(value, valueContext);
            return this;
        }
        // Checked before Enum so an explicit number wins over the ordinal. Zero is omitted like
        // any default, so it is kept inside collections.
        if (value instanceof NumberedEnum) {
            encodeVarintField(field, ((NumberedEnum) value).getNumber(), skipDefault);
            return this;
        }
        if (value instanceof Enum<?>) {
            encodeVarintField(field, ((Enum<?>) value).ordinal(), skipDefault);
            return this;
        }
        // ProtobufEncoder passes an UnknownTypeEncoder here, which throws for any value that
        // reaches this point.
        encodeNested(fallbackEncoder, field, value, skipDefault);
        return this;
    }

    public final void encodeVarintField(FieldDescriptor field, int value, boolean skipDefault) throws IOException {
        // Zero is skipped under skipDefault. A negative int goes through writeVarint32 as five
        // bytes: -1 gives 0xFF four times, then 0x0F.
        if (skipDefault && value == 0) return;
        Protobuf property = (Protobuf) field.properties.get(Protobuf.class);
        if (property == null) throw new EncodingException("Field has no @Protobuf config");
        writeVarint32(((ProtobufConfig) property).tag << 3);
        writeVarint32(value);
    }

    public ProtobufWriter(
                    ByteArrayOutputStream output,
                    Map<Class<?>, DataEncoder<?>> objectEncoders,
                    Map<Class<?>, ValueEncoder<?>> valueEncoders,
                    DataEncoder<Object> fallbackEncoder
    ) {
        out = output;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        valueContext = new ValueEncoderContext(this);
    }

    /**
     * Writes a nested message as a length-delimited field. Its length must be known before its
     * bytes, so the encoder runs first against a counter and then against the real stream.
     */
    public final void encodeNested(DataEncoder encoder, FieldDescriptor field, Object value, boolean skipDefault) throws IOException {
        long nestedSize = 0;
        // First pass only measures the encoded size of the nested message
        try(CountingOutputStream counter = new CountingOutputStream()) {
            OutputStream outBackup = out;
            out = counter;
            try {
                encoder.encode(value, this);
            } finally {
                // Restored in finally so that an encoder throwing during measurement does not
                // leave the writer pointed at the counter.
                out = outBackup;
            }
            nestedSize = counter.count;
        }
        // An empty nested message is dropped only under skipDefault; map entries and collection
        // elements keep it.
        if (skipDefault && nestedSize == 0) return;
        writeVarint32(tagOf(field) << 3 | 2);
        writeVarint64(nestedSize); // nested messages are length-delimited
        // Second pass writes the real bytes, which must match the count already written as the
        // length.
        encoder.encode(value, this);
    }

    /**
     * Throws EncodingException when the descriptor has no Protobuf property, and
     * ClassCastException if that property is not a ProtobufConfig.
     */
    public static int tagOf(FieldDescriptor field) {
        Protobuf property = (Protobuf) field.properties.get(Protobuf.class);
        if (property == null) throw new EncodingException("Field has no @Protobuf config");
        return ((ProtobufConfig) property).tag;
    }

    /**
     * Emits 7 bits per byte, low bits first, and sets the high bit while more bytes follow. For
     * example, 150 gives 0x96, 0x01. The unsigned shift lets negative values end after five bytes.
     */
    public final void writeVarint32(int value) throws IOException {
        while (true) {
            if ((value & ~0x7F) == 0) {
                out.write(value);
                return;
            } else {
                out.write((value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    /**
     * Same scheme for longs; the int cast keeps only the low 7 bits needed per byte, and a value
     * can take up to ten bytes.
     */
    public final void writeVarint64(long value) throws IOException {
        while (true) {
            if ((value & ~0x7FL) == 0) {
                out.write((int) value);
                return;
            }
            else {
                out.write((((int) value) & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    /**
     * Tag 1 descriptor for map-entry keys.
     */
    public static final FieldDescriptor keyField = new FieldDescriptor(
            "key",
            MessageFormatter.copyOf(Maps.hashMapOf(Protobuf.class, new ProtobufConfig(1)))
    );

    /**
     * Tag 2 descriptor for map-entry values.
     */
    public static final FieldDescriptor valueField = new FieldDescriptor(
            "value",
            MessageFormatter.copyOf(Maps.hashMapOf(Protobuf.class, new ProtobufConfig(2)))
    );

    public static final IndexedEncoder mapEntryEncoder = new IndexedEncoder(1);
}
