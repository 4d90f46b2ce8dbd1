/*
 * Value object implementing the Protobuf annotation interface so that field descriptors can carry
 * a field tag without reflection. It reports Protobuf as its annotation type and always uses the
 * default int encoding. Equality compares the tag only.
 */
package protobuf.encoder;

import java.lang.annotation.Annotation;

/**
 * Runtime instance of the {@link Protobuf} annotation, used as a property of field descriptors.
 */
@SuppressWarnings("ClassExplicitlyAnnotation")
public final class ProtobufConfig implements Protobuf {
    public final int tag;

    public ProtobufConfig(int tag) {
        this.tag = tag;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return Protobuf.class;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ProtobufConfig)) return false;
        ProtobufConfig other = (ProtobufConfig) obj;
        return this.tag == other.tag;
    }

    @Override
    public int hashCode() {
        // Combines the tag and the default encoding's hash with fixed constants. Equal tags
        // therefore give equal hashes, which keeps hashCode consistent with equals.
        return (0xde0d66 ^ tag) + (0x79ad669e ^ Protobuf.IntEncoding.DEFAULT.hashCode());
    }

    @Override
    public String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(" + "tag=" + tag + "intEncoding=" + Protobuf.IntEncoding.DEFAULT + ")";
    }
}
