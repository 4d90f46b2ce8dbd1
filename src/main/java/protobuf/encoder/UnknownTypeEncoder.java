/*
 * Fallback encoder that writes nothing and always throws EncodingException naming the value's
 * canonical class. For anonymous or local classes the canonical name is null, so the message ends
 * in "null".
 */
package protobuf.encoder;

import app.encoding.DataEncoder;
import app.encoding.EncodingException;
import app.util.MessageFormatter;

public final class UnknownTypeEncoder implements DataEncoder {
    @Override
    public void encode(Object subject, Object ctx) {
        throw new EncodingException(
                MessageFormatter.newBuilder("Couldn't find encoder for type ").append(subject.getClass().getCanonicalName()).toString());
    }
}
