/*
 * Builds dynamic proxies that implement a caller's interface and route its getter and setter calls
 * to a backing Map or a Commons Configuration. Both create paths derive the property key from the
 * method name through methodToPropertyName. A getter may take one argument, which is used as the
 * default when the key has no value. The Configuration path converts stored values to the getter's
 * declared return type, falling back to findStaticStringCreator for types it does not handle
 * directly. Interface-typed getters return nested proxies over a sub-map or configuration subset,
 * so related settings can be grouped.
 */
package com.xk72.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationUtils;

public class TypeSafeConfigurator {
    /**
     * Factory method names tried in this order, each first with a CharSequence parameter and then
     * with a String parameter.
     */
    private static final String[] STATIC_STRING_CREATOR_METHOD_NAMES = {"valueOf", "parse", "of"};

    /**
     * Map-backed variant: only names starting with get read values, and values come back exactly
     * as stored, without type conversion. The map must accept put, because setters and
     * nested-interface getters both write into it.
     */
    public static <T> T create(final Map<String, ?> configMap, final Class<T> interfaceClass) {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                String key = methodToPropertyName(method);
                if (name.startsWith("get")) {
                    Class<?> clazz = method.getReturnType();
                    // Only a getter with exactly one argument supplies a default; with zero or
                    // several arguments the default is null.
                    Object defaultValue = args == null || args.length != 1 ? null : args[0];
                    Object value = configMap.get(key);
                    if (value == null)
                        value = defaultValue;

                    // For an interface return type, a nested Map or Configuration is wrapped in
                    // its own proxy; any other non-null value falls through and is returned
                    // unchanged.
                    if (clazz.isInterface()) {
                        Object configObject;
                        if (value instanceof Map) {
                            configObject = value;
                            configObject = TypeSafeConfigurator.create((Map) configObject, clazz);
                            return configObject;
                        }

                        if (value instanceof Configuration) {
                            configObject = value;
                            configObject = TypeSafeConfigurator.create((Configuration) configObject, clazz);
                            return configObject;
                        }

                        // nested configuration not present yet: create and store an empty one
                        if (value == null) {
                            // Because the new map is stored in the parent before wrapping, values
                            // set through the returned proxy are seen by later calls to the same
                            // getter.
                            configObject = new HashMap();
                            ((Map) configMap).put(key, configObject);
                            configObject = TypeSafeConfigurator.create((Map) configObject, clazz);
                            return configObject;
                        }
                    }
                    // With a primitive return type there must be a stored value or a default here,
                    // since the proxy cannot return null for a primitive.
                    return value;
                }
                // For example, setPort(8080) stores 8080 under the key "port".
                if (name.startsWith("set")) {
                    ((Map) configMap).put(key, args[0]);
                    return null;
                }
                if ("toString".equals(name))
                    return interfaceClass.getName() + ": " + configMap.toString();
                // Equality is identity, so two proxies over the same map are not equal; hashCode
                // follows the same rule.
                if ("equals".equals(name))
                    return proxy == args[0];
                if ("hashCode".equals(name))
                    return System.identityHashCode(proxy);
                // Anything else, including getters named with is in this map-backed variant, ends
                // here.
                throw new IllegalStateException("Unsupported method: " + name);
            }
        };
        // The interface must be visible to the current thread's context class loader. Every proxy
        // also carries the TypeSafeConfiguration marker.
        return (T) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{interfaceClass,
                TypeSafeConfiguration.class}, handler);
    }

    /**
     * Backed by a fresh empty map, so each getter yields its default, or an empty nested proxy,
     * until a value is set.
     */
    public static <T> T create(Class<T> interfaceClass) {
        return create(new HashMap<String, Object>(), interfaceClass);
    }

    /**
     * Configuration-backed variant: getters named get or is dispatch on their return type to the
     * matching typed Configuration accessor.
     */
    public static <T> T create(final Configuration config, final Class<T> interfaceClass) {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                String key = methodToPropertyName(method);
                if (name.startsWith("get") || name.startsWith("is"))
                {
                    Class clazz = method.getReturnType();
                    Object defaultValue;
                    if (args == null || args.length != 1)
                        defaultValue = null;
                    else
                        defaultValue = args[0];
                    if (String.class.equals(clazz))
                        return config.getString(key, (String) defaultValue);
                    if (String[].class.equals(clazz))
                    {
                        String strings[] = config.getStringArray(key);
                        // An empty array counts as absent, so the default is returned instead.
                        if (strings.length != 0)
                            return strings;
                        return defaultValue;
                    } else
                    if (BigDecimal.class.equals(clazz))
                        return config.getBigDecimal(key, (BigDecimal) defaultValue);
                    if (BigInteger.class.equals(clazz))
                        return config.getBigInteger(key, (BigInteger) defaultValue);
                    if (Boolean.class.equals(clazz))
                        return config.getBoolean(key, (Boolean) defaultValue);
                    // For primitive types a supplied default is unwrapped. Without one, boolean
                    // falls back to false, while the other primitives call the accessor without a
                    // default, which in Commons Configuration throws NoSuchElementException for a
                    // missing key.
                    if (Boolean.TYPE.equals(clazz))
                    {
                        if (defaultValue != null)
                            return Boolean.valueOf(config.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
                        else
                            return Boolean.valueOf(config.getBoolean(key, false));
                    }
                    if (Byte.class.equals(clazz))
                        return config.getByte(key, (Byte) defaultValue);
                    // Same pattern as boolean, except that a missing key with no default reaches
                    // the throwing accessor.
                    if (Byte.TYPE.equals(clazz))
                    {
                        if (defaultValue != null)
                            return Byte.valueOf(config.getByte(key, ((Byte) defaultValue).byteValue()));
                        else
                            return Byte.valueOf(config.getByte(key));
                    }
                    if (Double.class.equals(clazz))
                        return config.getDouble(key, (Double) defaultValue);
                    if (Double.TYPE.equals(clazz))
                    {
                        if (defaultValue != null)
                            return Double.valueOf(config.getDouble(key, ((Double) defaultValue).doubleValue()));
                        else
                            return Double.valueOf(config.getDouble(key));
                    }
                    if (Float.class.equals(clazz))
                        return config.getFloat(key, (Float) defaultValue);
                    if (Float.TYPE.equals(clazz))
                    {
                        if (defaultValue != null)
                            return Float.valueOf(config.getFloat(key, ((Float) defaultValue).floatValue()));
                        else
                            return Float.valueOf(config.getFloat(key));
                    }
                    if (Integer.class.equals(clazz))
                        return config.getInteger(key, (Integer) defaultValue);
                    if (Integer.TYPE.equals(clazz))
                    {
                        if (defaultValue != null)
                            return Integer.valueOf(config.getInt(key, ((Integer) defaultValue).intValue()));
                        else
                            return Integer.valueOf(config.getInt(key));
                    }
                    // The default argument is ignored for List and Collection return types.
                    if (List.class.equals(clazz) || Collection.class.equals(clazz))
                        return config.getList(key);
                    if (Long.class.equals(clazz))
                        return config.getLong(key, (Long) defaultValue);
                    if (Long.TYPE.equals(clazz))
                    {
                        if (defaultValue != null)
                            return Long.valueOf(config.getLong(key, ((Long) defaultValue).longValue()));
                        else
                            return Long.valueOf(config.getLong(key));
                    }
                    if (Short.class.equals(clazz))
                        return config.getShort(key, (Short) defaultValue);
                    if (Short.TYPE.equals(clazz))
                    {
                        if (defaultValue != null)
                            return Short.valueOf(config.getShort(key, ((Short) defaultValue).shortValue()));
                        else
                            return Short.valueOf(config.getShort(key));
                    }
                    // The stored string is loaded with Class.forName, and ClassNotFoundException
                    // propagates. Interface return types get a proxy over config.subset(key); for
                    // example, getDb() reads the keys under the "db." prefix.
                    if (Class.class.equals(clazz))
                    {
                        String classNameValue = config.getString(key);
                        if (classNameValue != null)
                            return Class.forName(classNameValue);
                        return defaultValue;
                    } else
                    if (clazz.isInterface())
                        return TypeSafeConfigurator.create(config.subset(key), clazz);
                    // The raw property is checked first, so a stored non-String object is returned
                    // as it is, and only strings are converted.
                    Object value = config.getProperty(key);
                    if (value == null)
                        return defaultValue;
                    if (!(value instanceof String))
                        return value;
                    String strValue = config.getString(key);
                    if (strValue == null)
                        return defaultValue;
                    // convert the string through the type's static factory method (valueOf, parse or of)
                    Method staticStringCreator = findStaticStringCreator(clazz);
                    try {
                         // For example, an enum return type has a static valueOf(String), so "RED"
                         // becomes the constant RED.
                         return staticStringCreator.invoke(null, new Object[]{strValue});
                    } catch (InvocationTargetException ex) {
                        // The underlying exception is rethrown, so callers see the factory's own
                        // exception, such as IllegalArgumentException, rather than the reflection
                        // wrapper.
                        throw ex.getTargetException();
                    }
                }
                if (name.startsWith("set"))
                {
                    config.setProperty(key, args[0]);
                    return null;
                }
                // ConfigurationUtils.toString supplies the dump of keys and values.
                if ("toString".equals(name))
                    return interfaceClass.getName() + ": " + ConfigurationUtils.toString(config);
                if ("equals".equals(name))
                    return proxy == args[0];
                if ("hashCode".equals(name))
                    return System.identityHashCode(proxy);
                throw new IllegalStateException("Unsupported method: " + name);
            }
        };
        return (T)Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{interfaceClass,
                TypeSafeConfiguration.class}, handler);
    }

    /**
     * Strips a get or set prefix, or else an is prefix, and lowercases the next character. For
     * example, getServerPort becomes serverPort and isEnabled becomes enabled. Names that are only
     * a prefix, or that have none, such as toString, are returned unchanged.
     */
    private static String methodToPropertyName(Method method) {
        String methodName = method.getName();
        if ((methodName.startsWith("get") || methodName.startsWith("set")) && methodName.length() > 3)
        {
            String propertyName = methodName.substring(3);
            propertyName = propertyName.substring(0, 1).toLowerCase() +
                    propertyName.substring(1);
            return propertyName;
        }
        if (methodName.startsWith("is") && methodName.length() > 2)
        {
            String propertyName = methodName.substring(2);
            propertyName = propertyName.substring(0, 1).toLowerCase() +
                    propertyName.substring(1);
            return propertyName;
        } else
        {
            return methodName;
        }
    }

    /**
     * Only public methods are found, because getMethod is used. The first name and parameter type
     * that match are used, and IllegalStateException is thrown when none of the candidates exist.
     */
    private static Method findStaticStringCreator(Class<?> clazz) {
        for (String methodName : STATIC_STRING_CREATOR_METHOD_NAMES) {
            try {
                return clazz.getMethod(methodName, CharSequence.class);
            } catch (NoSuchMethodException ignore) {}
            try {
                return clazz.getMethod(methodName, String.class);
            } catch (NoSuchMethodException ignore) {
            }
        }
        throw new IllegalStateException("Unsupported configuration return type: " + clazz);
    }

    /**
     * Marker added to every proxy built here, so callers can recognise one with instanceof.
     */
    public static interface TypeSafeConfiguration {
    }
}
