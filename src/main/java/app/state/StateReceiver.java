package app.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each broadcast to its broadcaster. The second constructor argument is unused (always null).
 */
final class StateReceiver extends BroadcastReceiver {

    private final StateBroadcaster<?> broadcaster;

    StateReceiver(StateBroadcaster<?> broadcaster, Void unused) {
        this.broadcaster = broadcaster;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        broadcaster.onReceive(context, intent);
    }
}
