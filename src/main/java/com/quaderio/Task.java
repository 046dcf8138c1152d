package com.quaderio;

/**
 * An {@link Action} under the names that other versions of the game call it by.
 */
public interface Task extends Action {
	/**
	 * The null-safe helpers of {@link Action.Functions}, with the names other versions call them by
	 */
	class Functions extends Action.Functions {
		/** Call a 1 argument {@link Function1} and return its value, or {@code null} if it is {@code null} */
		public static <A, B> A create(Function1<A, B> f, B b) {
			return apply(f, b);
		}

		/** Run a release {@link Action} unless it is {@code null} */
		public static void release(Action action) {
			run(action);
		}
	}

	class Dispatcher extends Functions {
	}

	class Runner extends Functions {
	}

	class Util extends Functions {
	}

	class Invoker extends Functions {
	}

	class Consumers extends Functions {
	}

	Functions FUNCTIONS = new Functions();
	Functions functions = FUNCTIONS;
	Functions dispatcher = FUNCTIONS;
	Functions invoker = FUNCTIONS;
	Functions RUNNER = FUNCTIONS;
	Functions RELEASER = FUNCTIONS;

	/**
	 * A {@link Consumer1} under another name
	 */
	interface Consumer<A> extends Consumer1<A> {
	}

	/**
	 * A {@link Consumer1} for a failure or a result, which may also be invoked by that name
	 */
	interface FailureCallback<A> extends Consumer1<A> {
		default void invoke(A a) {
			accept(a);
		}
	}

	/**
	 * A {@link Function1} under another name
	 */
	interface Function<A, B> extends Function1<A, B> {
	}

	default void invoke() {
		execute();
	}

	default void run() {
		execute();
	}

	default void onClose() {
		execute();
	}
}
