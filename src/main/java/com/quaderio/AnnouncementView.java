package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.ui.popups.announce.api.AnnouncementData;

/** View contract for the announcement popup. */
public interface AnnouncementView extends ControllerBase.ControllerState {
    /**
     * Adds multiple Modules by the specified type.
     * @param modules The list of modules to render.
     **/
    void addModules(Array<AnnouncementData.AnnouncementPopupModule> modules);

    /**
     * Sets the title of the Screen
     * @param title The title to use.
     **/
    void setTitle(String title);
}
