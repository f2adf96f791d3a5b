package com.atlassian.bamboo.spring;

import com.google.common.base.Supplier;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Bamboo host: the components the host registered, by name.
 */
public class ComponentAccessor
{
    private static final Map<String, Object> components = new ConcurrentHashMap<String, Object>();

    public static void register(String name, Object component)
    {
        components.put(name, component);
    }

    /** The component registered under the name, looked up each time it is asked for. */
    public static <T> Supplier<T> newLazyComponentReference(final String name)
    {
        return new Supplier<T>()
        {
            @SuppressWarnings("unchecked")
            public T get()
            {
                T component = (T) components.get(name);
                if (component == null)
                {
                    throw new IllegalStateException("No component registered as " + name);
                }
                return component;
            }
        };
    }
}
