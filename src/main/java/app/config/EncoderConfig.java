package app.config;

/**
 * Marks a configurator of encoders; T is the configurator itself.
 */
public interface EncoderConfig<T> {
}
