/*
 * Shows a tutorial speech popup made of a white panel that grows vertically, a speaker portrait
 * that slides in from the right, wrapped text that fades in, and an arrow. initContent builds each
 * group in a hidden starting state. show starts the entrance animations, and close collapses and
 * fades them before popping the screen and posting a ShareOptions.Request. When close comes before
 * the screen is visible, it only sets pendingDismiss, and the next show pops the screen at once
 * without animating.
 */
package com.quaderio.monsters.app.tutorial;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.Group;
import com.quaderio.Actions;
import com.quaderio.App;
import com.quaderio.AssetPaths;
import com.quaderio.Image;
import com.quaderio.Interpolation;
import com.quaderio.InstantEvent;
import com.quaderio.Scheduler;
import com.quaderio.ShareOptions;
import com.quaderio.UiStyles;
import com.quaderio.TextureLoader;
import com.quaderio.Fonts;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.vw.tutorial.ui.TutorialPopupScreen;

@ScreenAnnotations.Tracked
public class DanceTutorialPopupScreen extends TutorialPopupScreen {
    private final String speakerImage;
    private int panelHeight;
    private boolean pendingDismiss;
    private Group popup;
    private Group panel;
    private Group portrait;
    private Group textGroup;
    private Group arrow;

    public DanceTutorialPopupScreen(TutorialPopupScreen.PopupStyle style, TutorialPopupScreen.Position position, String speakerImage, String text, int panelHeight, boolean forced) {
        super(style, position, text, forced);
        // A null speaker image falls back to "speaker.png". portraitPath turns the name into a
        // full path and is used by both queueAssets and initContent, so the texture that is queued
        // is the one later loaded.
        this.speakerImage = speakerImage == null ? "speaker.png" : speakerImage;
        // The panel is never shorter than 150: a requested 100 becomes 150, while a requested 200
        // stays 200. The portrait offset in initContent depends on this floor.
        this.panelHeight = Math.max(panelHeight, 150);
    }

    @Override
    public void queueAssets(AssetBundle assetBundle) {
        super.queueAssets(assetBundle);
        // Queues the portrait texture that initContent later fetches with loadAsset, together with
        // the arrow texture.
        assetBundle.add(Texture.class, portraitPath(), new TextureLoader());
        assetBundle.add(Texture.class, "ui/popups/story/downArrow.png", new TextureLoader());
    }

    private String portraitPath() {
        return AssetPaths.UiPaths.TutorialPaths.TutorialPopupPaths.tutorialPopupPath(this.speakerImage);
    }

    @Override
    public void close() {
        // The dismissal runs only while isStarted() is false, and markShown is called before the
        // visibility check, so a deferred close is still marked.
        if (!isStarted()) {
            markShown();
            // The child groups may not be animated yet while the screen is hidden, so the
            // dismissal waits until show.
            if (!isVisible()) {
                // Not on screen yet; dismiss as soon as it is shown.
                this.pendingDismiss = true;
                return;
            }
            // The panel collapses back to zero height around its centre origin while the portrait,
            // text and arrow fade out.
            this.panel.addAction(Actions.scaleTo(1.0f, 0.0f, 0.16666667f, Interpolation.collapse));
            this.portrait.addAction(Actions.fadeOut(0.13333334f));
            this.textGroup.addAction(Actions.fadeOut(0.13333334f));
            this.arrow.addAction(Actions.fadeOut(0.13333334f));
            // The pop is scheduled at 0.33333334, after the longest close animation (0.16666667)
            // has ended. ShareOptions.Request is posted only when the pop sequence reaches its run
            // step.
            Scheduler.schedule(() -> {
                App.getStageManager().pop(this, new InstantEvent()).sequence().run(() -> {
                    App.getEventBus().post(new ShareOptions.Request());
                }).start();
            }, 0.33333334f);
        }
    }

    @Override
    public void show() {
        super.show();
        // A close that arrived while the screen was hidden skips every entrance animation and pops
        // the screen straight away.
        if (this.pendingDismiss) {
            App.getStageManager().pop(this, new InstantEvent()).start();
            return;
        }
        this.panel.addAction(Actions.scaleTo(1.0f, 1.0f, 0.41666666f, Interpolation.expand));
        // The portrait starts 80 to the right of the panel's right edge and moves left by its own
        // width. It waits the same 0.16666667 delay as the text fade.
        this.portrait.addAction(Actions.delay(0.16666667f, Actions.moveBy(-this.portrait.getWidth(), 0.0f, 0.41666666f, Interpolation.slide)));
        this.textGroup.addAction(Actions.delay(0.16666667f, Actions.fadeIn(0.25f)));
    }

