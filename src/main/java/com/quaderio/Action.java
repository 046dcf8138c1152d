package com.quaderio;

/**
 * A callback for some event; equivalent to an untyped lambda with no arguments.
 */
public interface Action {
	/**
	 * Null-safe static helpers for the functional interfaces below
	 */
	class Functions {
		/** Call a {@link Producer} and return its value, or {@code null} if the {@link Producer} is {@code null} */
		public static <A> A supply(Producer<A> producer) {
			// Returns null both when the producer is null and when it yields null, so callers
			// cannot tell the two apart.
			return producer != null ? producer.get() : null;
		}

		/**
		 * Call a 1 argument {@link Function1} and return its value, or {@code null} if the {@link Function1} is
		 * {@code null}
		 */
		public static <A, B> A apply(Function1<A, B> f, B b) {
			return f != null ? f.apply(b) : null;
		}

		/**
		 * Call a 2 argument {@link Function3} and return its value, or {@code null} if the {@link Function3} is
		 * {@code null}
		 */
		public static <A, B, C> A apply(Function3<A, B, C> f, B b, C c) {
			return f != null ? f.apply(b, c) : null;
		}

		/**
		 * Call a 4 argument {@link Function4} and return its value, or {@code null} if the {@link Function4} is
		 * {@code null}
		 */
		public static <A, B, C, D, E> A apply(Function4<A, B, C, D, E> f, B b, C c, D d, E e) {
			return f != null ? f.apply(b, c, d, e) : null;
		}

		/**
		 * Conditionally call a 0 argument {@link Action} with a {@code null} check
		 */
		public static void run(Action action) {
			if (action != null) {
				action.execute();
			}
		}

		/**
		 * Call a 1 argument {@link Consumer1} unless it is {@code null}
		 */
		public static <A> void accept(Consumer1<A> a, A one) {
			if (a != null) {
				a.accept(one);
			}
		}

		/**
		 * Call a 2 argument {@link Consumer2} unless it is {@code null}
		 */
		public static <A, B> void accept(Consumer2<A, B> a, A one, B two) {
			if (a != null) {
				a.accept(one, two);
			}
		}

		/**
		 * Call a 3 argument {@link Consumer3} unless it is {@code null}
		 */
		public static <A, B, C> void accept(Consumer3<A, B, C> a, A one, B two, C three) {
			if (a != null) {
				a.accept(one, two, three);
			}
		}

		/**
		 * Call a 4 argument {@link Consumer4} unless it is {@code null}
		 */
		public static <A, B, C, D> void accept(Consumer4<A, B, C, D> a, A one, B two, C three, D four) {
			if (a != null) {
				a.accept(one, two, three, four);
			}
		}

		/**
		 * Make a delayed null-safe 0 argument {@link Action} executor
		 */
		public static ScheduledAction runAfter(float delay, final Action action) {
			// The null check runs when the delay fires, not when it is scheduled, so a null action
			// yields a scheduled no-op.
			return Actions.delay(delay, () -> Functions.run(action));
		}

		/**
		 * Make a null-safe 0 argument {@link Action} executor without delay
		 */
		public static ScheduledAction runSoon(final Action action) {
			// Zero delay still defers the call through the scheduler instead of running it inline.
			return runAfter(0, action);
		}
	}

	/**
	 * The helpers of {@link Functions} under the name other versions call them by
	 */
	class Dispatcher extends Functions {
	}

	/**
	 * An untyped functional 0 argument getter interface
	 */
	interface Producer<A> {
		A get();
	}

	/**
	 * An untyped functional 0 argument float producer interface
	 */
	interface FloatProducer {
		public float get();
	}

	/**
	 * An untyped functional 0 argument long producer interface
	 */
	interface LongProducer {
		public long get();
	}

	/**
	 * An untyped functional long argument getter interface
	 */
	interface LongFunction<A> {
		/**
		 * Produce something to return
		 */
		A apply(long l);
	}

	// Conditional callbacks
	/**
	 * An untyped functional interface for conditional callbacks
	 */
	interface Filter<A> {
		boolean test(A a);
	}

	/**
	 * An untyped functional 1 argument getter interface
	 */
	interface Function1<A, B> {
		A apply(B b);
	}

	/**
	 * An untyped functional 2 argument getter interface
	 */
	interface Function3<A, B, C> {
		A apply(B b, C c);
	}

	/**
	 * An untyped functional 4 argument getter interface
	 */
	interface Function4<A, B, C, D, E> {
		A apply(B b, C c, D d, E e);
	}

	/**
	 * An untyped action callback interface for 1 argument
	 */
	interface Consumer1<A> {
		void accept(A a);
	}

	/**
	 * An untyped action callback interface for 2 arguments
	 */
	interface Consumer2<A, B> {
		void accept(A a, B b);
	}

	/**
	 * An untyped action callback interface for 3 arguments
	 */
	interface Consumer3<A, B, C> {
		void accept(A a, B b, C c);
	}

	/**
	 * An untyped action callback interface for 4 arguments
	 */
	interface Consumer4<A, B, C, D> {
		void accept(A a, B b, C c, D d);
	}

	/**
	 * A typed action callback interface with a long argument
	 */
	interface TimedConsumer<B> {
		/**
		 * The long comes first and is named as a duration; the payload follows.
		 */
		void accept(long duration, B data);
	}

	/**
	 * The single abstract method, so any no-argument lambda can serve as an Action.
	 */
	public void execute();
}
