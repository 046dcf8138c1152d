package com.quaderio;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/** Used to map interface classes on to system implementations of interfaces. */
public final class InstanceRegistry {
	/**
	 * An object that resolves system class mappings of an interface.
	 */
	public interface ClassResolver {
		/**
		 * Maps an interface to a system class.
		 * 
		 * @param clazz The class the client wants a system version of.
		 * @return a system class version of clazz.
		 */
		<T, K extends T> K resolve(Class<T> clazz);
	}

	/**
	 * The active class resolver.
	 */
	private static volatile ClassResolver resolver;

	/**
	 * Sets the class resolver.
	 */
	public static synchronized void setResolver(ClassResolver resolver) {
		Preconditions.checkNotSet(InstanceRegistry.resolver);
		InstanceRegistry.resolver = Preconditions.c(resolver);
	}

	/**
	 * Map of resolved classes to instances.
	 */
	private static Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	/**
	 * Maps the clazz of the interface to a system-specific impl.
	 * 
	 * @param clazz interface to be mapped to some system-specific impl.
	 * @return the system impl instance.
	 */
	public static synchronized <T, K extends T> K get(Class<T> clazz) {
		Class<K> resolved = resolveClass(clazz);

		Object imp = instances.get(resolved);
		if(imp == null) {
			instances.put(resolved, (K) (imp = instantiate(resolved)));
		}
		return (K) imp;
	}

	/**
	 * Maps the clazz to a system-specific class.
	 */
	private static synchronized <T, K extends T> Class<K> resolveClass(Class<T> clazz) {
		// Throws if no resolver has been set.
		return Preconditions.c((Class) resolver.resolve(clazz));
	}

	/**
	 * Ensure that the resolved class gets instantiated. First, attempt to instantiate with public default constructor. Otherwise, assume private default constructor.
	 */
	private static synchronized <T> T instantiate(Class<T> clazz) {
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			try {
				final Constructor<T> constructor = clazz.getDeclaredConstructor();
				constructor.setAccessible(true);
				return constructor.newInstance();
			} catch (Exception e2) {
				throw new IllegalArgumentException("Unable to instantiate clazz=" + clazz);
			}
		}
	}
}
