/*
 * Feature that tracks the player's league and whether leagues are active, posting bus events when
 * either changes. refresh runs on enable and after award claims: it asks LeagueApi for the user's
 * league and applies the result on the main thread. A static award cache lets fetchAward answer
 * without a request, and completing a league empties it.
 */
package com.quaderio;

import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.leagues.models.Award;
import com.quaderio.ui.utility.UtilityBar;

public class LeagueManager extends Feature {
    /**
     * Keyed by award id; being static, it is shared by every manager instance.
     */
    public static final AwardCache<String, Award> awards = new AwardCache<>();
    /** Handler of league battles for the app's BattleSystem. */
    public static final BattleSystem.Handler BATTLE_HANDLER = new BattleSystem.Handler() {
    };

    private League league;
    private boolean active;
    private boolean loaded;

    public static class AwardEvent extends Event {
        public final String awardId;

        AwardEvent(String awardId) {
            this.awardId = Preconditions.requireValue(awardId);
        }
    }

    public static class LeagueChangedEvent extends Event {
        public final League league;

        LeagueChangedEvent(League league) {
            this.league = league;
        }
    }

    public static class ActiveChangedEvent extends Event {}

    public LeagueManager(App app) {
        super(app);
    }

    public void claimAward(String leagueId, String userId, String awardId) {
        LeagueApi.claimBonus(app, leagueId, userId, awardId, () -> {
            final Award award = awards.get(awardId);
            if (award != null) {
                // A claimed bonus triples the cached score, e.g. 40 becomes 120; an award that is
                // not cached is left alone.
                award.setScore(award.getScore() * 3);
            }

            app.getEvents().post(new AwardEvent(awardId));

            // AwardEvent is posted from the response callback itself, while refresh is moved to
            // the main thread; a failed claim refreshes too.
            ThreadUtils.runOnMainThread(this::refresh);
        }, () -> ThreadUtils.runOnMainThread(this::refresh));
    }

    public void completeLeague(String leagueId, String userId) {
        LeagueApi.completeLeague(app, leagueId, userId, () -> ThreadUtils.runOnMainThread(() -> {
            awards.clear();
            setLeague(null);
        }));
    }

    public void fetchAward(String awardId, final Task.Consumer1<Award> callback) {
        if (league == null) {
            Task.Functions.accept(callback, null);
            return;
        }

        // A non-null cached award is returned at once. Otherwise the award is requested, and
        // whatever arrives, null included, is stored and passed on.
        final Award award = awards.get(awardId, null);
        if (award != null) {
            Task.Functions.accept(callback, award);
            return;
        }

        final String leagueId = league.getLeagueId();
        final PlayerSession player = app.findManager(PlayerSession.class);

        LeagueApi.getAward(app, leagueId, player.getUser().userId, awardId, award1 -> ThreadUtils.runOnMainThread(() -> {
            awards.put(awardId, award1);
            Task.Functions.accept(callback, award1);
        }));
    }

    public League getLeague() {
        return league;
    }

    public void setLeague(League l) {
        // Compares with League.equals, so a reloaded league with the same id, participants and
        // countdown posts nothing. A non-null league turns active on, while null leaves active as
        // it is.
        if (league != null ? !league.equals(l) : l != null) {
            league = l;
            app.getEvents().post(new LeagueChangedEvent(league));
            if(l != null) {
                setActive(true);
            }
        }
    }

    public boolean isLeaguesEnabled() {
        return active && RemoteConfig.LEAGUES_ENABLED.getBoolean();
    }

    private void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            app.getEvents().post(new ActiveChangedEvent());
            app.getEvents().post(new UtilityBar.RefreshEvent());
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void refresh() {
        final PlayerSession player = app.findManager(PlayerSession.class);

        LeagueApi.getUserLeague(app, player.getUser().userId, (l, eligible) -> ThreadUtils.runOnMainThread(() -> {
            if (!loaded) {
                loaded = true;
            }
            // setLeague runs before setActive, so eligibility has the last word: a 409 gives no
            // league and inactive, and a 404 gives no league but active.
            setLeague(l);
            setActive(eligible);
        }));
    }

    @Override
    protected void onEnable() {
        refresh();
    }

    @Override
    protected void onDisable() {
        // Clears the league without posting LeagueChangedEvent; active and loaded keep their
        // values.
        league = null;
    }
}
