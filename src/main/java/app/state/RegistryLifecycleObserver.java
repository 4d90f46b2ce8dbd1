package app.state;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class RegistryLifecycleObserver implements LifecycleEventObserver {
    public final SavedStateRegistry registry;

    public RegistryLifecycleObserver(SavedStateRegistry savedStateRegistry) {
        this.registry = savedStateRegistry;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        SavedStateRegistry savedStateRegistry = this.registry;
        // Only ON_START and ON_STOP are handled. Each branch just dereferences the registry, so a
        // null registry throws NullPointerException there.
        if (event == Lifecycle.Event.ON_START) {
            savedStateRegistry.getClass();
        } else if (event == Lifecycle.Event.ON_STOP) {
            savedStateRegistry.getClass();
        }
    }
}
