/*
 * Maps requested service classes to their default implementation classes through a fixed map
 * filled when the resolver is built.
 */
package com.quaderio;

import java.util.HashMap;
import java.util.Map;

public class ServiceClassMap implements InstanceRegistry.ClassResolver {
    private final Map<Class<?>, Class<?>> classMap = new HashMap<>();
    {
        classMap.put(BattlerParser.class, DefaultBattlerParser.class);
        classMap.put(Systems.SystemConfigurer.class, DefaultSystemConfigurer.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T, K extends T> K resolve(Class<T> cls) {
        // A class with no entry resolves to null.
        return (K) classMap.get(cls);
    }
}
