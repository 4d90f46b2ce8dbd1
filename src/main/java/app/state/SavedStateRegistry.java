package app.state;

import android.annotation.SuppressLint;
import android.os.Bundle;

import collection.EntryMap;

@SuppressLint({"RestrictedApi"})
public final class SavedStateRegistry {
    public boolean consumed;
    public final EntryMap<String, SavedStateProvider> providers = new EntryMap<>();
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
        EntryMap<String, SavedStateProvider> map = this.providers;
        EntryMap.Entry<String, SavedStateProvider> existing = map.getEntry(key);
        if (existing != null) {
            // An existing entry whose value is null passes without error and is not replaced.
            provider = existing.value;
        } else {
            // Append a new entry at the end of the linked map
            EntryMap.Entry<String, SavedStateProvider> entry = new EntryMap.Entry<>(key, provider);
            map.size++;
            EntryMap.Entry<String, SavedStateProvider> last = map.end;
            if (last == null) {
                map.start = entry;
            } else {
                last.next = entry;
                entry.previous = last;
            }
            map.end = entry;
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
