package g.main;

import com.bytedance.news.common.settings.api.SettingsData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the settings service: a subscriber gets the current payload, if there is one, and
 * every payload that the host delivers from then on.
 */
public final class SettingsHolder {
    public static final SettingsHolder instance = new SettingsHolder();

    private final List<Function1<SettingsData, Unit>> listeners = new CopyOnWriteArrayList<>();
    private volatile SettingsData current;

    public void subscribe(Function1<SettingsData, Unit> listener) {
        listeners.add(listener);
        SettingsData data = current;
        if (data != null) {
            listener.invoke(data);
        }
    }

    /**
     * The host's delivery of a settings payload.
     */
    public void deliver(SettingsData data) {
        current = data;
        for (Function1<SettingsData, Unit> listener : listeners) {
            listener.invoke(data);
        }
    }
}
