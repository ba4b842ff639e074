/*
 * Lazily creates and starts one named HandlerThread per purpose (GNSS, schedule, connect, config)
 * and hands out its Looper. Each getter is synchronized on the class, so concurrent first calls
 * share one thread. post runs work on the config thread through a Handler created on first use. No
 * shown method quits these threads, so each runs once started.
 */
package app.optional.location;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Thread utilities.
 */

public final class LocationThreads {

    private static HandlerThread connectThread;
    private static HandlerThread configThread;
    private static HandlerThread scheduleThread;
    private static HandlerThread gnssThread;

    /**
     * Bound to the config Looper and created on the first call to post.
     */
    private static Handler handler;

    private LocationThreads() {
    }


    public static synchronized Looper getGnssLooper(){
        if (gnssThread == null) {
            gnssThread = new HandlerThread("LocationGnssWorker");
            gnssThread.start();
        }
        // getLooper waits until the started thread has prepared its Looper before returning it.
        return gnssThread.getLooper();
    }
    /**
     * @return the schedule looper.
     */
    public static synchronized Looper getScheduleLooper() {
        if (scheduleThread == null) {
            scheduleThread = new HandlerThread("LocationScheduleWorker");
            scheduleThread.start();
        }
        return scheduleThread.getLooper();
    }

    /**
     * @return the connect looper.
     */
    public static synchronized Looper getConnectLooper() {
        if (connectThread == null) {
            connectThread = new HandlerThread("LocationConnectWorker");
            connectThread.start();
        }
        return connectThread.getLooper();
    }

    /**
     * @return the config looper.
     */
    public static synchronized Looper getConfigLooper() {
        if (configThread == null) {
            configThread = new HandlerThread("LocationConfigWorker");
            configThread.start();
        }
        return configThread.getLooper();
    }

    /**
     * Simply post a runnable to the config worker thread.
     *
     * @param r target runnable
     */
    public static void post(Runnable r) {

        // post is not synchronized itself, but getConfigLooper is, so any Handler created here
        // targets the same single config thread.
        if (handler == null) {
            handler = new Handler(getConfigLooper());
        }

        handler.post(r);
    }
}
