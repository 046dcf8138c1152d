/*
 * Arena screen that shows one ArenaPage per arena stage in a vertical Pager, with a chat header
 * above. onAction registers the screen with ArenaManager and its stats, and holds the caller's
 * callback until onDone if loading has not finished; dispose removes both registrations. setView
 * reads the stage list, so it relies on the manager having loaded. Stage changes reported by the
 * stats are turned into a popup action that animates the affected pages and slides the pager to
 * the new stage.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.matchmaking.MatchmakingScreen;
import com.quaderio.debug.Log;
import com.quaderio.downloader.ui.manager.DownloadManagerScreen;
import com.quaderio.vw.popups.PopupDisplaySystem;
import com.quaderio.world.arena.view.stage.ArenaPageLayout;

import java.util.List;

/** UI for the arena */
public class ArenaScreen extends WorldContentController implements ArenaManager.Listener, ArenaStats.StatsListener {
	/**
	 * Callbacks each page uses to ask the screen to start a battle, react to a stage result, or
	 * return to the start stage.
	 */
	public interface ArenaStageListener {
		void onStart();

		void onStageResult(boolean refresh);

		void onReset();
	}

	private final Log log = new Log(getClass());

	private final ArenaManager arenaService;
	private Pager pager;
	private ArenaPage[] pages;
	private Task pendingCallback;

	/**
	 * Static so the assets can be queued before a screen exists; getBundle calls it on a fresh
	 * bundle.
	 */
	public static AssetBundle prepareAssets(AssetBundle bundle) {
		ArenaPageLayout.loadAssets(bundle);
		ChatBubbleButton.preloadAssets(bundle);
		return bundle;
	}

	public ArenaScreen(App app, String back) {
		super(app, back);
		arenaService = Preconditions.checkNotNull(app.findManager(ArenaManager.class));
	}

	@Override
	public void dispose() {
		// Undoes both registrations made in onAction.
		arenaService.remove(this);
		arenaService.getStats().remove(this);
	}

	@Override
	public AssetBundle getBundle() {
		return prepareAssets(new AssetBundle());
	}

	@Override
	public void onAction(Task callback) {
		log.verbose("initialize");
		arenaService.add(this);
		arenaService.getStats().add(this);

		if (arenaService.isLoaded()) {
			log.verbose("Already initialized");
			Task.Functions.run(callback);
		} else {
			log.verbose("Not initialized, pending");
			pendingCallback = callback;
		}
	}

	@Override
	public void setView(LayoutTable root) {
		final List<ArenaStage> stages = arenaService.getStages();
		// One page per stage, and all pages share a single PendingCallbacks instance.
		pages = new ArenaPage[stages.size()];
		final PendingCallbacks pendingCallbacks = new PendingCallbacks();
		for (int i = 0, n = stages.size(); i < n; i++) {
			pages[i] = new ArenaPage(context, stages.get(i), arenaService.getStats(), new ArenaStageListener() {

				@Override
				public void onStart() {
					// Starting asks the purchase flow to approve the arena price. On approval, a
					// full inventory or songs that are not ready each abort, and otherwise
					// matchmaking opens; on denial nothing happens.
					final CurrencyPurchaseFlow flow = context.findManager(CurrencyPurchaseFlow.class);
					flow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(arenaService.getPrice()) {

						@Override
						public void onApproved() {
							if (!DanceBattleLauncher.checkInventoryFull(context)) {
								return;
							}
							if (!DownloadManagerScreen.ensureIdsReady(context, arenaService.getSongs())) {
								return;
							}
							context.getStages().open(null, new MatchmakingScreen(context, "arena", null, null)).commit();
						}

						@Override
						public void onDenied() {
						}
					});

				}

				@Override
				public void onReset() {
					pager.activatePage(getStartStage());
				}

				@Override
				public void onStageResult(boolean refresh) {
					// A refresh walks back to the start stage one page at a time, while other
					// results slide straight to it.
					if (refresh) {
						scrollToStart();
					} else {
						pager.setPage(getStartStage(), new TimedSlideTransition());
					}
				}
			}, pendingCallbacks);
		}