    /**
     * Builds the panel, portrait, arrow and text with their initial hidden state, which show and
     * close then animate.
     */
    @Override
    public void initContent() {
        // Touchable.disabled keeps the root table and all of its children from receiving touch
        // input.
        this.rootTable.setTouchable(Touchable.disabled);
        this.contentTable.clearChildren();
        this.contentTable.addActor(this.popup = new Group());
        this.popup.addActor(this.panel = new Group());
        Image panelImage = new Image(Fonts.whiteFilled);
        // The panel spans the full-screen layout width minus 44, so placing it at x 22 leaves 22
        // on each side.
        panelImage.setSize(App.getLayoutWidth(ScreenType.FULL_SCREEN) - 44, this.panelHeight);
        this.panel.setPosition(22.0f, 0.0f);
        // The origin at the panel's centre makes the y-scale from 0 to 1 in show grow both up and
        // down from the middle.
        this.panel.setOrigin(panelImage.getWidth() / 2.0f, panelImage.getHeight() / 2.0f);
        // Starts collapsed to zero height, and show expands it around the vertical centre.
        this.panel.setScale(1.0f, 0.0f);
        this.panel.addActor(panelImage);
        this.popup.addActor(this.portrait = new Group());
        Image portraitImage = new Image(loadAsset(Texture.class, portraitPath()));
        // Moves the image down by half its height, so the group's y marks the portrait's vertical
        // centre.
        portraitImage.setPosition(0.0f, (-portraitImage.getHeight()) / 2.0f);
        // With integer division this keeps the portrait centre at about 75 for any panel height.
        // For 200 it gives 100 + (-25) = 75. For 151, (-1)/2 is 0, which gives 75.5.
        int i = (150 - this.panelHeight) / 2;
        this.portrait.setPosition(panelImage.getWidth() + 80.0f, (panelImage.getHeight() / 2.0f) + i);
        this.portrait.setSize(portraitImage.getWidth(), portraitImage.getHeight());
        this.portrait.setScale(0.788f);
        this.portrait.addActor(portraitImage);
        this.arrow = new Group();
        Image arrowImage = new Image(Fonts.loadDrawable("ui/popups/story/downArrow.png"));
        arrowImage.setColor(Color.BLACK);
        arrowImage.setSize(24.0f, 16.0f);
        this.arrow.addActor(arrowImage);
        // The arrow's x is measured back from the right edge of the layout by the portrait image
        // width plus 10, and it sits 18 above the popup's base.
        this.arrow.setPosition(App.getLayoutWidth(ScreenType.FULL_SCREEN) - portraitImage.getWidth() - 10.0f, 18.0f);
        // The arrow starts fully transparent, and close fades it out.
        this.arrow.getColor().a = 0.0f;
        this.popup.addActor(this.arrow);
        this.popup.addActor(this.textGroup = new Group());
        LabelStyle textLabelStyle = UiStyles.simpleLabelStyle(36, Color.BLACK);
        Label speechText = new Label(this.text, textLabelStyle);
        speechText.setFitting(NewFontRenderer.Fitting.WRAP);
        // Text wraps inside a fixed height of 380 and starts at x 44. Its group sits at the
        // panel's vertical centre with alpha 0 until show fades it in.
        speechText.setHeight(380.0f);
        this.textGroup.setPosition(44, panelImage.getHeight() / 2.0f);
        this.textGroup.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        this.textGroup.addActor(speechText);
        // The position sets the popup's vertical offset. BOTTOM gives 180 and BOTTOM_LOWER gives
        // 120. CENTER and TOP are derived from App.getScaledWidth(0), and any other value leaves Y
        // at 0.
        switch (this.position) {
            case BOTTOM:
                this.popup.setY(160 + 20);
                return;
            case BOTTOM_LOWER:
                this.popup.setY(110 + 10);
                return;
            case CENTER:
                this.popup.setY((App.getScaledWidth(0) / 2.0f) - 90.0f);
                return;
            case TOP:
                this.popup.setY(App.getScaledWidth(0) - 500);
                return;
            default:
                return;
        }
    }
}
