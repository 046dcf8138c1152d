/*
 * Variant of the default module whose banner is a CoverImage that fills its cell inside a
 * single-layer stack, with no display size derived from bannerHeight, so the image takes whatever
 * size the layout gives it.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.ui.popups.announce.api.AnnouncementData;

public class LinkAnnouncementModule extends AnnouncementModule {
    public LinkAnnouncementModule(AnnouncementData.AnnouncementPopupModule module) {
        super(module);
    }

    @Override
    protected Actor buildLinkActor() {
        return new LayoutTable() {
            {
                stack(new Actor[]{new LayoutTable() {
                    {
                        CoverImage coverImage = new CoverImage(module.data.i("link"));
                        add(coverImage).fillX().fillY().row();
                    }
                }}).fillX().fillY();
            }
        };
    }
}
