/*
 * A plain Handler that runs its messages on the looper given at construction.
 */
package core;

import android.os.Handler;
import android.os.Looper;

public class StateHandler extends Handler {

    public StateHandler(Looper looper) {
        super(looper);
    }
}
