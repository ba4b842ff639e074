package g.optional.location;

import com.bytedance.bdlocation.BDLocation;

/**
 * Result of a one-shot locate.
 */
public interface LocationResultListener {
    void onSuccess(BDLocation location);

    /**
     * Failures come only as a message, without a code.
     */
    void onFailed(String msg);
}
