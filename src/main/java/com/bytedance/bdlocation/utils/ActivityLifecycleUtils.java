/*
 * Passes the process-wide foreground/background state to a static list of listeners.
 * registerObserver attaches one instance to ProcessLifecycleOwner. Its onStart and onStop then
 * call notifyListeners with false and true. That call invokes every registered listener while
 * holding the class lock, the same lock that add and remove take.
 */
package com.bytedance.bdlocation.utils;

import android.arch.lifecycle.DefaultLifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.support.annotation.NonNull;

import com.bytedance.bdlocation.Util;

import g.optional.location.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class ActivityLifecycleUtils implements DefaultLifecycleObserver {
    /**
     * Duplicates are allowed, so a listener added twice is notified twice, and remove drops only
     * one copy.
     */
    private static List<AppStateListener> listeners = new ArrayList<>();
    private ActivityLifecycleUtils() {
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        LogUtil.log("LifecycleObserver onAppForeground");
        notifyListeners(false);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        LogUtil.log("LifecycleObserver onAppBackground");
        notifyListeners(true);
    }

    public static void registerObserver() {
        // Each call attaches another observer, so calling it twice makes every listener fire twice
        // per change.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ActivityLifecycleUtils());
    }

    public static void addListener(AppStateListener listener) {
        synchronized (ActivityLifecycleUtils.class) {
            listeners.add(listener);
        }
    }

    public static void removeListener(AppStateListener listener) {
        synchronized (ActivityLifecycleUtils.class) {
            listeners.remove(listener);
        }
    }

    private static void notifyListeners(boolean background) {
        synchronized (ActivityLifecycleUtils.class) {
            if (!Util.isEmpty(listeners)) {
                for (AppStateListener listener : listeners
                ) {
                    listener.onStateChanged(background);
                }
            }
        }

    }

    public interface AppStateListener{
         void onStateChanged(boolean background);
    }
}
