/*
 * Holds widget id strings as public static fields, each a lowercase dot-separated key; the fields
 * are not final, so any code can reassign them, and the private constructor blocks instantiation.
 */
package com.quaderio;

/**
 * Identifiers of widgets.
 *
 */
public final class WidgetIds {
    public static String crewTabLayout = "crew.tab.layout";

    public static String claimCurrency = "claim.currency";
    public static String tutorialPopupStyler = "tutorial.popup.styler";

    public static String zoneWidget = "zone.widget";

    public static String worldUtilityCell = "world.utility.cell";

    public static String userProfileScreen = "user.profile.screen";

    public static String monsterStorage = "monster.storage";

    public static String userListLayout = "user.list.layout";

    private WidgetIds() {
    }

}
