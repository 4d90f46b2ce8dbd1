package app.common;

/**
 * The result of a load, as TextSource gives it and ResultConsumer takes it.
 */
public interface Result<T> {
}
