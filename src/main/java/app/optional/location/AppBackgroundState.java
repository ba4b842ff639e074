/*
 * Holds a volatile background flag and forwards each change to at most one listener; setBackground
 * stores the flag before notifying, so a listener reading getBackground sees the new value.
 */
package app.optional.location;

public class AppBackgroundState {
    private AppBackgroundListener listener;
    private volatile boolean background = false;

    public void setBackground(boolean bg) {
        this.background = bg;

        // The listener is called on every set, even when the value did not change.
        if (listener != null) {
            listener.onAppBackgroundSwitch(bg);
        }
    }

    public void setListener(AppBackgroundListener listener) {
        this.listener = listener;
    }

    public AppBackgroundListener getListener() {
        return listener;
    }

    public boolean getBackground() {
        return background;
    }

    public interface AppBackgroundListener {
        void onAppBackgroundSwitch(boolean background);
    }
}
