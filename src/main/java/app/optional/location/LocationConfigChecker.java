/*
 * Reports whether location is enabled by the host; when no HostInfo is registered, it defaults to
 * enabled.
 */
package app.optional.location;

import com.bytedance.bdlocation.client.BDLocationConfig;

public class LocationConfigChecker {

    private LocationConfigChecker() {
    }

    public static boolean isEnabled() {

        HostInfo hostInfo = BDLocationConfig.getHostInfo();

        return (hostInfo == null || hostInfo.isEnabled());
    }
}
