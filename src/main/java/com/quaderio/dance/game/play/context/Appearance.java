package com.quaderio.dance.game.play.context;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.quaderio.currency.Currency;
import com.quaderio.dance.app.song.library.SongLibraryTrack;
import com.quaderio.ui.tutorial.Tutorial;
import com.quaderio.vw.api.Reward;

public interface Appearance {
    enum IdolIntro {
        ANIMATE, NONE;

        /**
         * A null value means no intro; any non-null string other than "animate", including "none",
         * throws.
         */
        public static IdolIntro fromString(String introType) {
            if (introType == null) {
                return NONE;
            }
            switch (introType) {
                case "animate":
                    return ANIMATE;
            }
            throw new IllegalArgumentException(introType);
        }
    }

    String getName();

    Array<Array<Color>> getAttackPalette();

    float getScale();

    String getDescription();

    Reward getReward();

    int getCost();

    boolean isMustOwn();

    boolean isLocked();

    Currency.CurrencyType getCurrencyType();

    boolean isEnabled();

    IdolIntro getIdolIntro();

    Tutorial getTutorial();

    SongLibraryTrack getTrack();

    boolean isHidden();

    int getLevel();

    int getDuration();

    boolean isVisible();

    boolean isAnimated();

    boolean isPremium();

    boolean isNew();

    boolean isFeatured();

    /** Whether the match's challenges show as progress views that flash their result, rather than as badges. */
    boolean isChallengeEnabled();

    /** The stamina at or below which the low-stamina warning shows. */
    float getLowStaminaLevel();

    /** The stamina at or above which the low-stamina warning hides again. */
    float getSafeStaminaLevel();
}
