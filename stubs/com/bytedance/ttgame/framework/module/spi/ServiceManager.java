package com.bytedance.ttgame.framework.module.spi;

import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.RetrofitService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Stand-in for the game SDK framework's service registry. Modules register their implementation
 * of a service interface in META-INF/services; the framework's own network service is built in.
 * Each service is created once, on first request.
 */
public final class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    private final Map<Class<?>, Object> services = new HashMap<>();

    private ServiceManager() {
    }

    public static ServiceManager get() {
        return INSTANCE;
    }

    public synchronized <T extends IService> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            if (type == IRetrofitService.class) {
                service = new RetrofitService();
            } else {
                Iterator<T> found = ServiceLoader.load(type, type.getClassLoader()).iterator();
                service = found.hasNext() ? found.next() : null;
            }
            services.put(type, service);
        }
        return type.cast(service);
    }
}
