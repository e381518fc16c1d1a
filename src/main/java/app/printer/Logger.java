/*
 * Thin static wrappers over Android's Log.d: every method logs at debug level, under the fixed tag
 * "Printer" or a tag the caller passes.
 */
package app.printer;

import android.util.Log;

public class Logger {
    public static final String TAG = "Printer";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logValue(String tag, String msg) {
        Log.d(tag, msg);
    }
}
