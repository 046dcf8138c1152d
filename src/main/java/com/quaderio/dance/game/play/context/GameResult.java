/*
 * Records how a match ended as a Type, with an optional extras map that can be set after
 * construction. Equality looks only at the type, so two results with different extras compare
 * equal.
 */
package com.quaderio.dance.game.play.context;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.Preconditions;

public class GameResult {
    public enum Type {
        ABORT, FORFEIT, LOSE, WIN;

        /**
         * True for ABORT and FORFEIT only; LOSE and WIN fall through to false.
         */
        public boolean isAbortOrForfeit() {
            switch (this) {
                case ABORT:
                case FORFEIT:
                    return true;
            }
            return false;
        }

        public boolean isWin() {
            switch (this) {
                case WIN:
                    return true;
            }
            return false;
        }
    }

    public final Type type;
    /**
     * Null until setExtras is called, and not part of equals or toString.
     */
    private GdxMap<String, Object> extras;

    public GameResult(Type type) {
        this.type = Preconditions.checkNotNull(type);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof GameResult) {
            return ((GameResult)other).type == this.type;
        }
        return false;
    }

    public GdxMap<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(GdxMap<String, Object> extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "<GameResult type=" + type + "/>";
    }
}
