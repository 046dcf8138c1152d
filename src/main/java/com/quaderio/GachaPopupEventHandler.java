/*
 * Handles server popup events of type "gacha_popup" by converting the event's map to
 * GachaPopupData, asking the router for a gacha screen, and posting a show event that wraps it in
 * a popup with a resume transition.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.gacha.GachaPopupData;
import com.quaderio.util.Json;
import com.quaderio.vw.popups.PopupDisplaySystem;

public class GachaPopupEventHandler extends ManagedListener {
    public GachaPopupEventHandler(App app) {
        super(app);
    }

    @ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
    private void onGachaEvent(ServerPopupEvent e) {
        if (e.popup.type.equals("gacha_popup")) {
            final GachaPopupData data = new Json().fromObject(GachaPopupData.class, e.popup.map);
            // The featured screen route is used only when featuredRewards is non-null; any other
            // data goes to the plain gacha route.
            BaseScreen screen = data.featuredRewards != null ? (BaseScreen) App.getRouter().call("screen.popup.gacha.featured", data) : (BaseScreen) App.getRouter().call("screen.popup.gacha", data);
            App.getEventBus().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.createPopup(screen, new ResumeTransition())));
        }
    }
}
