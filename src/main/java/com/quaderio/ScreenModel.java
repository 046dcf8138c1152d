package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** Holds the view of a screen and receives its lifecycle calls.
 *
 * @param V Type of view this model manages */
public class ScreenModel<V extends ScreenModel.ScreenView> extends ListenerProxy<V> {

    public V view;

    public ScreenModel() {
    }

    /**
     * Final so the view passed in by ScreenModelPresenter is always stored as given.
     */
    public final void setView(V view) {
        this.view = view;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    /**
     * Lifecycle and content hooks a screen view must provide.
     */
    public interface ScreenView {
        void onShow();

        void setContent(Actor content);

        void onHide();

        Actor getContent();

        void onDispose();

        void onPause();

        void onResume();
    }
}
