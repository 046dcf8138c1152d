package com.quaderio;

import com.quaderio.debug.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

/**
 * <p>
 *     Provides a set of proxied methods that are passed onto listeners registered via the {@link ListenerProxy#add(Object)} and so on.
 *     Implemented as a proxy via the dynamic proxy generation utilities found in the java.lang.reflect namespace. These classes pass calls
 *     onto the more generic objects, for this to work these methods must return void.
 * </p>
 * <p>
 *     Implementers must always extend this class with a known listener type, this may be completed like so:
 *     <code>public class TestClass extends ListenerProxy&lt;SampleListener&gt; {</code>.
 * </p>
 *
 * @see PriorityListenerSet
 * @see ListenerDispatcher
 */
public class ListenerProxy<T> implements PriorityListenerSet<T> {
	protected final transient Log log = new Log(getClass());
	/**
	 * Declared before listeners so it already exists when the constructor calls onDone.
	 */
	private   final transient ListenerDispatcher<T> proxyListener = new ListenerDispatcher<>();
	protected final transient T listeners;

	public ListenerProxy() {
		this.listeners = onDone();
		this.proxyListener.target = listeners;
	}

	/**
	 * Creates a proxy of the given interface type that forwards every call to a {@link ListenerDispatcher}.
	 */
	public static <T> T createProxy(final ListenerDispatcher<T> dispatcher, Class<T> interfaceType) {
		try {
			// Used when the type argument resolves to Object; no proxy is made and the listeners
			// field is null.
			if (interfaceType == Object.class) {
				return null;
			}

			for (Method meth : interfaceType.getDeclaredMethods()) {
				// Only void methods are allowed, because the handler always returns null and has
				// no single result to give back.
				if (meth.getReturnType() != Void.TYPE) {
					throw new UnsupportedOperationException("All listener methods must return void type, method=" + meth);
				}
				meth.setAccessible(true);
			}

			// Create the proxy
			Class<?> proxyClass = Proxy.getProxyClass(interfaceType.getClassLoader(), interfaceType);
			InvocationHandler handler = (proxy, m, args) -> {
				// Every call on the proxy, including those declared by Object such as toString,
				// goes to dispatch.
				dispatcher.dispatch(m, args);
				return null;
			};
			Constructor<?> cons = proxyClass.getConstructor(InvocationHandler.class);
			cons.setAccessible(true);
			return (T) cons.newInstance(handler);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException exception) {
			throw new RuntimeException(exception);
		}
	}

	/**
	 * Provides a wrapping method that allows the implementer to ignore priority ordering and maintain a higher level of abstraction.
	 *
	 * @param listener The listener to add, harmlessly ignores duplicates.
	 */
	public void add(T listener) {
		this.add(listener, 0);
	}

	/**
	 * Attempts to add a listener with the given priority. An IllegalArgumentException is thrown if another listener
	 * already holds the same non-zero priority.
	 *
	 * @param listener The listener to add, harmlessly ignores duplicates.
	 * @param priority The priority that we should be requesting with.
	 */
	@Override
	public void add(T listener, int priority) {
		proxyListener.add(listener, priority);
	}

	public final T getListeners() {
		return listeners;
	}

	/**
	 * Removes the requested listener from our set of proxied objects, harmlessly ignores unknown objects.
	 *
	 * @param listener The listener to remove.
	 */
	public void remove(T listener) {
		proxyListener.remove(listener);
	}

	/**
	 * Constructs our proxy via reflection of the generic object provided by the implementer.
	 */
	@SuppressWarnings("unchecked")
	private T onDone() {
		try {
			Class clazz = this.getClass();

			Type superClazz = clazz.getGenericSuperclass();
			// Walks up from the runtime class to the first parameterized superclass. A subclass
			// with no type argument anywhere in its chain ends in getSuperclass returning null,
			// and the loop then fails with a NullPointerException.
			while (!(superClazz instanceof ParameterizedType)) {
				clazz = clazz.getSuperclass();
				superClazz = clazz.getGenericSuperclass();
			}

			Type interfaceType = ((ParameterizedType) superClazz).getActualTypeArguments()[0];
			// A type variable or a parameterized type argument is not a Class, so no proxy is made
			// and null is returned.
			if (interfaceType instanceof Class) {
				return createProxy(proxyListener, (Class<T>) interfaceType);
			} else {
				return null;
			}
		} catch (IllegalArgumentException | SecurityException exception) {
			throw new RuntimeException(exception);
		}
	}
}
