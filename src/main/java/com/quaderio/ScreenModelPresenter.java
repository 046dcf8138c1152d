package com.quaderio;

/** Binds a screen model to its view and forwards start and stop to an optional listener.
 *
 * @param V Type of view this presenter manages
 * @param C Type of model this presenter controls */
public class ScreenModelPresenter<C extends ScreenModel<V>, V extends ScreenModel.ScreenView> {
    /**
     * Model and view must be non-null; the constructor links the view into the model.
     */
    public final C model;
    public final V view;
    private BaseScreen listener;

    public ScreenModelPresenter(C model, V view) {
        this(model, view, null);
    }

    public ScreenModelPresenter(C model, V view, BaseScreen listener) {
        this.model = Preconditions.notNull(model);
        this.view = Preconditions.notNull(view);

        this.listener = listener;

        model.setView(view);
    }

    /**
     * Forwards start to the listener's render, if a listener is set.
     */
    public void start() {
        if (listener != null) {
            listener.render();
        }
    }

    /**
     * Forwards stop to the listener's layout, if a listener is set.
     */
    public void stop() {
        if (listener != null) {
            listener.layout();
        }
    }

    public void setListener(BaseScreen listener) {
        this.listener = listener;
    }
}
