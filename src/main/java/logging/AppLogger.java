package logging;

import android.util.Log;

/**
 * Writes the app's debug messages and caught exceptions to the system log.
 */
public final class AppLogger {
    private static final String TAG = "Cisla";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, throwable.getMessage(), throwable);
    }
}
