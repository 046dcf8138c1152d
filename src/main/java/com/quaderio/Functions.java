package com.quaderio;

/**
 * The functional interfaces and null-safe helpers of {@link Task} under the name that other versions import.
 */
public interface Functions extends Task {
	Invoker invoker = new Invoker();

	/**
	 * A {@link Function1} written input first
	 */
	interface Mapper<A, B> extends Function1<B, A> {
	}

	class Invoker extends Task.Invoker {
		/** Call a 1 argument {@link Consumer1} unless it is {@code null} */
		public <A> void a(Consumer1<A> consumer, A one) {
			accept(consumer, one);
		}
	}
}