		final int startStage = getStartStage();
		// The pager opens on the player's stage while the arena is available, and otherwise on the
		// last page.
		pager = new Pager(arenaService.isAvailable() ? startStage : pages.length - 1, pages);
		pager.addListener(SwipeListeners.createSwipeListener(direction -> {
			switch (direction) {
				case UP:
					// Swiping up moves one page forward and swiping down one back, clamped to
					// 0..pages.length-1. With 5 pages at index 4, index 5 clamps to 4.
					pager.setPage(Math.max(0, Math.min(pages.length - 1, pager.getCurrentIndex() + 1)), new TimedSlideTransition());
					break;
				case DOWN:
					pager.setPage(Math.max(0, Math.min(pages.length - 1, pager.getCurrentIndex() - 1)), new TimedSlideTransition());
					break;
			}
		}));
		// If the pager is on the start stage the arena is paused at once. Otherwise, for an
		// unavailable arena, the first transition schedules scrollToStart 0.5 s after it begins.
		if (pager.getCurrentIndex() == startStage) {
			arenaService.setPaused(true);
		} else if (!arenaService.isAvailable()) {
			pager.setTransitionObserver(new AnimationListener() {
				@Override
				public void onUpdate(float delta) {}

				@Override
				public void onStart() {
					pager.addAction(Actions.after(0.5f, () -> scrollToStart()));
				}

				@Override
				public void onFinish() {
				}
			});
		}
		root.add(pager, createHeader()).grow().expand();
	}

	@Override
	public void onDone() {
		// Runs the callback that onAction deferred.
		Task.Functions.run(pendingCallback);
	}

	@Override
	public void onEloChanged(ArenaStats stats, int newElo) {

	}

	@Override
	public void onStageChanged(ArenaStats stats, int oldStage, int newStage) {
		log.verboseFormat("onStageChanged %d, %d", oldStage, newStage);
		// A negative old stage has no page to animate from, so no popup is posted.
		if (oldStage < 0) {
			return;
		}
		// The action runs through the popup system. It selects the old page, deselects the new one
		// when moving forward, selects it again, then slides the pager there.
		context.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.ActionScreen.create(() -> {
			pages[oldStage].view.select();
			if (newStage > oldStage) {
				pages[newStage].view.deselect();
			}
			pages[newStage].view.select();
			pager.setPage(newStage, new TimedSlideTransition());
		}, null)));
	}

	private Actor createHeader() {
		return new LayoutTable() {
			{
				final ChatChannel channel = context.findManager(ChatManager.class).channel("arena");
				final ChatChannel history = context.findManager(ChatManager.class).channel("arena");
				add(new ChatBubbleButton(context, channel, history, true)).grow().padTop(14).padBottom(7).fill().expandX();
			}
		};
	}

	private int getStartStage() {
		// The start stage is the player's current stage as held by the arena stats.
		return arenaService.getStats().getStage();
	}

	/** Scroll to the start stage */
	private void scrollToStart() {
		final int startStage = getStartStage();

		if (pager.getCurrentIndex() == startStage) {
			return;
		}

		// The arena is paused while the pager steps across pages.
		arenaService.setPaused(true);

		// Step one page at a time until the start stage is reached
		pager.setTransitionObserver(t -> {
			// Each finished transition triggers the next one-page step toward the start stage.
			// From index 5 with start stage 2 the steps are 4, 3 and 2, after which the observer
			// clears itself.
			if (pager.getCurrentIndex() != startStage) {
				int s = pager.getCurrentIndex() + (pager.getCurrentIndex() > startStage ? -1 : 1);
				pager.activatePage(s);
				pager.setPage(s, new TimedSlideTransition(0.1f, Interpolation.pageSlide));
			} else {
				pager.setTransitionObserver((Task.Consumer1) null);
			}
		});
		// This first step starts the chain, and the observer above continues it.
		int s = pager.getCurrentIndex() + (pager.getCurrentIndex() > startStage ? -1 : 1);
		pager.activatePage(s);
		pager.setPage(s, new TimedSlideTransition(0.1f, Interpolation.pageSlide));
	}
}
