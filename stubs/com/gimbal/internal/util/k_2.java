// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): sets a named field of an SDK object by reflection (the SDK's model objects have no setters).
package com.gimbal.internal.util;

import java.lang.reflect.Field;

public class k_2<T> {
    private final Class<T> type;

    public k_2(Class<T> type) {
        this.type = type;
    }

    public void b(T target, String fieldName, Object value) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + type.getName());
    }
}
