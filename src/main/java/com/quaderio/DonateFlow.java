/*
 * Helpers that run an energy spend for a donation. createDonateState copies DonateParams into a
 * DanceEnergyConfig. finishDonate presses the controller's button when there is a controller,
 * shows a spinner on the button, posts a reconnect-start event and hands the state to
 * EnergyActions.useEnergy. The callbacks it passes come from createDonateCallback. On dismissal or
 * retry they post the reconnect-end event, lay out the controller, release the button and dismiss
 * the spinner. On a result they tag the data with the team index and a battle-royale flag, then
 * dispatch it.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.energy.EnergyConfig;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.engagecards.DanceSlideupMode;
import com.quaderio.ui.util.Spinner;
import com.quaderio.vw.interactions.Interaction;
import com.quaderio.vw.switchplace.reconnect.AutoReconnectSystem;

/** Donate energy flow helpers */
public class DonateFlow {
	/** Context for donate operations */
	public static class DonateContext {
		public Interaction interaction;
		public int teamIndex;
		public ControllerScreen controller;
		public Button button;
	}

	public static DanceEnergyConfig createDonateState(DonateParams params, Array<PlayerMonster> members, DanceSlideupMode slideupMode) {
		DanceEnergyConfig donateState = new DanceEnergyConfig(params.amount, params.itemId, params.minAmount, params.minCurrency);
		donateState.sliderIndex = params.count;
		// A null difficulty becomes level 0.
		donateState.difficulty = params.difficulty != null ? params.difficulty.level : 0;
		donateState.songIndex = params.bonus;
		donateState.energyType = params.currency;
		donateState.slideupMode = slideupMode;
		return donateState;
	}

	public static void finishDonate(final BaseScreen screen, EnergyConfig.EnergyUse donateState, final DonateContext context) {
		if (context.controller != null) {
			context.controller.render();
			context.controller.pressButton(context.button);
		}
		// The spinner is shown for any non-null button, even when no controller is set.
		if (context.button != null) {
			Spinner.showBar(context.button);
		}
		App.getEventBus().post(new AutoReconnectSystem.ReconnectStartEvent());
		EnergyActions.useEnergy(donateState, createDonateCallback(screen, context));
	}

	/** Creates callbacks for donate energy usage */
	public static EnergyActions.Callbacks createDonateCallback(final BaseScreen screen, final DonateContext context) {
		return new EnergyActions.Callbacks() {
			@Override
			public void onDismissed() {
				App.getEventBus().post(new AutoReconnectSystem.ReconnectEndEvent());
				if (context.controller != null) {
					context.controller.layout();
					context.controller.releaseButton(context.button);
				}
				Spinner.dismiss();
			}

			@Override
			public void onRetry() {
				// Retry takes the same cleanup path as dismissal, so the reconnect-end event is
				// posted either way.
				onDismissed();
			}

			@Override
			public void onResult(ObjectMap<String, Object> data) {
				// This path does not run the dismissal cleanup itself.
				data.a("team_index", context.teamIndex);
				data.a("skip_save_me", context.interaction.map.c("battle_royale"));
				InteractionHooks.dispatch(screen, context.interaction, data, null, context.controller);
			}
		};
	}
}
