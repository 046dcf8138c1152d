/*
 * Maps HUD button names to button kinds and decides whether each is available. Each constant holds
 * one or more names: the first is the primary name used for lock checks, and any others are extra
 * aliases accepted by fromName.
 */
package com.quaderio.vw.systems;

import com.quaderio.App;
import com.quaderio.BeatTvArticleManager;
import com.quaderio.Events;

@Deprecated
public enum HUDButtonType {
    BEAT_TV("beat_tv"),
    CAMERA("camera"),
    CLOSET("closet"),
    EVENT("tournament"),
    EVENT_NOTROOP("tournament_notroop", "tournament"),
    GACHA("gacha", "store"),
    GOALS("goals"),
    GROUP("group"),
    LEAGUE("league"),
    MAP("map"),
    MGMT("management"),
    MORE("more"),
    PROFILE("profile"),
    SALE("sale"),
    SOCIAL("social", "chat"),
    TROOP("troop");

    private final String[] names;

    /**
     * Linear search through every name of every constant in declaration order; an unknown name
     * returns null and a null name throws. E.g. "chat" gives SOCIAL, and "tournament" gives EVENT
     * because EVENT is declared before EVENT_NOTROOP.
     */
    public static HUDButtonType fromName(String name) {
        for (HUDButtonType type : values()) {
            for (String alias : type.names) {
                if (name.equals(alias)) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * Every constant passes at least one name, which getPrimaryName relies on.
     */
    HUDButtonType(String... aliasNames) {
        names = new String[aliasNames.length];
        for (int i = 0; i < aliasNames.length; i++) {
            names[i] = aliasNames[i];
        }

    }

    public String getPrimaryName() {
        return names[0];
    }

    public boolean isAvailable() {
        // Reports unavailable when the primary name is locked. BEAT_TV is also unavailable when
        // there are no articles.
        if (App.getManager(Events.class).isLocked(getPrimaryName())) {
            return false;
        }
        return this != BEAT_TV || App.getManager(BeatTvArticleManager.class).hasArticles();
    }
}
