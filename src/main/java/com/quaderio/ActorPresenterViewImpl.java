package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * View that holds the one actor it is given as its content.
 */
public class ActorPresenterViewImpl implements ActorPresenterView {
    private Actor content;

    @Override
    public void onShow() {

    }

    @Override
    public void setContent(Actor content) {
        this.content = content;
    }

    @Override
    public void onHide() {

    }

    @Override
    public Actor getContent() {
        return content;
    }

    @Override
    public void onDispose() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
