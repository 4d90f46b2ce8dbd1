/*
 * Bus event carrying a push message's data, holding the given map itself rather than a copy.
 */
package events;

import java.util.Map;

public final class MessageEvent {
    public final Map<String, String> data;

    public MessageEvent(Map<String, String> data) {
        this.data = data;
    }

    public final Map<String, String> getData() {
        return data;
    }
}
