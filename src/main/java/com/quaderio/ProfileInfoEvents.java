package com.quaderio;

/**
 * Events about the player's personal profile entries (the bio and the like).
 */
public final class ProfileInfoEvents {
    private ProfileInfoEvents() {
    }

    /** Asks to save entry a with value b; an empty value asks to fetch the entry instead. */
    public static class TextEvent extends Event {
        public final String a;
        public final String b;

        public TextEvent(String entry, String value) {
            this.a = entry;
            this.b = value;
        }
    }

    /** Entry a now holds value b (null when the server had none). */
    public static class TextPairEvent extends Event {
        public final String a;
        public final String b;

        public TextPairEvent(String entry, String value) {
            this.a = entry;
            this.b = value;
        }
    }

    /** The server refused value c for entry b, with the message a. */
    public static class TextTripleEvent extends Event {
        public final String a;
        public final String b;
        public final String c;

        public TextTripleEvent(String entry, String value, String message) {
            this.a = message;
            this.b = entry;
            this.c = value;
        }
    }
}
