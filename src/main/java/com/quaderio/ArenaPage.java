package com.quaderio;

import com.quaderio.world.arena.view.stage.ArenaPageLayout;

/** A single stage in the arena. Binds an ArenaStage to its view. */
public class ArenaPage extends ScreenModelPresenter<ArenaPage.ArenaPageState, ArenaPage.ArenaPageView> {
	public interface ArenaPageView extends ScreenModel.ScreenView {
		void select();

		void deselect();
	}

	/**
	 * Implements Listener with an empty onDone, so stage state ignores load completion.
	 */
	static class ArenaPageState extends ScreenModel<ArenaPageView> implements ArenaManager.Listener {
		@Override
		public void onDone() {}
	}

	public ArenaPage(App context, ArenaStage stage, ArenaStats stats, ArenaScreen.ArenaStageListener listener, PendingCallbacks pendingCallbacks) {
		super(new ArenaPageState(), new ArenaPageLayout(context, stage, stats, listener, pendingCallbacks));

		// Links the model to its view after the super constructor has stored both.
		model.setView(view);
	}
}
