/*
 * Lists the profile fields and pickers that the social screens can open, each with a lookup key, a
 * title and a set of selectable options. buildEntries turns a constant into SocialListScreen
 * options whose renderers draw a row for a given selected flag, sometimes led by a remove row with
 * a null value. SocialListScreen uses the key to find the current choice; MESSAGE, REPORT and
 * PHOTO have no key.
 */
package com.quaderio.listeningparty.social.edit;

import com.badlogic.gdx.utils.Array;
import com.quaderio.SocialWidgets;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.App;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.listeningparty.social.list.SocialListScreen;
import com.quaderio.social.Country;
import com.quaderio.social.SocialProfile;
import com.quaderio.util.Gender;

public enum PersonalEntry {
    /**
     * The flag adds a leading remove row; the string is the key looked up in the selection map.
     */
    GENDER(true, "gender"),
    LOCATION(true, "country"),
    AGE(true, "age"),
    BIO(true, "biography"),
    MESSAGE(true,null),
    REPORT(false,null),
    PHOTO(false,null);

    /**
     * Whether the entries list for this option starts with a remove (x) row
     */
    private final boolean includeRemove;

    /**
     * Null for entries with no stored value, which makes SocialListScreen mark no row as selected.
     */
    private String key;

    PersonalEntry(boolean includeRemove, String key) {
        this.includeRemove = includeRemove;
        this.key=key;
    }

    /**
     * Builds the entries list for this state, with the removal item if necessary
     */
    public Array<SocialListScreen.Option<?>> buildEntries() {
        Array<SocialListScreen.Option<?>> entries =  new Array<>();

        if (includeRemove) {
            // Its null value never matches a stored selection, so this row is never drawn as
            // selected.
            entries.add(new SocialListScreen.Option<>(null, SocialWidgets::createRemoveRow));
        }

        // BIO and MESSAGE have no case here, so their list holds only the remove row.
        switch(this) {
            case LOCATION:
                for (Country c : Country.listSorted()) {
                    // Rows follow Country.listSorted order, and each lambda captures its own
                    // country.
                    entries.add(new SocialListScreen.Option<>(c, (selected) -> SocialWidgets.createCountryRow(c, 40f, true, selected)));
                }
                break;
            case GENDER:
                for (Gender g : Gender.values()) {
                    entries.add(new SocialListScreen.Option<>(g, (selected) -> SocialWidgets.createGenderRow(g, selected)));
                }
                break;
            case AGE:
                // Ages 12 through 100 inclusive give 89 rows; their Integer values turn into
                // strings that can match a stored age.
                final int MIN_USER_AGE=12;
                final int MAX_USER_AGE=100;
                for (int i = MIN_USER_AGE; i<=MAX_USER_AGE; i++) {
                    // An effectively final copy, so the lambda can capture this iteration's age.
                    final int age = i;
                    entries.add(new SocialListScreen.Option<>(i, (selected)->{
                       return new Label(String.valueOf(age), Style.createBoldLabelStyle(39, SocialWidgets.colorFor(selected)));
                    }));

                }
                break;
            case REPORT:
                for (SocialProfile.ReportReason r:SocialProfile.ReportReason.values()) {
                    entries.add(new SocialListScreen.Option<>(r, (selected)->{
                        return new Label(r.getLabel(), Style.createBoldLabelStyle(39, SocialWidgets.colorFor(selected)));
                    }));
                }
                break;
            case PHOTO:
                for (SocialProfile.PhotoType p: SocialProfile.PhotoType.values()) {

                    // The take-a-photo choice is left out when the OS reports no camera support.
                    if(p ==SocialProfile.PhotoType.TAKE_A_PHOTO && !App.getOs().supportsCamera()) {
                        continue;
                    }

                    entries.add(new SocialListScreen.Option<>(p, (selected) -> {
                        // Photo rows ignore the selected flag and are always white.
                        return new Label(p.getLabel(), Style.createBoldLabelStyle(39, Style.WHITE));
                    }));
                }
                break;
        }
        return entries;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        switch (this) {
            case LOCATION:
                return Strings.locationTitle;
            case GENDER:
                return Strings.genderTitle;
            case AGE:
                return Strings.ageTitle;
            case REPORT:
                return Strings.reportTitle;
            case BIO:
                return Strings.bioTitle;
            case MESSAGE:
                return Strings.messageTitle;
        }

        // PHOTO has no title case, so it reaches this point: a non-fatal IllegalStateException is
        // logged and null is returned.
        AppUtils.logNonFatal(new IllegalStateException("No enum state"));
        return null;
    }
}
