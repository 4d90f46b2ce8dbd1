package app.encoding;

/**
 * Thrown when encoding fails; the two-argument form keeps the cast failure.
 */
public final class EncodingException extends RuntimeException {

  /** Creates an instance with a detailed message. */
  public EncodingException(String message) {
    super(message);
  }

  public EncodingException(String message, ClassCastException e) {
    super(message, e);
  }
}
