package com.quaderio;

import com.quaderio.screen.ScreenManagerEvent;

/** Event to pass screen change info to listeners. */
public abstract class ScreenChangeEvent extends ScreenManagerEvent {
	/** The target node of this event */
	public final ScreenNode targetNode;
	/** Layer of the new node */
	public final ScreenLayer layer;
	/** Transition frame of the new node */
	public final ScreenTransition transition;
	/**
	 * The ScreenNode containing the Screen being dealt with in this event.
	 * Note: This may not be in the ScreenManager yet.
	 */
	public final ScreenNode screenNode;
	/** Call stack of when the event was created */
	public final StackTraceElement[] creationStack;

	public ScreenChangeEvent(ScreenNode targetNode, BaseScreen screen, ScreenLayer layer, ScreenTransition frame) {
		super();
		this.targetNode = targetNode;
		this.layer = layer;
		transition = frame;
		final ScreenNode node = screen.getNode();
		// A screen without a node yet gets a fresh ScreenNode, which is not added to any manager
		// here.
		screenNode = node != null ? node : new ScreenNode(screen);
		// The creation stack is captured only on desktop builds; elsewhere it is null.
		creationStack = AppConfig.isDesktop ? Thread.currentThread().getStackTrace() : null;
	}

	@Override
	public void onExecute() {
		super.onExecute();
		// The node's transition is set before the transition is bound to the screen.
		screenNode.setTransition(transition);
		transition.setScreen(screenNode.getScreen());
	}
}
