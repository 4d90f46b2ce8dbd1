package app.encoding;

import java.util.Collections;
import java.util.Map;

import app.util.MessageFormatter;

/**
 * A field descriptor is an object describing an encoded field (key/value
 * pair). It contains a String name and additional properties that provide
 * contextual information about the encoded key/value pair.
 * 
 */
public final class FieldDescriptor {
  public final String name;
  public final Map<Class<?>, Object> properties;

  public FieldDescriptor(
      String name,
      Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  /** Creates a field with specified name and no properties. */
  public static FieldDescriptor of(String name) {
    // Equals any other descriptor with the same name and an empty property map.
    return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor) o;
    // Both name and properties must be non-null, since equals and hashCode dereference them.
    return (this.name.equals(that.name)) && (this.properties.equals(that.properties));
  }

  @Override
  public int hashCode() {
    // For example, with name hash 7 and properties hash 2 the result is 7*31+2 = 219.
    int result = name.hashCode();
    result *= 31;
    result += properties.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // Prints only property values, not their keys.
    return MessageFormatter.newBuilder("FieldDescriptor{name=")
        .append(name).append(", properties=")
        .append(properties.values())
        .append("}")
        .toString();
  }

}
