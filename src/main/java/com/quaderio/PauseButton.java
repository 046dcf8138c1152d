package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.quaderio.dance.game.play.game.BaseView;

/**
 * The corner button of a pausable game: a tap asks the game to pause.
 */
public class PauseButton extends BaseView {
    private static final float SIZE = 80f;

    public PauseButton(final GameContext game) {
        super(game);
        e(SIZE, SIZE);
        b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getEvents().post(new App.PauseEvent());
            }
        });
    }
}
