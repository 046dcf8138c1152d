/*
 * One chest slot as received in chest data: its state string, URL strings, rewards, wait times and
 * prices. getState parses the stored string on each call, and getCurrencyCost uses that state to
 * price opening the chest now. createOpenPopup packages that price into a reward popup that opens
 * only when the returned Task runs.
 */
package com.quaderio.ui.chest;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.ChestPurchaseSource;
import com.quaderio.FadeInTransition;
import com.quaderio.Task;
import com.quaderio.currency.Currency;
import com.quaderio.gacha.details.GachaRewardDetailsLayout;
import com.quaderio.platform.OffersOS;
import com.quaderio.player.items.Price;
import com.quaderio.quests.Quest;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class ChestSlotData implements Serializable {
    public String id;
    public String slotState;
    public String rewardText;
    public String backgroundUrl;
    public String largeChestUrl;
    public String openChestUrl;
    public String closedChestUrl;
    /**
     * Currency id used for the open price; it is "gold" unless the data supplies another.
     */
    public String currencyType = "gold";
    public Array<Reward> guaranteedRewards;
    public Array<Reward> possibleRewards;
    public ObjectMap<String, Object> oddsPopupData;
    public Quest.GoInfo action;

    public String popupTitle;
    public String popupSubtitle;

    /**
     * Full wait in seconds. It seeds resetWaitTime and prices slots whose countdown has not
     * started.
     */
    public int totalWaitTime;
    /**
     * Minutes of waiting that one unit of currency skips; the cost divides by it.
     */
    public float minutesPerCurrency;

    //The cost returned while the slot is in the PURCHASE state.
    public int purchaseAmount;

    public TimeUtils.Countdown waitTime;

    public ObjectMap<String, Object> featuredMonster;

    public int getCurrencyCost() {
        long waitTimeMillis;
        switch (getState()) {
            case OPEN:
                return 0;
            case PURCHASE:
                return purchaseAmount;
            case UNLOCKED:
                waitTimeMillis = waitTime.getMillisLeft();
                break;
            default:
                waitTimeMillis = totalWaitTime * 1000;
        }

        // The cost of skipping a wait is never below 1.
        return Math.max(1, Math.round(TimeUnit.MILLISECONDS.toMinutes(waitTimeMillis) / minutesPerCurrency));
    }

    /**
     * Parses slotState on every call, so an unknown string throws IllegalStateException here and
     * in every caller.
     */
    public ChestManager.SlotState getState() {
        return ChestManager.SlotState.fromString(slotState);
    }

    public Task createOpenPopup(final OffersOS.AdNetwork adNetwork) {
        GachaRewardDetailsLayout.PopupConfig popupConfig = new GachaRewardDetailsLayout.PopupConfig(null);
        // The price is fixed when the popup is built, so a countdown that keeps running does not
        // change the cost shown.
        popupConfig.price = new Price(Currency.CurrencyType.fromId(currencyType), getCurrencyCost());
        popupConfig.openText = openChestUrl;
        popupConfig.closedText = closedChestUrl;
        popupConfig.subtitle = id;
        popupConfig.hasPrice = true;
        popupConfig.rewardSource = new ChestPurchaseSource(popupConfig.subtitle, popupConfig.price, adNetwork);
        // Nothing is shown until the returned Task runs. It then opens the "screens.gacha.spinall"
        // route on the overlay stage through the static App accessors.
        return () -> App.getStageManager().overlay().open(null, (BaseScreen) App.getRouteManager().createScreen("screens.gacha.spinall", popupConfig), new FadeInTransition()).start();
    }

    public void resetWaitTime() {
        waitTime = new TimeUtils.Countdown(totalWaitTime);
    }

    public void setWaitTime(float seconds) {
        waitTime = new TimeUtils.Countdown(seconds);
        // A countdown at or below zero on an UNLOCKED slot moves it to OPEN. name() stores "OPEN",
        // which getState still accepts because fromString lowercases it.
        if (seconds <= 0 && ChestManager.SlotState.fromString(slotState) == ChestManager.SlotState.UNLOCKED) {
            slotState = ChestManager.SlotState.OPEN.name();
        }
    }
}
