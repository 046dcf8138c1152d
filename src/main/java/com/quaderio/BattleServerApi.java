/*
 * Sends a battle's result and retry to the server and claims its rewards, each through one request
 * whose listener turns the reply into callbacks. submitResult builds the stats from the game's
 * play counters, timer and stamina, and hands back a GameResult carrying the reply's map.
 * loadResults wraps that same call so the caller supplies the consumer later. requestRewards and
 * decrementEnergy each send a single request and report only through the tasks they are given,
 * with no state kept between calls.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.app.api.DanceBattleWonRequest;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.context.GameResult;
import com.quaderio.energy.api.DecrementEnergyRequest;
import com.quaderio.minigame.api.BattleRetryRequest;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.reward.api.CollectEndGameRewardRequest;

/**
 * A battle's server calls: the result of the play goes to the server as "monster_battle_won" with
 * the stats that the game counted, and its reply (rewards, wallet) comes back as the result's
 * extras; rewards left pending are claimed by the battle's id.
 */
public class BattleServerApi implements GameServerApi {
	@Override
	public Task.Consumer1<Task.Consumer1<GdxMap<String, Object>>> loadResults(GameContext game, GameResult.Type type) {
		// Nothing is sent until the returned consumer is called. It passes no failure callback, so
		// a failed send still reaches onResults, with the extras of a bare GameResult that has no
		// server map.
		return onResults -> submitResult(game, type, null, result -> Task.Functions.accept(onResults, result.getExtras()));
	}

	@Override
	public void submitResult(GameContext game, GameResult.Type type, Callback callback, Task.Consumer1<GameResult> resultCallback) {
		final DanceBattleWonRequest request = new DanceBattleWonRequest();
		request.event_id = game.getMatch().getEventId();
		request.battle_id = game.getMatch().getEventId();
		request.stats = createStats(game, type);
		App.api().send(request, APIResponse.class, new ApiClient.ApiListener<DanceBattleWonRequest, APIResponse>() {
			@Override
			public void onResponse(DanceBattleWonRequest req, APIResponse response) {
				// A new GameResult of the requested type receives the reply's map as its extras,
				// so rewards and wallet data reach the caller only through getExtras.
				final GameResult result = new GameResult(type);
				result.setExtras(response.map);
				Task.Functions.accept(resultCallback, result);
			}

			@Override
			public void onFailure(DanceBattleWonRequest req, String errorMessage, int code) {
				// A failure goes to the callback when one is given, and then resultCallback is
				// never called. Without one, resultCallback gets a bare result of the same type,
				// so the game can still go on.
				if (callback != null) {
					callback.run();
				} else {
					Task.Functions.accept(resultCallback, new GameResult(type));
				}
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/** The stats of the play, as the game counted them. */
	private static DanceBattleWonRequest.BattleWonStats createStats(GameContext game, GameResult.Type type) {
		// The play counters come from the context's getCamera, typed as PlayStats.
		final PlayStats stats = game.getCamera();
		final DanceBattleWonRequest.BattleWonStats result = new DanceBattleWonRequest.BattleWonStats();
		result.score = stats.getScore();
		result.combo = stats.getCombo();
		result.boost = stats.getBoost();
		// The cast drops the fraction, so a stamina of 37.8 is sent as 37.
		result.stamina = (int) game.getService(Stamina.class).getStamina();
		result.time = game.getElapsedTime();
		// win is true only for WIN, while forfeit follows the type's own abort-or-forfeit test, so
		// a single type can set neither flag.
		result.win = type == GameResult.Type.WIN;
		result.forfeit = type.isAbortOrForfeit();
		// hits holds one entry per scoring judgement, in the order getScoringJudgements returns
		// them. Misses are counted apart and are not part of that array.
		result.hits = new Array<>();
		for (Difficulty.TimingJudgement judgement : Difficulty.TimingJudgement.getScoringJudgements()) {
			result.hits.add(countHits(stats, judgement));
		}
		result.misses = countHits(stats, Difficulty.TimingJudgement.MISS);
		return result;
	}

	/**
	 * Counts, for one timing judgement, the hits of each of the four note types.
	 */
	private static DanceBattleWonRequest.BattleWonStats.Hits countHits(PlayStats stats, Difficulty.TimingJudgement judgement) {
		final DanceBattleWonRequest.BattleWonStats.Hits hits = new DanceBattleWonRequest.BattleWonStats.Hits();
		hits.taps = stats.getHitCount(judgement, Note.NoteType.TAP);
		hits.swipes = stats.getHitCount(judgement, Note.NoteType.SWIPE);
		hits.holds = stats.getHitCount(judgement, Note.NoteType.HOLD);
		hits.mines = stats.getHitCount(judgement, Note.NoteType.MINE);
		return hits;
	}

	@Override
	public void requestRewards(App app, String gameId, Task callback) {
		// The reply and any failure are both ignored. The callback is run only from onFinished.
		app.getApiClient().send(new CollectEndGameRewardRequest(gameId), APIResponse.class, new ApiClient.ApiListener<APIRequest<APIResponse>, APIResponse>() {
			@Override
			public void onResponse(APIRequest<APIResponse> request, APIResponse response) {
			}

			@Override
			public void onFailure(APIRequest<APIResponse> request, String errorMessage, int code) {
			}

			@Override
			public void onFinished() {
				Task.Util.run(callback);
			}
		});
	}

	/**
	 * A retry spends the battle's energy again ("monster_battle_retry"): a refusal cancels; a reply
	 * first spends (the caller's loading screen replaces the game), then hands on the reply, which
	 * carries the battle to play again.
	 */
	@Override
	public void decrementEnergy(PlayMode mode, Task onCancel, Task onSpend, Task.Consumer1<DecrementEnergyRequest.DecrementEnergyResponse> callback) {
		App.api().send(new BattleRetryRequest(mode.getEventId()), DecrementEnergyRequest.DecrementEnergyResponse.class, new ApiClient.ApiListener<BattleRetryRequest, DecrementEnergyRequest.DecrementEnergyResponse>() {
			@Override
			public void onResponse(BattleRetryRequest request, DecrementEnergyRequest.DecrementEnergyResponse response) {
				Task.Util.run(onSpend);
				Task.Functions.accept(callback, response);
			}

			@Override
			public void onFailure(BattleRetryRequest request, String errorMessage, int code) {
				Task.Util.run(onCancel);
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
