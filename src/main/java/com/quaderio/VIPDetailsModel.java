package com.quaderio;

/**
 * Layout of the VIP details screen: a close button that runs {@link #onClose}.
 */
public class VIPDetailsModel extends BaseLayout implements VIPDetailsView {
    public Task onClose;

    public VIPDetailsModel(App app) {
        super(app);
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        final com.badlogic.gdx.scenes.scene2d.ui.ImageButton close = createDefaultCloseButton();
        close.setAction(() -> Task.functions.run(onClose));
        content.e(close).v();
    }
}
