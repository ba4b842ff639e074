/*
 * Adapts the lifecycle utility's app-state callback onto AppBackgroundState, so each reported
 * foreground or background change updates the flag and notifies its listener.
 */
package app.optional.location;

import com.bytedance.bdlocation.utils.ActivityLifecycleUtils;

public class ActivityBackgroundState extends AppBackgroundState
                                     implements ActivityLifecycleUtils.AppStateListener {

    @Override
    public void onStateChanged(boolean appInBackground) {
        setBackground(appInBackground);
    }
}
