/*
 * Builds a new mutable HashMap that starts with one given key and value.
 */
package app.collect;

import java.util.HashMap;

public final class Maps {

    public static <K, V> HashMap<K, V> hashMapOf(K key, V value) {
        HashMap<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
