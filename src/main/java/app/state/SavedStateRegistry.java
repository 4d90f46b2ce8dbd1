package app.state;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.arch.core.internal.SafeIterableMap;

@SuppressLint({"RestrictedApi"})
public final class SavedStateRegistry {
    public boolean consumed;
    public final SafeIterableMap<String, SavedStateProvider> providers = new SafeIterableMap<>();
    public Bundle restoredState;
    public boolean restored;

    public interface OnAttachCallback {
        void onAttach(StateOwner owner);
    }

    public interface SavedStateProvider {
        Bundle saveState();
    }

    // Adds the provider under key at the end of providers. A key that already holds a non-null
    // provider throws IllegalArgumentException and keeps the old provider.
    public final void registerProvider(String key, SavedStateProvider provider) {
        SafeIterableMap<String, SavedStateProvider> map = this.providers;
        SafeIterableMap.Entry<String, SavedStateProvider> existing = map.get(key);
        if (existing != null) {
            // An existing entry whose value is null passes without error and is not replaced.
            provider = existing.mValue;
        } else {
            // Append a new entry at the end of the linked map
            SafeIterableMap.Entry<String, SavedStateProvider> entry = new SafeIterableMap.Entry<>(key, provider);
            map.mSize++;
            SafeIterableMap.Entry<String, SavedStateProvider> last = map.mEnd;
            if (last == null) {
                map.mStart = entry;
            } else {
                last.mNext = entry;
                entry.mPrevious = last;
            }
            map.mEnd = entry;
            // A fresh entry never triggers the duplicate error below.
            provider = null;
        }
        if (provider != null) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
    }

    // Returns the bundle saved under key and removes it, so a second call for the same key returns
    // null.
    public final Bundle consumeRestoredStateForKey(String key) {
        // Calling before consumed is set throws IllegalStateException.
        if (!this.consumed) {
            throw new IllegalStateException("You can consumeRestoredStateForKey only after super.onCreate of corresponding component");
        }
        Bundle state = this.restoredState;
        if (state == null) {
            return null;
        }
        Bundle result = state.getBundle(key);
        state.remove(key);
        if (!state.isEmpty()) {
            return result;
        }
        // Once the last key is taken, restoredState becomes null and later calls return null at
        // once.
        this.restoredState = null;
        return result;
    }
}
