/*
 * Encodes test objects with ProtobufEncoder and compares the output with protobuf wire format.
 * objectEncoders maps classes to DataEncoders that write fields through an ObjectEncoder, and
 * valueEncoders maps classes to encoders of a single value. field(tag) builds the descriptor that
 * carries each field's tag. Tests change these maps before calling encode, which builds a new
 * encoder each time.
 */
package protobuf.encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.encoding.DataEncoder;
import app.encoding.EncodingException;
import app.encoding.FieldDescriptor;
import app.encoding.ObjectEncoder;
import app.encoding.ValueEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ProtobufEncoderTest {

    enum Kind { LIVE, RECORDED }

    static final class Lens {
        final int zoom;

        Lens(int zoom) {
            this.zoom = zoom;
        }
    }

    static final class Camera {
        int id;
        String name = "";
        Lens lens;
        /**
         * Every default is empty, zero or null, so an untouched Camera writes nothing.
         */
        List<Integer> presets = Collections.emptyList();
        Map<String, Integer> tags = Collections.emptyMap();
        double ratio;
        Kind kind = Kind.LIVE;
        Object extra;
    }

    static FieldDescriptor field(int tag) {
        // The name is "f" plus the tag, and the Protobuf annotation class maps to the config
        // holding the tag number.
        return new FieldDescriptor("f" + tag, Collections.<Class<?>, Object>singletonMap(Protobuf.class, new ProtobufConfig(tag)));
    }

    private final HashMap<Class<?>, DataEncoder<?>> objectEncoders = new HashMap<>();
    private final HashMap<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();

    public ProtobufEncoderTest() {
        // Writes Camera's fields as tags 1..8, in order.
        objectEncoders.put(Camera.class, (DataEncoder<Camera>) (camera, context) -> {
            ObjectEncoder out = (ObjectEncoder) context;
            out.encodeInt(field(1), camera.id).encodeObject(field(2), camera.name).encodeObject(field(3), camera.lens)
                    .encodeObject(field(4), camera.presets).encodeObject(field(5), camera.tags)
                    .encodeObject(field(6), camera.ratio).encodeObject(field(7), camera.kind).encodeObject(field(8), camera.extra);
        });
        objectEncoders.put(Lens.class, (DataEncoder<Lens>) (lens, context) -> ((ObjectEncoder) context).encodeInt(field(1), lens.zoom));
    }

    private byte[] encode(Object value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Built anew for each call, so entries a test adds to the maps beforehand are used.
        new ProtobufEncoder(objectEncoders, valueEncoders, ProtobufEncoder.ProtobufConfigurator.INSTANCE_ENCODER).encode(value, out);
        return out.toByteArray();
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // Narrowing lets values such as 0xC3 be written as unsigned literals; 0xC3 becomes
            // -61.
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void messageIsWrittenInWireFormat() throws IOException {
        Camera camera = new Camera();
        // 150 is a varint: its low 7 bits 0x16 with the continue bit give 0x96, then 1 gives 0x01,
        // after key 0x08 (tag 1, varint).
        camera.id = 150;
        // Key 0x12 is tag 2, length-delimited; "Café" is 5 UTF-8 bytes, with é as 0xC3 0xA9.
        camera.name = "Café";
        camera.lens = new Lens(3);
        // Repeated ints are not packed: each element gets its own key 0x20 (tag 4, varint), even
        // the zero.
        camera.presets = Arrays.asList(0, 2);
        // The map entry is a nested message of length 5 under key 0x2A. Inside it, the key is
        // written as field 1 (0x0A, length 1, 'a') and the value as field 2 (0x10, 1).
        camera.tags = Collections.singletonMap("a", 1);
        // Key 0x31 is tag 6, fixed64; 1.5 as an IEEE double is 0x3FF8000000000000, written
        // little-endian.
        camera.ratio = 1.5;
        // An enum is written as its ordinal, 1, under key 0x38; the null extra writes nothing.
        camera.kind = Kind.RECORDED;
        assertArrayEquals(bytes(
                0x08, 0x96, 0x01,
                0x12, 5, 'C', 'a', 'f', 0xC3, 0xA9,
                0x1A, 2, 0x08, 3,
                0x20, 0, 0x20, 2,
                0x2A, 5, 0x0A, 1, 'a', 0x10, 1,
                0x31, 0, 0, 0, 0, 0, 0, 0xF8, 0x3F,
                0x38, 1), encode(camera));
    }

    @Test
    public void defaultsAreSkippedAtTheTopAndKeptInCollections() throws IOException {
        Camera camera = new Camera();
        camera.lens = new Lens(0);
        // A lens whose only field is 0 encodes to nothing, and so the whole Camera is empty too,
        // with no tag 3 key at all.
        assertArrayEquals(new byte[0], encode(camera));
        camera.presets = Collections.singletonList(0);
        // Inside a collection the 0 is still written.
        assertArrayEquals(bytes(0x20, 0), encode(camera));
        camera.presets = Collections.emptyList();
        camera.extra = Arrays.asList(Kind.LIVE, Kind.RECORDED);
        // The enum list is written under tag 8 as 0x40; LIVE's ordinal 0 is kept.
        assertArrayEquals(bytes(0x40, 0, 0x40, 1), encode(camera));
    }

    @Test
    public void encodingFailuresAreReported() {
        Camera camera = new Camera();
        // Adds two values to one context, which the encoder refuses with an EncodingException.
        valueEncoders.put(java.net.URI.class, (ValueEncoder<java.net.URI>) (value, context) -> context.add(value.toString()).add(true));
        camera.extra = java.net.URI.create("rtsp://cam");
        assertEquals("Cannot encode a second value in the ValueEncoderContext",
                assertThrows(EncodingException.class, () -> encode(camera)).getMessage());

        // An unknown class at the top gives one message, and the same class inside a field gives
        // another.
        assertEquals("No encoder for class java.lang.Thread",
                assertThrows(EncodingException.class, () -> encode(new Thread())).getMessage());

        camera.extra = new Thread();
        assertEquals("Couldn't find encoder for type java.lang.Thread",
                assertThrows(EncodingException.class, () -> encode(camera)).getMessage());

        // A descriptor without a Protobuf config has no tag, so encoding fails.
        objectEncoders.put(Lens.class, (DataEncoder<Lens>) (lens, context) -> ((ObjectEncoder) context).encodeInt(FieldDescriptor.of("zoom"), lens.zoom));
        assertEquals("Field has no @Protobuf config",
                assertThrows(EncodingException.class, () -> encode(new Lens(4))).getMessage());
    }
}
