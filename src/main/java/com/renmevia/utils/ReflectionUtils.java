/*
 * Calls methods and reads static fields by name through reflection, setting them accessible, and
 * returns null instead of throwing on any failure.
 */
package com.renmevia.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {

    public static Object executeMethod(Object target, String name, Class[] types, Object[] args) {
        return executeMethod(target.getClass(), target, name, types, args);
    }

    /**
     * Searches the class and then each superclass for a declared method with these exact parameter
     * types, so private and inherited methods are found. Any error other than a missing method
     * returns null, including an exception thrown by the method itself; a void method also returns
     * null.
     */
    public static Object executeMethod(Class<?> cls, Object target, String name, Class<?>[] types, Object[] args) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException ex) {
                // look in the superclass
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Looks only in the given class, not in its superclasses.
     */
    public static Object getStaticField(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception ex) {
            return null;
        }
    }
}
