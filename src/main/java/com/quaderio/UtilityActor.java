/*
 * Chooses, once at construction, the actor shown for a utility bar slot. Each of the four currency
 * types uses a CurrencyUtilityActor for the matching currency. LEAGUE uses a league rank actor
 * built with theme NONE, and any other type stores null.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.currency.Currency;
import com.quaderio.screen.annotations.ScreenAnnotations.InsertUtility.UtilityType;
import com.quaderio.ui.utility.UtilityBar;

public class UtilityActor implements ActorProvider {
    private final Actor actor;

    public UtilityActor(App context, UtilityType utilityType, boolean reversed, boolean scaled) {
        switch (utilityType) {
            case PREMIUM:
                actor = new CurrencyUtilityActor(context, Currency.CurrencyType.PREMIUM, reversed, scaled).getDefaultActor();
                break;
            case FREE:
                actor = new CurrencyUtilityActor(context, Currency.CurrencyType.FREE, reversed, scaled).getDefaultActor();
                break;
            case LIVES:
                actor = new CurrencyUtilityActor(context, Currency.CurrencyType.LIVES, reversed, scaled).getDefaultActor();
                break;
            case ARENA_ENERGY:
                actor = new CurrencyUtilityActor(context, Currency.CurrencyType.ARENA_ENERGY, reversed, scaled).getDefaultActor();
                break;
            case LEAGUE:
                actor = new LeagueRankUtilityActor(context, reversed, scaled).getActor(UtilityBar.AppTheme.NONE);
                break;
            default:
                actor = null;
                break;

        }
    }

    @Override
    public Actor getActor(UtilityBar.AppTheme theme) {
        // The theme argument is ignored; the actor chosen in the constructor is returned every
        // time, and it may be null.
        return actor;
    }
}
