/*
 * Base for state sources that turn system broadcasts into state updates for a set of listeners.
 * Subclasses handle intents in onReceive and pass results to dispatch. The receiver is registered
 * while setListening(true) is in force or the listener set is nonempty, and removed once neither
 * holds; this check runs on each setListening call.
 */
package app.state;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Set;

import core.ContextUtils;
import core.StateHandler;

/**
 * Base class for objects which dispatch broadcast state updates to many listeners.
 */
public abstract class StateBroadcaster<StateT> {

    private final Context context;

    protected final StateHandler handler;

    private final IntentFilter filter;

    private volatile boolean listening;

    protected final Set<StateListener<StateT>> listeners = new HashSet<StateListener<StateT>>();

    private StateReceiver receiver = null;

    protected StateBroadcaster(StateHandler handler, IntentFilter filter, Context context) {
        this.listening = false;
        this.handler = handler;
        this.filter = filter;
        this.context = ContextUtils.appContext(context);
    }

    protected abstract void onReceive(Context context, Intent intent);

    // Registers the receiver while anyone is interested and unregisters it once nobody is.
    private final void updateRegistration() {
        // The receiver == null check keeps the receiver from being registered twice.
        if ((listening || !listeners.isEmpty()) && receiver == null) {
            receiver = new StateReceiver(this, null);
            context.registerReceiver(receiver, filter);
        }
        if (!listening && listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public final synchronized void setListening(boolean listening) {
        this.listening = listening;
        updateRegistration();
    }

    public final synchronized void dispatch(StateT newState) {
        // Iterates over a copy, so a listener that changes the set inside onStateChanged causes no
        // ConcurrentModificationException.
        Set<StateListener<StateT>> listenersCopy = new HashSet<StateListener<StateT>>(listeners);

        for (StateListener<StateT> listener : listenersCopy) {
            listener.onStateChanged(newState);
        }
    }

    /**
     * Reflects the last updateRegistration, not later changes to listeners made without calling
     * setListening.
     */
    public final synchronized boolean isReceiverRegistered() {
        return receiver != null;
    }
}
