/*
 * Base class for event popups that adds an animated ribbon image to the title area. load queues
 * the ribbon texture, and buildContent builds the ribbon only when showRibbon and the router's
 * LayoutConfig showTitle are both true. onEnter then starts the ribbon's action sequence if the
 * ribbon exists.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;

public abstract class EventPopup extends CarouselPopup {
    protected boolean showRibbon = true;
    private Actor ribbon;
    private EventEndedPopup.LayoutConfig screenConfig;

    @Override
    public void load(AssetBundle assets) {
        super.load(assets);
        assets.add(Texture.class, "ui/popups/eventRibbon.png", new TextureLoader());
    }

    @Override
    public void onEnter() {
        if (showRibbon)
            animateRibbon();
    }

    @Override
    public void buildContent(LayoutTable dialog, LayoutTable popup) {
        super.buildContent(dialog, popup);
        // This reads the same router key as the EventEndedPopup constructor, so the ribbon follows
        // the same configuration entry as the end-of-event layout.
        screenConfig = Preconditions.c(App.getRouter().call("screens.event.ended.config"));
        if (showRibbon && screenConfig.showTitle)
            titleRight.e(layoutPlain(popup));
    }

    protected LayoutTable layoutPlain(LayoutTable popup) {
        return new LayoutTable() {
            {
                e(new LayoutTable() {
                    {
                        e((ribbon = new ImageWidget(SkinAssets.loadDrawable("ui/popups/eventRibbon.png"),
                                Scaling.fit))).b(80, 100).o(30);
                        ribbon.s().a = 0;
                    }

                    @Override
                    public void ak() {
                        super.ak();
                        ribbon.j(ribbon.u());
                    }
                }).c().w().u();
            }
        };
    }

    private void animateRibbon() {
        // ribbon stays null when layoutPlain never ran, for example with showTitle false or before
        // buildContent, and then onEnter does nothing.
        if (ribbon == null)
            return;

        ribbon.a(Actions.b(Actions.a(0), Actions.b(0.2f), Actions.a(1), Actions.b(0, 0, 0.3f)));
    }
}
