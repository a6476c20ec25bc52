/*
 * Logs under tags prefixed with "TRuntime.", so tagFor("Uploader") gives "TRuntime.Uploader".
 */
package unnamed;

import android.util.Log;

public final class TransportLog {
    public static String tagFor(String tag) {
        return "TRuntime." + tag;
    }

    public static void error(String tag, String message, Throwable failure) {
        Log.e(tagFor(tag), message, failure);
    }

    public static void debug(String tag, String format, Object arg) {
        String fullTag = tagFor(tag);
        // The format string is only expanded when debug logging is enabled for that tag.
        if (Log.isLoggable(fullTag, Log.DEBUG)) {
            Log.d(fullTag, String.format(format, arg));
        }
    }
}
