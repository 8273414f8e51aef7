/*
 * Sends debug messages under one fixed tag. With no arguments the message is not formatted, so a
 * stray percent sign in it cannot throw.
 */
package logging.core;

import android.util.Log;

/**
 * The app's debug log, written through android.util.Log. A message with arguments is a
 * String.format pattern; one without is logged as it is.
 */
public final class AppLog {
    private static final String TAG = "AppLog";

    public static void log(String message, Object... args) {
        Log.d(TAG, args.length == 0 ? message : String.format(message, args));
    }
}
