/*
 * Handles the two outcomes of the pause menu for a match: a confirmed forfeit runs the forfeit
 * action and then refreshScreen, and a resume request runs the resume action.
 */
package com.quaderio;

public class PauseController extends ControllerBase<PauseController.State> {

    private final GameContext context;
    private final Action resumeAction;
    private final Action forfeitAction;
    private boolean resuming;

    public PauseController(GameContext context, Action resumeAction, Action forfeitAction) {
        this.context = Preconditions.checkNotNull(context);
        this.resumeAction = resumeAction;
        this.forfeitAction = forfeitAction;
        log.info("PauseController created");
    }

    @Override
    public void onAttach() {
        log.info("PauseController#onCreate");
    }

    @Override
    protected void onStateSet() {
        log.info("PauseController#onViewCreated");
    }

    public void onForfeitConfirmed() {
        log.info("Confirmed the forfeit, close everything");

        Action.Functions.run(forfeitAction);
        refreshScreen();
    }

    public void onResumeRequested() {
        // Return to the match when requested.
        log.info("Player wishes to cancel the quit, resume the game");
        // resuming is only ever set to true here, so the resume action runs at most once per
        // controller and later requests only log.
        if (resuming) {
            log.info("Game is already resuming");
        } else {
            log.info("Resuming");
            resuming = true;
            Action.Functions.run(resumeAction);
        }
    }

    public interface State extends ControllerBase.ControllerState {
    }
}
