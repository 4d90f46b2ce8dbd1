package androidx.arch.core.internal;

/**
 * Stand-in for the support library's linked map (androidx arch core, served, but it keeps mEnd, the
 * entries' links and get from SavedStateRegistry, which appends by linking entries): entries in
 * insertion order, from mStart to mEnd.
 */
public class SafeIterableMap<K, V> {
    public Entry<K, V> mStart;
    public Entry<K, V> mEnd;
    public int mSize;

    public Entry<K, V> get(K key) {
        for (Entry<K, V> entry = mStart; entry != null; entry = entry.mNext) {
            if (entry.mKey.equals(key)) {
                return entry;
            }
        }
        return null;
    }

    public static class Entry<K, V> {
        public final K mKey;
        public final V mValue;
        public Entry<K, V> mNext;
        public Entry<K, V> mPrevious;

        public Entry(K key, V value) {
            this.mKey = key;
            this.mValue = value;
        }
    }
}
