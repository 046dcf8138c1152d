package com.quaderio;

import com.quaderio.dance.game.play.context.GameResult;

/**
 * Decides what the map shows after a game, and names the event posted when that changes.
 */
public class VisibilityRules {
    /** Whether something is shown. */
    public static class Rule {
        private final boolean visible;

        public Rule(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    /** Posted when the visibility rule changes, with the result of the game that changed it. */
    public static class VisibilityEvent extends Event {
        private final Rule rule;
        private final GameResult.Type result;

        public VisibilityEvent(Rule rule, GameResult.Type result) {
            this.rule = rule;
            this.result = result;
        }

        public Rule getRule() {
            return rule;
        }

        public GameResult.Type getResult() {
            return result;
        }
    }
}
