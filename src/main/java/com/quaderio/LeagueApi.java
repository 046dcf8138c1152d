/*
 * Static wrappers for the leagues REST endpoints. Each method formats a path from its ids, builds
 * an okhttp Request with RequestBuilder and sends it through the app's CachingApiClient. The
 * response lambda maps status codes to the caller's tasks or callbacks and returns true for the
 * codes it handles. For any other code it only logs and returns false, and the caller is not
 * called back. Callbacks run inside that lambda, so callers such as LeagueManager move work to the
 * main thread themselves.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.leagues.models.Award;
import okhttp3.Request;

public class LeagueApi {
    private static final Log log = new Log(LeagueApi.class);

    /**
     * PUT to the award's bonus path. success runs on a 2xx status, and failed runs on both 404
     * (league, user or award not valid) and 409 (already claimed).
     */
    public static void claimBonus(App app, String leagueId, String userId, String awardId, final Task success, final Task failed) {
        log.verbose("claimBonus leagueId=" + leagueId + " userId=" + userId + " awardId=" + awardId);

        final String url = String.format("api/leagues/league/%s/participants/%s/award/%s/bonus", leagueId, userId, awardId);

        final Request req = new RequestBuilder(app).url(url).put()
                .build();
        app.findManager(CachingApiClient.class).sendWithCallback(req, response -> {
            if (response.isSuccessful()) {
                log.verbose("Claim bonus successful");
                Task.Functions.run(success);
                return true;
            } else if (response.code() == 404) {
                log.verbose("League/User/Award not valid");
                Task.Functions.run(failed);
                return true;
            } else if (response.code() == 409) {
                log.verbose("Bonus already claimed");
                Task.Functions.run(failed);
                return true;
            } else {
                log.verbose("Failed");
            }

            return false;
        });
    }

    /**
     * PUT to the participant's complete path. A 409 also counts as success because the league is
     * already completed, so success runs for 2xx and 409. A 404 shows the legal notice instead,
     * and success does not run.
     */
    public static void completeLeague(App app, String leagueId, String userId, final Task success) {
        log.verbose("completeLeague leagueId=" + leagueId + ", userId=" + userId);

        final String url = String.format("api/leagues/league/%s/participants/%s/complete", leagueId, userId);

        final Request req = new RequestBuilder(app).url(url).put()
                .build();
        app.findManager(CachingApiClient.class).sendWithCallback(req, response -> {
            if (response.isSuccessful()) {
                log.verbose("League completed");
                Task.Functions.run(success);
                return true;
            } else if (response.code() == 404) {
                log.verbose("Unexpected state, trying to complete an invalid league");
                AppUtils.showLegalNotice();
                return true;
            } else if (response.code() == 409) {
                log.verbose("League already completed");
                Task.Functions.run(success);
                return true;
            } else {
                log.verbose("Failed");
            }

            return false;
        });
    }

    /**
     * GET of one award. A 2xx body is parsed into an Award through JsonCodecs.checkSerializable,
     * and a 404 hands the callback null.
     */
    public static void getAward(App app, String leagueId, String userId, String awardId, final Task.Consumer1<Award> callback) {
        log.verbose("getAward leagueId=" + leagueId + " userId=" + userId + " awardId=" + awardId);

        final String url = String.format("api/leagues/league/%s/participants/%s/award/%s", leagueId, userId, awardId);

        final Request req = new RequestBuilder(app).url(url).build();
        app.findManager(CachingApiClient.class).sendWithCallback(req, response -> {
            if (response.isSuccessful()) {
                log.verbose("Received award id=" + awardId);
                Task.Functions.accept(callback, JsonCodecs.checkSerializable(Award.class, response.body().string()));
                return true;
            } else if (response.code() == 404) {
                log.verbose("Award id=" + awardId + " eligible to win");
                Task.Functions.accept(callback, null);
                return true;
            } else {
                log.verbose("Failed");
            }

            return false;
        });
    }

    public static void getLeague(App app, String leagueId, final Task.Consumer1<League> callback) {
        log.verbose("getLeague id=" + leagueId);

        // Adds expand=user to the path; LeagueParticipant.populate reads a "user" entry whenever
        // one is present.
        final String request = String.format("api/leagues/league/%s?expand=user", leagueId);

        final Request req = new RequestBuilder(app).url(request).build();
        app.findManager(CachingApiClient.class).sendWithCallback(req, response -> {
            if (response.isSuccessful()) {
                log.verbose("Received league id=" + leagueId);
                // The body is read once, parsed into a map and loaded into a fresh League before
                // it reaches the callback.
                final ObjectMap jsonMap = (ObjectMap) new JsonReader().parse(response.body().string());
                final League league = new League();
                league.load(jsonMap);
                Task.Functions.accept(callback, league);
                return true;
            } else if (response.code() == 404) {
                log.verbose("League id invalid");
                Task.Functions.accept(callback, null);
                return true;
            } else {
                log.verbose("Failed");
            }

            return false;
        });
    }

    /**
     * GET of the user's current league. The callback gets (league, true) on 2xx, (null, true) on
     * 404 and (null, false) on 409. The second value is the eligibility flag that LeagueManager
     * uses as its active state.
     */
    public static void getUserLeague(App app, String userId, final Task.Consumer2<League, Boolean> callback) {
        log.verbose("getUserLeague");

        final Request req = new RequestBuilder(app).url(String.format("api/leagues/user/%s/league", userId)).build();
        app.findManager(CachingApiClient.class).sendWithCallback(req, response -> {
            if (response.isSuccessful()) {
                log.verbose("Received user league");
                final ObjectMap jsonMap = (ObjectMap) new JsonReader().parse(response.body().string());
                final League league = new League();
                league.load(jsonMap);
                Task.Functions.accept(callback, league, true);
                return true;
            } else if (response.code() == 404 || response.code() == 409) {
                // E.g. a 409 means no league and not eligible, so eligible is false.
                final boolean eligible = response.code() == 404;
                log.verbose("User is not in a league, eligible=" + (eligible ? "true" : "false"));
                Task.Functions.accept(callback, null, eligible);
                return true;
            } else {
                log.verbose("Failed");
            }

            return false;
        });
    }
}
