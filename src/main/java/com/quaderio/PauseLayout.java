/*
 * Builds a pause screen with two gray buttons stacked in one column, resume above quit, and makes
 * the content catch touches. Each button's click runs the task held in its field at click time, so
 * the cancel and quit actions can be set before or after buildContent runs.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.gen.Strings;

/**
 * The pause screen of a game: one button resumes the game, the other quits it.
 */
public class PauseLayout extends BaseLayout implements PauseController.State {
    private final GameContext context;
    /**
     * Run by the resume button; stays null until setCancelAction is called.
     */
    private Task cancelAction;
    private Task quitAction;

    public PauseLayout(GameContext context) {
        // A null context is rejected here rather than at first use.
        this.context = Preconditions.checkNotNull(context);
    }

    public void setCancelAction(Task cancelAction) {
        this.cancelAction = cancelAction;
    }

    public void setQuitAction(Task quitAction) {
        this.quitAction = quitAction;
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        // Takes the touches so they do not reach the paused game behind.
        content.a(Touchable.enabled);

        final TextButton resumeButton = new TextButton(Strings.back, Style.Buttons.createGrayButton(null, false, false));
        resumeButton.b(new ClickListener() {
            @Override
            public void onClick() {
                Task.Functions.run(cancelAction);
            }
        });
        final TextButton quitButton = new TextButton(Strings.exitConfirm, Style.Buttons.createGrayButton(null, false, false));
        quitButton.b(new ClickListener() {
            @Override
            public void onClick() {
                Task.Functions.run(quitAction);
            }
        });
        // Ending the resume row puts quit on a row of its own below it.
        content.e(resumeButton).expand().row();
        content.e(quitButton).expand();
    }
}
