package protobuf.encoder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Protobuf settings of a field; ProtobufConfig carries them at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Protobuf {
    enum IntEncoding {
        DEFAULT
    }
}
