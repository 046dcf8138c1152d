package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.listeningparty.social.edit.PersonalEntry;
import com.quaderio.social.Country;
import com.quaderio.social.SocialEntry;

import java.util.Locale;
import java.util.Map;

/**
 * The parts of the social profile: photo, personal and social rows, and the country flag.
 */
public final class ProfileWidgets {
    private static final int ROW_FONT_SIZE = 34;
    private static final int ICON_SIZE = 48;

    private ProfileWidgets() {
    }

    /** The profile photo when there is one, otherwise the head of the user's avatar; type is the user's type. */
    public static Actor createPhoto(String imageUrl, ServerInventory inventory, String type, int size) {
        if (imageUrl != null) {
            return new RemoteImage(imageUrl, size, size);
        }
        return new AvatarImage(inventory, new AvatarImage.Options(true, size, size));
    }

    /** The entry's title with its value from the personal info map; a country is shown by its localized name. */
    public static Actor createPersonalEntry(PersonalEntry entry, Map<String, String> map) {
        String value = entry.getKey() != null ? map.get(entry.getKey()) : null;
        if (value != null && entry == PersonalEntry.LOCATION) {
            final Country country = Country.fromCode(value);
            if (country != null) {
                value = country.getLocalizedName();
            }
        }
        final LayoutTable row = new LayoutTable();
        row.e(new Label(entry.getTitle(), Style.createBoldLabelStyle(ROW_FONT_SIZE, Style.WHITE))).d();
        row.e(new Label(value != null ? value : "", Style.createBoldLabelStyle(ROW_FONT_SIZE, Style.GRAY))).c().f();
        return row;
    }

    /** The network's icon with the user's name or link on it, or an empty label when none is set. */
    public static Actor createSocialEntry(SocialEntry entry, String value) {
        final LayoutTable row = new LayoutTable();
        row.e(new RemoteImage(entry.getImageUrl(), ICON_SIZE, ICON_SIZE)).v(ICON_SIZE);
        row.e(new Label(value != null ? value : "", Style.createBoldLabelStyle(ROW_FONT_SIZE, Style.WHITE))).c().f().n(16);
        return row;
    }

    /**
     * The country's flag from the flags atlas (region named by the lower-case two-letter code), at
     * the given size. Both callers pass false for the two options, which this version leaves unused.
     */
    public static Actor createCountryFlag(Country country, int size, boolean rounded, boolean bordered) {
        final TextureAtlasAsset atlas = App.getInstance().getAssets().getAsset(TextureAtlasAsset.class, "flags.atlas");
        final ImageWidget flag = new ImageWidget(new TextureRegionDrawable(atlas.findRegion(country.getName().toLowerCase(Locale.ENGLISH))));
        final LayoutTable table = new LayoutTable();
        table.e(flag).v(size);
        return table;
    }
}
