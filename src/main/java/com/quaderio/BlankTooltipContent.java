package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.skin.Skin;

/**
 * Tooltip popup content with a preview above a main area and nothing in the side panels.
 */
public abstract class BlankTooltipContent extends PopupBase.ContentPopupBase {

    @Override
    public Actor buildLeftPanel(Skin skin) {
        return null;
    }

    @Override
    public Actor buildRightPanel(Skin skin) {
        return null;
    }
}
