package com.lanveria.godsdk.core.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection helpers with which GodSDK creates its plugins from the config and calls them by
 * method name. A null type array means no parameters.
 */
public class ReflectUtils {

    public static Class<?> getClass(String className) throws Exception {
        return Class.forName(className);
    }

    /**
     * A null parameterTypes with a null args calls the no-argument constructor.
     */
    public static Object constructObject(Class<?> clazz, Class<?>[] parameterTypes, Object[] args) throws Exception {
        // getDeclaredConstructor also finds non-public constructors; setAccessible lets a private
        // one be called.
        Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }

    /**
     * The public method of that name and parameter types; throws NoSuchMethodException if none.
     */
    public static Method getMethod(String className, String methodName, Class<?>[] parameterTypes) throws Exception {
        // Only public methods, inherited ones included; parameter types must match exactly, not by
        // subtype.
        return getClass(className).getMethod(methodName, parameterTypes);
    }

    public static Object invokeMethod(String className, String methodName, Class<?>[] parameterTypes,
                                      Object target, Object[] args) throws Exception {
        return invokeMethod(getClass(className), methodName, parameterTypes, target, args);
    }

    public static Object invokeMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes,
                                      Object target, Object[] args) throws Exception {
        // A null target works only for static methods; an exception thrown inside comes out
        // wrapped in InvocationTargetException.
        return clazz.getMethod(methodName, parameterTypes).invoke(target, args);
    }
}
