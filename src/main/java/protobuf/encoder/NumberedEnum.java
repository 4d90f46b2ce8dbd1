package protobuf.encoder;

/**
 * An enum written as its own number instead of its ordinal.
 */
public interface NumberedEnum {
    int getNumber();
}
