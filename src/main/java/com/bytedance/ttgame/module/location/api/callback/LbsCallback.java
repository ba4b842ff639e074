package com.bytedance.ttgame.module.location.api.callback;

import com.bytedance.ttgame.module.location.api.model.lbs.ErrorRep;

/**
 * Answer of an asynchronous location call: exactly one of the two methods runs.
 */
public interface LbsCallback<T> {
    void onSuccess(T result);

    /**
     * error.code is an ErrorCode ordinal.
     */
    void onFailed(ErrorRep error);
}
