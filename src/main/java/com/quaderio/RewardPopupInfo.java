/*
 * Parses a popup description map into a plain holder of texts, image, price, countdown, rewards
 * and optional action, leaving the callbacks for the caller to attach.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.player.items.Price;
import com.quaderio.quests.Quest;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.util.List;

/**
 * Defines a configurable popup.
 */
public class RewardPopupInfo {
    public Quest.GoInfo action;
    public Price actionPrice;
    public String actionText;
    public String body;
    public String cancelConfirmation;
    public String cancelText;
    public TimeUtils.Countdown countdown;
    public String featureText;
    public String image;
    public String rewardTitle;
    public List<Reward> rewards;
    public String title;
    /**
     * Not set by parse; the caller assigns these callbacks.
     */
    public Task cancelCallback;
    public Task actionCallback;

    /**
     * cancel_text is required and passed through checkNotNull, and a missing title becomes "", so
     * title is never null afterwards. action, rewards and featureText stay null unless their keys
     * pass the map's a check, while action_price and countdown are always handed to their parsers.
     */
    public static RewardPopupInfo parse(GdxMap<String, Object> map) {
        RewardPopupInfo info = new RewardPopupInfo();
        if (map.a("action")) {
            info.action = Quest.GoInfo.fromMap(map.g("action"));
        }
        info.actionPrice = Price.fromMap(map.g("action_price"));

        info.actionText = map.i("action_text");
        info.body = map.i("body");
        info.cancelConfirmation = map.i("cancel_confirmation");
        info.cancelText = Preconditions.checkNotNull(map.i("cancel_text"));
        info.countdown = TimeUtils.Countdown.fromMap(map, "countdown");
        info.image = map.i("image");
        info.rewardTitle = map.i("reward_title");
        if (map.a("rewards")) {
            info.rewards = Reward.fromMaps(map.h("rewards"));
        }
        info.title = map.i("title");

        if (info.title == null) info.title = "";

        if (map.a("feature_text")) {
            info.featureText = map.i("feature_text");
        }
        return info;
    }
}
