/*
 * Checks StateBroadcaster under Robolectric: a listening instance gets matching broadcasts, its
 * receiver stays registered while listeners remain, and dispatch reaches the listeners present
 * when it starts.
 */
package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.StateHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StateBroadcasterTest {

    /**
     * Both the filter and the sent intents use this action, so only these broadcasts match.
     */
    private static final String ACTION = "app.state.TEST_STATE";

    /** A caller's broadcaster that records what it receives. */
    private static final class Broadcaster extends StateBroadcaster<String> {
        final List<Intent> received = new ArrayList<>();

        Broadcaster() {
            // Runs on the main looper with the test application as its context.
            super(new StateHandler(Looper.getMainLooper()), new IntentFilter(ACTION), RuntimeEnvironment.getApplication());
        }

        @Override
        protected void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    }

    private static void send() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION));
        // Delivery happens on the main looper, so it is drained before the caller checks received.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listeningBroadcasterReceivesMatchingBroadcast() {
        Broadcaster broadcaster = new Broadcaster();
        broadcaster.setListening(true);
        send();

        assertEquals(1, broadcaster.received.size());
        assertEquals(ACTION, broadcaster.received.get(0).getAction());
    }

    @Test
    public void receiverStaysWhileListenerHeldAndGoesWhenNeither() {
        Broadcaster broadcaster = new Broadcaster();
        broadcaster.setListening(true);
        // A held listener keeps the receiver registered even after listening is turned off.
        broadcaster.listeners.add(state -> {});
        broadcaster.setListening(false);
        assertTrue(broadcaster.isReceiverRegistered());
        send();
        assertEquals(1, broadcaster.received.size());

        // With no listeners and listening off the receiver is removed, so the second send adds
        // nothing and the count stays 1.
        broadcaster.listeners.clear();
        broadcaster.setListening(false);
        assertFalse(broadcaster.isReceiverRegistered());
        send();
        assertEquals(1, broadcaster.received.size());
    }

    @Test
    public void dispatchReachesEveryListenerWhenOneChangesTheSet() {
        Broadcaster broadcaster = new Broadcaster();
        List<String> got = new ArrayList<>();
        broadcaster.listeners.add(got::add);
        broadcaster.listeners.add(state -> {
            got.add(state);
            broadcaster.listeners.clear();
            // The expected ["on", "on"] shows that the listener added during dispatch is not
            // called in that same pass.
            broadcaster.listeners.add(late -> got.add("late"));
        });
        broadcaster.dispatch("on");

        assertEquals(Arrays.asList("on", "on"), got);
    }
}
