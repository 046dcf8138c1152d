package com.quaderio;

/**
 * Simple events that carry one or more strings.
 */
public class StringEvents {
	/** Keyed by Anything */
	public static class TextEvent extends Event {
		/** Identifier for this type of event */
		public final String key;
		/** The value of this key. */
		public final String value;

		/**
		 * Create a new TextEvent.
		 * @param key key for this type of event
		 * @param value value for this key
		 */
		public TextEvent(String key, String value) {
			// The key is required because it identifies the event type, while the value may be
			// null.
			this.key = Preconditions.checkNotNull(key);
			this.value = value;
		}
	}

	/**
	 * Neither string is checked, so either may be null.
	 */
	public static class TextPairEvent extends Event {
		/** First String */
		public final String first;

		/** Second String */
		public final String second;

		/**
		 * Create a new TextPairEvent.
		 * @param first First string to pass
		 * @param second Second string to pass
		 */
		public TextPairEvent(String first, String second) {
			this.first = first;
			this.second = second;
		}
	}

	public static class TextTripleEvent extends Event {
		/** First String */
		public final String first;

		/** Second String */
		public final String second;

		/** Third String */
		public final String third;

		/**
		 * Create a new TextTripleEvent
		 * @param first First String to pass
		 * @param second Second String to pass
		 * @param third Third String to pass
		 */
		public TextTripleEvent(String first, String second, String third) {
			// The first and third strings must be non-null, but the second may be null.
			this.first = Preconditions.checkNotNull(first);
			this.second = second;
			this.third = Preconditions.checkNotNull(third);
		}
	}

}
