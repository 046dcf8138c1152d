/*
 * Server calls of a game: results loaded or submitted per GameResult type, rewards requested per
 * game id, and energy decremented per play mode. loadResults returns a consumer that takes the
 * receiver of the result map.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.game.play.context.GameResult;
import com.quaderio.energy.api.DecrementEnergyRequest;

public interface GameServerApi {
	Task.Consumer1<Task.Consumer1<GdxMap<String, Object>>> loadResults(GameContext game, GameResult.Type type);

	void submitResult(GameContext game, GameResult.Type type, Callback callback, Task.Consumer1<GameResult> resultCallback);

	void requestRewards(App app, String gameId, Task callback);

	void decrementEnergy(PlayMode mode, Task onSuccess, Task onFailure, Task.Consumer1<DecrementEnergyRequest.DecrementEnergyResponse> callback);

	interface Callback {
		void run();
	}
}
