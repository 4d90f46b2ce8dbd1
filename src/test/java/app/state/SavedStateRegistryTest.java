/*
 * Robolectric tests for SavedStateRegistry. Registering a second provider under a taken key throws
 * and leaves the first provider and the count unchanged. Restored state can be consumed only once
 * the consumed flag is set; each key then yields its bundle once, and the whole bundle is dropped
 * when no keys are left.
 */
package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStateRegistryTest {

    @Test
    public void aKeyKeepsItsFirstProvider() {
        SavedStateRegistry registry = new SavedStateRegistry();
        SavedStateRegistry.SavedStateProvider first = Bundle::new;
        registry.registerProvider("camera", first);
        registry.registerProvider("player", Bundle::new);
        assertThrows(IllegalArgumentException.class, () -> registry.registerProvider("camera", Bundle::new));
        // The rejected duplicate did not replace camera's provider or grow the map: the size is
        // still 2, and the last key registered, player, sits at mEnd.
        assertSame(first, registry.providers.get("camera").mValue);
        assertEquals(2, registry.providers.mSize);
        assertEquals("player", registry.providers.mEnd.mKey);
    }

    @Test
    public void restoredStateIsConsumedOnceAfterCreate() {
        SavedStateRegistry registry = new SavedStateRegistry();
        assertThrows(IllegalStateException.class, () -> registry.consumeRestoredStateForKey("camera"));
        // Setting consumed by hand lets the test skip a real restore; while it was false,
        // consuming threw IllegalStateException.
        registry.consumed = true;
        Bundle camera = new Bundle();
        Bundle player = new Bundle();
        registry.restoredState = new Bundle();
        registry.restoredState.putBundle("camera", camera);
        registry.restoredState.putBundle("player", player);

        assertSame(camera, registry.consumeRestoredStateForKey("camera"));
        // A key already consumed returns null rather than throwing.
        assertNull(registry.consumeRestoredStateForKey("camera"));
        assertSame(player, registry.consumeRestoredStateForKey("player"));
        // Once the last key is taken, restoredState becomes null rather than an empty bundle.
        assertNull(registry.restoredState);
    }
}
