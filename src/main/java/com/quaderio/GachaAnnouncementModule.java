package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.ui.popups.announce.api.AnnouncementData;

/**
 * An announcement module that may offer a gacha; subclasses set the gacha id and its button while building the
 * content, when the data names a gacha.
 */
public class GachaAnnouncementModule extends AnnouncementModule {
    protected final GdxMap<String, Object> data;
    protected String gachaId;
    protected TextButton gachaButton;

    public GachaAnnouncementModule(AnnouncementData.AnnouncementPopupModule module) {
        super(module);
        this.data = module.data;
    }

    /** True once the content has a gacha button */
    public boolean hasGacha() {
        return gachaButton != null;
    }

    public String getGachaId() {
        return gachaId;
    }

    public TextButton getGachaButton() {
        return gachaButton;
    }
}
