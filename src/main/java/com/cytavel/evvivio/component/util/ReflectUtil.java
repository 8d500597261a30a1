package com.cytavel.evvivio.component.util;

import java.lang.reflect.Field;

public class ReflectUtil {

    /**
     * Value of the (possibly private) field declared by the class, read from the object.
     */
    public static Object getField(Class<?> clazz, String name, Object object)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
