// Plain stand-in for the host platform: what the host hands to an app's entry points, by type or by key.
package com.calnolio.app_base_context;

import java.util.HashMap;
import java.util.Map;

public final class Context {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private static final Map<String, Object> VALUES = new HashMap<>();

    private Context() {
    }

    public static synchronized <T> T get(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }

    public static synchronized Object getValue(String key) {
        return VALUES.get(key);
    }

    public static synchronized <T> void put(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    public static synchronized void putValue(String key, Object value) {
        VALUES.put(key, value);
    }

    public static synchronized void clear() {
        SERVICES.clear();
        VALUES.clear();
    }
}
