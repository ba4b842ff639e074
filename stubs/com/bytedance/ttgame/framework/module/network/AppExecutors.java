package com.bytedance.ttgame.framework.module.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Stand-in for the game SDK framework's executors: only the main-thread one, which runs its tasks
 * on Android's main looper.
 */
public final class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();

    private final Executor mainThread = command -> new Handler(Looper.getMainLooper()).post(command);

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
