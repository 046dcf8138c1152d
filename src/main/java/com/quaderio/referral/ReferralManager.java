/*
 * Keeps the referral data from the server's "init" response. The constructor registers a listener
 * for ApiReceivedEvent on the App event bus, and dispose unregisters it. Each "init" response
 * clears referralCode; when the response has a "referral" entry, that entry is converted into a
 * ReferralCode and its "referrer_rewards" list is stored as raw maps. The getters return whatever
 * the latest such response left behind.
 */
package com.quaderio.referral;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Disposable;
import com.quaderio.EventListener;
import com.quaderio.share.ViralShare;
import com.quaderio.util.Json;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class ReferralManager implements Disposable {
    public static class ReferralCode implements Serializable {
        public String code;
        public String youtube_id;
        public String banner_url;
        public Array<Reward> referrerRewards;
        public Array<Reward> referredRewards;
        public String title;
        public String text1;
        public String text2;
        public String text3;
        public TimeUtils.Countdown expire;
        public String monster_capsule_url;
        public String puzzle_piece_url;
        public String invite_background_url;
        public String facebookMessage;
        public String smsMessage;
        public ViralShare share;
    }

    private ReferralCode referralCode;
    /**
     * Raw reward maps, assigned only when an init response includes a referral section.
     */
    private Array<GdxMap<String, Object>> referrerRewards;

    public ReferralManager() {
        // The instance is the registration key, which dispose later passes to unregister.
        App.getEventBus().register(this, ApiClient.ApiReceivedEvent.class, createEventListener());
    }

    @Override
    public void dispose() {
        App.getEventBus().unregister(this);
    }

    /**
     * Null before the first init response and after any init response without a referral entry.
     */
    public ReferralCode getReferralCode() {
        return referralCode;
    }

    public Array<GdxMap<String, Object>> getReferrerRewards() {
        return referrerRewards;
    }

    /**
     * Creates a listener that reads the referral data from the "init" response.
     *
     * @return ApiClient event listener
     */
    private EventListener<ApiClient.ApiReceivedEvent> createEventListener() {
        return event -> {
            // Events for every other URL are ignored; event.url is dereferenced, so it must not be
            // null.
            if (event.url.equals("init")) {
                // Cleared first so that a response without referral data leaves no earlier code in
                // place.
                referralCode = null;
                if (event.responseMap.a("referral")) {
                    // A new Json instance is created for each matching event to build the
                    // ReferralCode.
                    referralCode = new Json().fromObject(ReferralCode.class, event.responseMap.g("referral"));
                    referrerRewards = event.responseMap.g("referral").h("referrer_rewards");
                }
            }
        };
    }
}
