package app.eventbus;

/**
 * Unchecked, so that bridge methods and the event bus can pass on a failure with its cause.
 */
public final class EventBusException extends RuntimeException {

    public EventBusException(String message) {
        super(message);
    }

    public EventBusException(Throwable cause) {
        super(cause);
    }

    public EventBusException(String message, Throwable cause) {
        super(message, cause);
    }
}
