/*
 * Enumerates the twelve zodiac signs, each with a lowercase name, and resolves names to constants
 * with fromName or checks them with isKnown. Display text comes from getLocalizedName through
 * generated string constants, colors and icon keys are derived per constant, and level and
 * maxLevel are mutable fields on the constant itself.
 */
package com.quaderio.player.inventory;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.UiAssets;
import com.quaderio.gen.Strings;
import java.util.Locale;

public enum MonsterZodiac {
    AQUARIUS("aquarius"),
    ARIES("aries"),
    CANCER("cancer"),
    CAPRICORN("capricorn"),
    GEMINI("gemini"),
    LEO("leo"),
    LIBRA("libra"),
    PISCES("pisces"),
    SAGITTARIUS("sagittarius"),
    SCORPIO("scorpio"),
    TAURUS("taurus"),
    VIRGO("virgo");

    /**
     * Lowercases with Locale.ROOT before matching, so "LEO" or "Leo" finds LEO; null returns null
     * instead of throwing.
     */
    public static MonsterZodiac fromName(final String name) {
        if (name == null) {
            return null;
        }
        // toLowerCase uses Locale.ROOT so that lowercasing does not depend on the default locale.
        final String lowercaseName = name.toLowerCase(Locale.ROOT);
        for (final MonsterZodiac zodiac : values()) {
            if (zodiac.name.equals(lowercaseName)) {
                return zodiac;
            }
        }
        // Unknown names throw a RuntimeException quoting the lowercased input.
        throw new RuntimeException("Name not found, " + lowercaseName);
    }

    /**
     * Enum constants are single shared instances, so level and maxLevel set here are seen by every
     * holder of the same sign.
     */
    private int level;

    private int maxLevel;

    private final String name;

    /**
     * Matches exactly, without lowercasing, so "Leo" gives false here although fromName accepts
     * it; null gives false.
     */
    public static boolean isKnown(final String name) {
        if (name == null) {
            return false;
        }
        MonsterZodiac[] zodiacs = values();
        int count = zodiacs.length;
        for (int i = 0; i < count; ++i) {
            MonsterZodiac zodiac = zodiacs[i];
            if (name.equals(zodiac.name)) {
                return true;
            }
        }
        return false;
    }

    private MonsterZodiac(final String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return getLocalizedName();
    }

    public Color getColor() {
        // Each listed sign gets a new opaque Color (alpha 1.0) on every call, so callers may
        // change it without affecting others.
        switch (this) {
            case ARIES:
                return new Color(0.8666667F, 0.22352941F, 0.16470589F, 1.0F);
            case TAURUS:
                return new Color(0.6862745F, 0.2784314F, 0.043137256F, 1.0F);
            case GEMINI:
                return new Color(0.93333334F, 0.49019608F, 0.07450981F, 1.0F);
            case CANCER:
                return new Color(0.78431374F, 0.7019608F, 0.09803922F, 1.0F);
            case LEO:
                return new Color(0.98039216F, 0.8352941F, 0.0F, 1.0F);
            case VIRGO:
                return new Color(0.6666667F, 0.8235294F, 0.0F, 1.0F);
            case LIBRA:
                return new Color(0.25882354F, 0.5647059F, 0.1882353F, 1.0F);
            case SCORPIO:
                return new Color(0.003921569F, 0.74509805F, 0.53333336F, 1.0F);
            case SAGITTARIUS:
                return new Color(0.69411767F, 0.7647059F, 0.91764706F, 1.0F);
            case CAPRICORN:
                return new Color(0.5372549F, 0.3647059F, 0.7411765F, 1.0F);
            case AQUARIUS:
                return new Color(0.54509807F, 0.24313726F, 0.45490196F, 1.0F);
            case PISCES:
                return new Color(0.8F, 0.5803922F, 0.7490196F, 1.0F);
            // Reached only for a constant without a case; all twelve are listed.
            default:
                return UiAssets.getSkin().a("blue");
        }
    }

    public String getIconKey() {
        // Built from the localized display name, so the key follows the active string table; the
        // empty default would yield just "zodiac".
        return "zodiac" + getDisplayName();
    }

    public String getLocalizedName() {
        // Each sign maps to one generated string constant; the default returns an empty string.
        switch (this) {
            case ARIES:
                return Strings.Vb;
            case TAURUS:
                return Strings.aFH;
            case GEMINI:
                return Strings.cVm;
            case CANCER:
                return Strings.uQ;
            case LEO:
                return Strings.cGL;
            case VIRGO:
                return Strings.aqc;
            case LIBRA:
                return Strings.cHX;
            case SCORPIO:
                return Strings.brQ;
            case SAGITTARIUS:
                return Strings.bqx;
            case CAPRICORN:
                return Strings.uY;
            case AQUARIUS:
                return Strings.Up;
            case PISCES:
                return Strings.bLZ;
            default:
                return "";
        }
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @param level the level to set
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * @return the maxLevel
     */
    public int getMaxLevel() {
        return maxLevel;
    }

    /**
     * @param maxLevel the maxLevel to set
     */
    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
}
