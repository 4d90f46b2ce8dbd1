package app.callback;

/**
 * A callback whose run takes nothing and returns nothing.
 */
public interface Action<T> {
    void run();
}
