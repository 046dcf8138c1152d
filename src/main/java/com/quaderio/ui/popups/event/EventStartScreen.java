/*
 * Shows a paged event-start popup and handles its gacha, next-page, link and close actions
 * directly on the screen, with no presenter. Choosing a gacha stores its id, presses the gacha
 * button and requests gacha info. When the GachaListEvent arrives, a gacha whose type matches the
 * stored id opens its reward details and closes this screen. Otherwise the button is disabled,
 * touch is turned back on and the spinner is dismissed.
 */
package com.quaderio.ui.popups.event;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.App;
import com.quaderio.EventStartedPopup;
import com.quaderio.GachaManager;
import com.quaderio.PopupReadiness;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gacha.Gacha;
import com.quaderio.gacha.details.GachaRewardDetailsScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Bounded
public class EventStartScreen extends LayoutScreen<EventStartedPopup> implements EventStartedPopup.EventStartedListener {
    private String gachaId;

    public EventStartScreen(EventStartedData data) {
        super(new EventStartedPopup(data));
        // Registers this screen as the popup's listener so that page, gacha and link actions call
        // back here.
        layout.listener = this;
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        // Adds nothing beyond the base asset queueing.
        super.queueAssets(bundle);
    }

    @Override
    public void onDone() {
        close();
    }

    public void onIdle() {
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // The popup is filled on every activation, after the base activation.
        layout.populate();
    }

    @Override
    public void onGachaSelected(String gachaId) {
        GachaManager gachaManager = App.getManager(GachaManager.class);
        this.gachaId = gachaId;
        pressButton(layout.gachaButton);
        gachaManager.loadGachaInfo(gachaId);
    }

    @Override
    public void onNext() {
        layout.nextPage();
    }

    @ScreenAnnotations.ThreadedCall(listener = GachaManager.GachaScreenClosedEvent.class)
    public void onGachaClicked() {
        releaseButton(layout.gachaButton);
        // The gacha button is released and disabled before the close and the repeated selection of
        // the stored id are passed to PopupReadiness.
        layout.gachaButton.setEnabled(false);
        PopupReadiness.waitThen(() -> close(), () -> onGachaSelected(gachaId));
    }

    @Override
    public void onUrlSelected(String url) {
        App.getOs().openUrl(url);
        close();
    }

    @ScreenAnnotations.RequiredKeys("close")
    private void onCloseClicked() {
        close();
    }

    @ScreenAnnotations.ThreadedCall(listener = GachaManager.GachaListEvent.class)
    private void onGachaListLoaded(GachaManager.GachaListEvent event) {
        if (gachaId != null) {
            // Matching is on gacha type. A null stored id, or no match, falls through to the reset
            // below.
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
        close();
    }
}
