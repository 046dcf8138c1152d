/*
 * Reads the battle's appearance map once, in the constructor, into final fields; every getter then
 * returns a field or a constant, so the object does not change after it is built. Only the values
 * named in the class comment come from the data. The rest of the Appearance interface gets fixed
 * answers: no reward, tutorial or track, never locked, hidden, premium, new, featured or must-own,
 * always enabled and visible, scale 1, and level and duration 0. isAnimated is the one derived
 * answer.
 */
package com.quaderio.dance.game.play.context;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.currency.Currency;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.app.song.library.SongLibraryTrack;
import com.quaderio.ui.tutorial.Tutorial;
import com.quaderio.vw.api.Reward;

/**
 * How a battle looks and what it costs, from the "appearance" data of the battle: the background
 * texture ("background", by default the song's background), the album art of the end screens
 * ("album_art", by default the background), the cost of playing again ("cost", "currency"), the
 * idol intro ("intro"), whether challenges show as progress views ("challenges") and the stamina
 * levels of the low-stamina warning ("low_stamina", "safe_stamina").
 */
public class BattleAppearance implements Appearance {
    private final String name;
    private final String description;
    private final int cost;
    private final Currency.CurrencyType currencyType;
    private final IdolIntro idolIntro;
    private final boolean challengeEnabled;
    private final float lowStaminaLevel;
    private final float safeStaminaLevel;

    /**
     * Order matters: the description can fall back to name, so name must be assigned first.
     */
    public BattleAppearance(Song song, GdxMap<String, Object> data) {
        name = data.a("background") ? data.i("background") : song.getBackgroundUrl();
        description = data.a("album_art") ? data.i("album_art") : name;
        cost = data.e("cost");
        // When the check on "currency" fails, the id "energy" is what fromId resolves.
        currencyType = Currency.CurrencyType.fromId(data.a("currency") ? data.i("currency") : "energy");
        // The intro value is passed straight to fromString with no presence check; the result also
        // decides isAnimated.
        idolIntro = IdolIntro.fromString(data.i("intro"));
        challengeEnabled = data.c("challenges");
        lowStaminaLevel = data.d("low_stamina");
        safeStaminaLevel = data.d("safe_stamina");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Array<Array<Color>> getAttackPalette() {
        // Returns a new empty Array on each call, so callers never share or change a common
        // palette.
        return new Array<>();
    }

    @Override
    public float getScale() {
        return 1f;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Reward getReward() {
        // Callers must handle null: a battle carries no reward of its own.
        return null;
    }

    @Override
    public int getCost() {
        return cost;
    }

    @Override
    public boolean isMustOwn() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public Currency.CurrencyType getCurrencyType() {
        return currencyType;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public IdolIntro getIdolIntro() {
        return idolIntro;
    }

    @Override
    public Tutorial getTutorial() {
        return null;
    }

    @Override
    public SongLibraryTrack getTrack() {
        return null;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isAnimated() {
        // For example, an ANIMATE intro gives true; any other intro value, or null, gives false.
        return idolIntro == IdolIntro.ANIMATE;
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public boolean isFeatured() {
        return false;
    }

    @Override
    public boolean isChallengeEnabled() {
        return challengeEnabled;
    }

    @Override
    public float getLowStaminaLevel() {
        // Returned exactly as read from the data, with no check that it lies below the safe level.
        return lowStaminaLevel;
    }

    @Override
    public float getSafeStaminaLevel() {
        return safeStaminaLevel;
    }
}
