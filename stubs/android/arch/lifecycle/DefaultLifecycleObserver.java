package android.arch.lifecycle;

import android.support.annotation.NonNull;

/**
 * Working replacement for lifecycle common-java8's DefaultLifecycleObserver, which no registry here
 * serves: a FullLifecycleObserver whose methods do nothing unless overridden. Lifecycling adapts it.
 */
public interface DefaultLifecycleObserver extends FullLifecycleObserver {
    @Override
    default void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onStart(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onResume(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onStop(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onDestroy(@NonNull LifecycleOwner owner) {
    }
}
