/*
 * Answers whether at least one of the given permissions is granted, either for a caller-supplied
 * Context or for the one held by BDLocationConfig. Both overloads return false for a null context
 * or an empty permission list. They skip empty permission strings and stop at the first granted
 * one.
 */
package app.optional.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bytedance.bdlocation.client.BDLocationConfig;

public class PermissionChecker {

    /**
     * Example: ("", ACCESS_FINE_LOCATION) with only fine location granted returns true, because
     * the empty entry is ignored.
     */
    public static boolean hasAnyPermission(Context context, String... permissions) {
        boolean result = false;

        if (context == null) {
            return result;
        }

        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission) && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Same check against the globally configured context; it returns false whenever that context
     * has not been set.
     */
    public static boolean hasAnyPermission(String... permissions) {
        boolean result = false;

        Context context = BDLocationConfig.getContext();

        if (context == null) {
            return result;
        }

        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission) && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                result = true;
                break;
            }
        }

        return result;
    }
}
