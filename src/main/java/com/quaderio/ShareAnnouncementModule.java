/*
 * Builds an announcement popup's content from the module's data map as one table of three stacked
 * rows: a banner image, a wrapped and centred title, and a footer with a share button. The share
 * button exists only once buildContent has run, so getShareButton returns null before then. This
 * class never assigns shareAltButton, so its getter returns whatever a subclass stores there.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.announce.api.AnnouncementData;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.vw.api.Reward;

/**
 * An announcement module with a share button; the popup fetches the buttons after buildContent
 * has created them.
 */
public class ShareAnnouncementModule {
    protected final AnnouncementData.AnnouncementPopupModule module;
    protected TextButton shareButton;
    protected TextButton shareAltButton;

    public ShareAnnouncementModule(AnnouncementData.AnnouncementPopupModule module) {
        this.module = module;
    }

    public Actor buildContent() {
        final ObjectMap<String, Object> m = module.data;
        return new LayoutTable() {{
            add(buildBackground(m)).fillX().fillY().row();
            // The pad order is top, left, bottom, right, so the title has 50 on each side and 20
            // below it before the footer.
            add(buildText(m)).fillX().fillY().pad(0, 50, 20, 50).row();
            add(buildFooter()).fillX().fillY().padTop(10f);
        }};
    }

    /** The banner image of the link, twice the banner height tall. */
    protected Actor buildBackground(final ObjectMap<String, Object> m) {
        final int bannerHeight = m.e("banner_height");
        return new LayoutTable() {{
            // Width and both size arguments are twice banner_height; for example, a banner_height
            // of 150 gives a 300 by 300 cover.
            final CoverImage coverImage = new CoverImage(m.i("link"), bannerHeight * 2, bannerHeight * 2);
            add(coverImage).width(bannerHeight * 2);
        }};
    }

    protected Actor buildRewardCard(final GdxMap<String, Object> m) {
        return new LayoutTable() {{
            add(buildRewards(m)).fillX().fillY();
        }};
    }

    /** The reward of the entry, by its type and amount. */
    protected Actor buildRewards(final GdxMap<String, Object> m) {
        final Reward reward = new Reward();
        reward.type = m.i("type");
        reward.amount = m.e("amount");
        // Shows the reward as its amount.
        return new RewardBuilder(reward).setContentType(RewardBuilder.Type.AMOUNT).build();
    }

    protected Actor buildText(final ObjectMap<String, Object> m) {
        return new LayoutTable() {{
            final Label label = new Label(m.i("title"), UiStyles.labelStyle(36, UiStyles.white), NewFontRenderer.Fitting.WRAP);
            label.setAlign(TextAlign.CENTER);
            add(label).fillX().fillY();
        }};
    }

    protected Actor buildFooter() {
        return new LayoutTable() {{
            // The field is set inside the instance initializer, so it holds the button as soon as
            // buildFooter runs. A subclass that overrides buildFooter must set it itself for
            // getShareButton to return a button.
            shareButton = new TextButton(Strings.share, Style.Buttons.createBlackButton(null, true, false));
            add(shareButton);
        }};
    }

    public TextButton getShareButton() {
        return shareButton;
    }

    public TextButton getShareAltButton() {
        return shareAltButton;
    }
}
