/*
 * Flag configuration served to ConfigManager under the path "flags". It holds the file locations
 * for emblem, pattern, base, shadow and bounds artwork, the padding, the color palette and the
 * default color choices. After loading, onLoaded turns the raw colors list into Color objects, so
 * getColorObjects and colorHex give results only after it has run. The static helpers build the
 * cache keys for rendered flags and for their shadows.
 */
package com.quaderio.crews.flag;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.Locale2;
import com.quaderio.app.ConfigManager;

/**
 * Flag config
 */
public class Flags implements ConfigManager.ConfigProvider {
    /**
     * Returns the cache name for a flag
     */
    public static String cacheKey(Flag flag, int width, int height) {
        // Each size of the same flag gets its own entry. For example, a 64 by 32 flag gives
        // "Flag::64::32::" followed by its hashCode, and flags with equal fields share a key.
        return "Flag::" + width + "::" + height + "::" + flag.hashCode();
    }

    /**
     * Returns the cache name for a shadow flag
     */
    public static String shadowCacheKey(String pattern) {
        // For example, "pattern007" becomes "pattern007::shadow".
        return pattern + "::shadow";
    }

    /**
     * Directory prefix joined to every file name by plain concatenation, with no separator added.
     */
    private String path;
    /**
     * Raw palette entries. Each is either a color string or an array of three channel numbers from
     * 0 to 255.
     */
    private Array<Object> colors;
    private String[] emblems;
    private String basePath;
    private String shadowPath;
    private String bounds;
    private float padding;
    private String[] defaultEmblemColors;
    private String[] defaultPatternColors;
    private String[] initialCreationColors;

    /** Transient variable set by onLoaded */
    private transient Color[] colorObjects;

    /**
     * Returns the emblem path
     */
    public String emblemPath(String emblem) {
        return this.path + "emblem_" + emblem + ".vec";
    }

    /**
     * Returns the base path
     */
    public String getBasePath() {
        // Null when basePath is unset, otherwise resolved against path. The bounds and shadow
        // getters follow the same rule.
        return this.basePath != null ? this.path + this.basePath : null;
    }

    /**
     * Returns the bounds path
     */
    public String getBoundsPath() {
        return this.bounds != null ? this.path + this.bounds : null;
    }

    public Color[] getColorObjects() {
        return this.colorObjects;
    }

    /**
     * Returns all default emblem colors
     */
    public String[] getDefaultEmblemColors() {
        // Returns the field itself, so a caller's changes to the array show up for every other
        // user of this config. The other array getters work the same way.
        return this.defaultEmblemColors;
    }

    /**
     * Returns all default pattern colors
     */
    public String[] getDefaultPatternColors() {
        return this.defaultPatternColors;
    }

    /**
     * Returns all emblems
     */
    public String[] getEmblems() {
        return this.emblems;
    }

    /**
     * Index n follows the order of the colors list. libGDX's Color.toString gives eight hex digits
     * including alpha, so opaque red (1, 0, 0, 1) comes out as "#ff0000ff".
     */
    public String colorHex(int n) {
        // Prefix the color's toString with '#'
        return "#" + this.colorObjects[n].toString();
    }

    public String[] getInitialCreationColors() {
        return this.initialCreationColors;
    }

    /**
     * Returns the padding
     */
    public float getPadding() {
        return this.padding;
    }

    /**
     * Returns the shadow path
     */
    public String getShadowPath() {
        return this.shadowPath != null ? this.path + this.shadowPath : null;
    }

    @Override
    public String getPath() {
        return "flags";
    }

    @Override
    public void onLoaded() {
        // Rebuilt from scratch on each call, with one Color per entry in colors and in the same
        // order, so indices given to colorHex match the config list.
        this.colorObjects = new Color[this.colors.size];
        for (int n = 0; n < this.colors.size; ++n) {
            Object object = this.colors.get(n);
            if (object instanceof String) {
                // String entries are parsed by libGDX's Color.valueOf.
                this.colorObjects[n] = Color.valueOf((String) object);
            } else {
                @SuppressWarnings("unchecked")
                Array<Number> rgb = (Array<Number>) object;
                // Array entries are scaled from 0–255 to 0–1, with alpha fixed at 1. For example,
                // [255, 128, 0] gives (1.0, about 0.502, 0.0, 1).
                this.colorObjects[n] = new Color(rgb.get(0).intValue() / 255.0f, rgb.get(1).intValue() / 255.0f, rgb.get(2).intValue() / 255.0f, 1);
            }
        }
    }

    public Array<String> getPatternFiles(int pattern) {
        final Array<String> resources = new Array<>();
        // Asks for the name without a color suffix, so the result holds the pattern's single file
        // if it exists and is empty otherwise.
        this.addPatternPath(resources, pattern, null);
        return resources;
    }

    /**
     * Adds the path of a specific pattern if that file exists
     */
    private boolean addPatternPath(Array<String> resources, int pattern, String color) {
        // The index is zero-padded to three digits and the color, if any, is appended. Pattern 7
        // gives "pattern007.vec", or "pattern007red.vec" with color "red". Passing an explicit
        // locale makes the digit formatting independent of the device default.
        final String path = this.path + String.format(Locale2.defaultLocale, "pattern%03d%s.vec", pattern, color == null ? "" : color);
        // Only paths that the app's file layer reports as existing are added. The return value
        // tells the caller which case happened.
        if (App.getInstance().getFiles().exists(path)) {
            resources.add(path);
            return true;
        }
        return false;
    }
}
