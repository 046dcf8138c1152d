/*
 * Shows an announcement popup and handles its share, link and gacha actions. Selecting a gacha
 * stores its id, presses the gacha button and asks GachaManager to load gacha info. When the
 * GachaListEvent arrives, the stored id is compared with each gacha's type: a match opens that
 * gacha's reward details and closes the popup. With no match, the button is disabled, touch is
 * turned back on and the spinner is dismissed.
 */
package com.quaderio.ui.popups.announce;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.App;
import com.quaderio.AnnouncementPresenter;
import com.quaderio.AnnouncementPopup;
import com.quaderio.AnnouncementView;
import com.quaderio.EventStartedPopup;
import com.quaderio.GachaManager;
import com.quaderio.PopupReadiness;
import com.quaderio.gacha.Gacha;
import com.quaderio.gacha.details.GachaRewardDetailsScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.share.ViralShare;
import com.quaderio.ui.popups.announce.api.AnnouncementData;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Standalone
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Bounded
public class AnnouncementScreen extends ControllerScreen<AnnouncementPresenter, AnnouncementView, AnnouncementPopup> implements AnnouncementPopup.ShareListener, EventStartedPopup.EventStartedListener {

    /**
     * Id from the latest gacha selection, read when the list arrives and when the selection is
     * repeated after the gacha screen closes.
     */
    private String gachaId;

    public AnnouncementScreen(AnnouncementData data, String gachaId) {
        super(new AnnouncementPresenter(data, gachaId), new AnnouncementPopup());
        // The casts choose which listener interface each setter receives, because this screen
        // implements both.
        layout.setGachaListener((EventStartedPopup.EventStartedListener) this);
        layout.setShareListener((AnnouncementPopup.ShareListener) this);
    }

    @Override
    public void onGachaSelected(String gachaId) {
        GachaManager gachaManager = App.getManager(GachaManager.class);
        this.gachaId = gachaId;
        pressButton(layout.gachaButton);
        gachaManager.loadGachaInfo(gachaId);
    }

    @ScreenAnnotations.RequiredKeys("close")
    public void onCloseClicked() {
        controller.close();
    }

    @ScreenAnnotations.ThreadedCall(listener = GachaManager.GachaScreenClosedEvent.class)
    public void onGachaClicked() {
        releaseButton(layout.gachaButton);
        // Runs on GachaScreenClosedEvent and passes both the close and a repeated selection of the
        // stored id to PopupReadiness.waitThen.
        PopupReadiness.waitThen(() -> controller.close(), () -> onGachaSelected(gachaId));
    }

    @Override
    public void onShare(AnnouncementData.AnnouncementPopupModule module) {
        // The module's data must hold a "share" map, which is converted to a ViralShare for the
        // presenter.
        controller.shareAnnouncement(ViralShare.fromMap(module.data.getMap("share")));
    }

    @Override
    public void onUrlSelected(String url) {
        App.getOs().openUrl(url);
        controller.close();
    }

    @ScreenAnnotations.ThreadedCall(listener = GachaManager.GachaListEvent.class)
    private void onGachaListLoaded(GachaManager.GachaListEvent event) {
        if (gachaId != null) {
            // Only the first gacha whose type equals the stored id is shown. A null id, or no
            // match, falls through to the reset below.
            for (Gacha gacha : event.gachas) {
                if (gacha.getType().equals(gachaId)) {
                    showGachaDetails(gacha);
                    return;
                }
            }
        }
        layout.gachaButton.setEnabled(false);
        rootTable.setTouchable(Touchable.enabled);
        Spinner.dismiss();
    }

    private void showGachaDetails(Gacha gacha) {
        WidgetUtils.slideScreen(new GachaRewardDetailsScreen(gacha), Direction.UP);
        controller.close();
    }

    @Override
    public void onNext() {
        //unused
    }

    @Override
    public void onDone() {
        //unused
    }
}
