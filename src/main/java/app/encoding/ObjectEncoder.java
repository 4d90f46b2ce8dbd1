package app.encoding;

import java.io.IOException;

/**
 * ObjectEncoder is used to encode an object as a key/value pairs, where key is
 * a <code>FieldDescriptor</code>, value is an arbitrary object.
 * 
 */
public interface ObjectEncoder {

  /**
   * Encodes an object value for a specific field.
   */
  ObjectEncoder encodeObject(FieldDescriptor fieldDescriptor, Object value) throws IOException;

  /**
   * Convenience method to encode int fields.
   */
  ObjectEncoder encodeInt(FieldDescriptor fieldDescriptor, int value) throws IOException;

  /**
   * Convenience method to encode long fields.
   */

  ObjectEncoder encodeLong(FieldDescriptor fieldDescriptor, long value) throws IOException;
}
