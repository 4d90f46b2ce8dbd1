package app.state;

/**
 * The component whose saved state a SavedStateRegistry keeps.
 */
public interface StateOwner {
}
