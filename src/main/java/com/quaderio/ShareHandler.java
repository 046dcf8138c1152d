package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.platform.sharing.ExternalApp;

/**
 * Implementation of social sharing functionality
 */
public interface ShareHandler {

    /**
     * @param shareData data to be shared
     */
    void share(ShareData shareData);

    /**
     * @param shareData data to be shared
     * @param from      origin of the share
     */
    void shareWithActor(ShareData shareData, Actor from);

    /**
     * Shares data to supplied application
     *
     * @param externalApp target application to share to
     * @param shareData   data to be shared
     */
    void shareTo(ExternalApp externalApp, ShareData shareData);

    /**
     * @param externalApp target application to check
     * @return true if share data can be shared to specified application
     */
    boolean canShareTo(ExternalApp externalApp);
}
