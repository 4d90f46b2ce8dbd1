package collection;

/**
 * Stand-in for the support library's linked map (androidx arch core, served, but not as
 * collection.EntryMap with start and end): entries in insertion order, from start to end; callers
 * append by linking entries.
 */
public class EntryMap<K, V> {
    public Entry<K, V> start;
    public Entry<K, V> end;
    public int size;

    public Entry<K, V> getEntry(K key) {
        for (Entry<K, V> entry = start; entry != null; entry = entry.next) {
            if (entry.key.equals(key)) {
                return entry;
            }
        }
        return null;
    }

    public static class Entry<K, V> {
        public final K key;
        public final V value;
        public Entry<K, V> next;
        public Entry<K, V> previous;

        public Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }
}
