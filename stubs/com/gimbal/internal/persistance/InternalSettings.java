// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the SDK's settings, held in memory; set(key, value) tells the listeners of that key.
package com.gimbal.internal.persistance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class InternalSettings {
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> listeners = new ConcurrentHashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        List<Object> watching = listeners.get(key);
        if (watching != null) {
            for (Object listener : watching) {
                if (listener instanceof SettingsChangeListener) {
                    ((SettingsChangeListener) listener).refresh(key, value);
                } else {
                    ((l_2) listener).a(key, value);
                }
            }
        }
    }

    protected final boolean flag(String key, boolean fallback) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    private void watch(Object listener, String key) {
        listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void addListener(SettingsChangeListener listener, String key) {
        watch(listener, key);
    }

    public void a(l_2 listener, String key) {
        watch(listener, key);
    }

    public String getApiKey() {
        return (String) values.get("Api_Key");
    }

    public String getReceiverPermission() {
        return (String) values.get("Receiver_Permission");
    }

    public String getTimeZoneId() {
        return (String) values.get("Time_Zone_Id");
    }

    public void setTimeZoneId(String id) {
        set("Time_Zone_Id", id);
    }

    @SuppressWarnings("unchecked")
    public List<Long> getTimeZoneChangeTimes() {
        Object times = values.get("Time_Zone_Change_Times");
        return times == null ? new ArrayList<>() : new ArrayList<>((List<Long>) times);
    }

    public void setTimeZoneChangeTimes(List<Long> times) {
        set("Time_Zone_Change_Times", new ArrayList<>(times));
    }
}
