/*
 * Shows the given actor as the content of a new view, paired with a fresh, empty model.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ActorPresenter extends ScreenModelPresenter<ActorPresenterModel, ActorPresenterView> {
    public ActorPresenter(Actor actor) {
        super(new ActorPresenterModel(), new ActorPresenterViewImpl());
        view.setContent(actor);
    }
}
