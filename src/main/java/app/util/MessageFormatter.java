package app.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MessageFormatter {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * An unmodifiable copy, so later changes to the argument do not show through.
     */
    public static <K, V> Map<K, V> copyOf(Map<K, V> map) {
        return Collections.unmodifiableMap(new HashMap<>(map));
    }
}
