// Stand-in for the TapTap ad SDK's SettingsStore (host: the TapTap ad service, which sends the settings).
// Here the settings live in memory, filled by the console and the tests.
package com.tapsdk.tapad.internal.settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SettingsStore {
    private static final Map<String, Object> settings = new ConcurrentHashMap<>();

    public static void put(String key, Object value) {
        settings.put(key, value);
    }

    public static void remove(String key) {
        settings.remove(key);
    }

    public static <T> T get(String key, Class<T> type, T defaultValue) {
        Object value = settings.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }
}
