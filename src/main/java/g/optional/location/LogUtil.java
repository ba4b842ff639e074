/*
 * Passes each message unchanged to LocationLogger.debug.
 */
package g.optional.location;

import app.optional.location.LocationLogger;

public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String msg) {
        LocationLogger.debug(msg);
    }
}
