// Plain stand-in for the host platform: a named key/value bag that a model fills for its worker script.
package com.calnolio.fi_app_integration.dto;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Settings {

    public final String name;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Settings(String name) {
        this.name = name;
    }

    public Settings inject(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object value(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return name + values;
    }
}
