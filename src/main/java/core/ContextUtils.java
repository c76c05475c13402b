/*
 * Returns a context's application context, or the context itself when that is null.
 */
package core;

import android.content.Context;

public final class ContextUtils {

    public static Context appContext(Context context) {
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }
}
