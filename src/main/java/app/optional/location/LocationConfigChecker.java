package app.optional.location;

import com.bytedance.bdlocation.client.BDLocationConfig;

public class LocationConfigChecker {

    private LocationConfigChecker() {
    }

    /**
     * A missing host info counts as enabled, so only an explicit false disables.
     */
    public static boolean isEnabled() {

        HostInfo ctx = BDLocationConfig.getHostInfo();

        return (ctx == null || ctx.isEnabled());
    }
}
