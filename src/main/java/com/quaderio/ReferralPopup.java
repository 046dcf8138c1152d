/*
 * Shows a referral invitation: a banner, the first reward's image beside stat rows for every
 * referrer reward, an invite card with the referral code, a panel with two illustrated lines of
 * text, and a share button. Data comes from the ReferralCode passed to the base class. Styling and
 * most sub-layouts come from a LayoutConfig read from the "screens.referral.popup" config entry.
 * The config's methods take the target table as a parameter, so overriding one changes a section
 * without touching the popup flow.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.referral.ReferralManager;
import com.quaderio.share.ViralShare;
import com.quaderio.vw.api.Reward;

public class ReferralPopup extends ReferralPopupBase {
    /**
     * Config used by each section builder below; its load hook runs when the popup loads assets.
     */
    private final LayoutConfig layoutConfig = Preconditions.checkNotNull(App.getConfigs().get("screens.referral.popup"));

    public ReferralPopup(ReferralManager.ReferralCode referralInfo) {
        super(referralInfo);
    }

    @Override
    public void load(AssetBundle bundle) {
        layoutConfig.load(bundle);
  }
    @Override
    public void buildContent(final LayoutTable root, final LayoutTable table) {
        // The white drawable is tinted with backgroundColor so the popup background takes that
        // color before the content is filled.
        table.a(SkinAssets.tint(SkinAssets.white, layoutConfig.backgroundColor));
        buildContent();
    }

    private void buildContent() {
        // The close button is built and stored in close only when showClose is on; otherwise close
        // is not assigned here.
        if (layoutConfig.showClose) {
            content.e(close = createDefaultCloseButton()).t().w().b(80, 80).d().f().v();
        }
        // Section order is fixed: layout setup hook, banner, reward images with stats, referral
        // info, then share button.
        final LayoutTable main = new LayoutTable() {{
            layoutConfig.setupLayout(this);
            e(buildBanner()).d().f().r(layoutConfig.topPadding).v();
            e(buildRewardImages()).v();
            layoutConfig.addReferralInfo(this, referralInfo);
            ae().c().f().v();
            layoutConfig.addShareButton(this, referralInfo);
        }};
        content.e(main).c().f();
    }

    private LayoutTable buildBanner() {
        return new LayoutTable() {{
           e(new RemoteImage(referralInfo.banner_url));
        }};

    }

    /**
     * Uses the first reward that has an image url: its image goes beside the stats for all
     * rewards, and the loop stops. For rewards [no image, image A, image B], only A is shown. If
     * no reward has an image, the returned table is empty and no stats appear.
     */
    private LayoutTable buildRewardImages() {
        final LayoutTable layout = new LayoutTable();
        for (Reward reward : referralInfo.referrerRewards) {
            if (reward.image_url != null) {
                final RemoteImage remoteImage = new RemoteImage(reward.image_url);
                layout.e(remoteImage);
                layout.e(buildRewardStats()).d().f();
                break;
            }
        }
        return layout;
    }

    private LayoutTable buildRewardStats() {
        final LayoutTable layout = new LayoutTable();
        layout.am().o(25).t();
        // Each reward's battler is looked up in the BattlerRegistry by the reward id; the row
        // reads its name and rarity from that battler.
        for (Reward reward : referralInfo.referrerRewards) {
            final BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(reward.id);
            layoutConfig.addRewardRow(layout, battler, reward);
        }
        return layout;
    }

    /**
     * Public fields and overridable methods let the config entry change colors, styles and
     * sections; load and setupLayout are empty hooks by default.
     */
    public static class LayoutConfig {
        public boolean showClose = true;
        public LabelStyle titleStyle = SkinAssets.labelStyles.smallMediumBoldBlueLabel;
        public LabelStyle bodyStyle = SkinAssets.labelStyles.smallMediumBoldWhiteLabel;
        public Color backgroundColor = new Color(0.0F, 0.8F);
        public int topPadding = 0;
        public Color highlightColor = new Color(1.0F, 0.804F, 0.18F, 1.0F);
        public LabelStyle valueStyle = SkinAssets.labelStyles.smallMediumBoldBlueLabel;

        public void load(final AssetBundle bundle) {

        }

        public void setupLayout(final LayoutTable table) {

        }

        public void addShareButton(LayoutTable table, ReferralManager.ReferralCode referralInfo) {
            final TextButton share = new TextButton(Strings.share, SkinAssets.textButtonStyles.orangeStyle);
            table.e(share).m(50).B(200).v();
            share.a((Actor.a) () -> {
                // Passes the referral's share data to ViralShare with null as the first argument.
                ViralShare.show(null, referralInfo.share);
            });
        }

        public void addReferralInfo(LayoutTable table, ReferralManager.ReferralCode referralInfo) {
            // Invite card first, then the puzzle panel with 50 padding.
            table.e(buildInviteBanner(referralInfo)).v();
            table.e(buildPuzzlePanel(referralInfo)).r(50).d().f().v();
        }

        public LayoutTable buildInviteBanner(final ReferralManager.ReferralCode referralInfo) {
            final LayoutTable layout = new LayoutTable() {{
                e(buildInviteBackground(referralInfo)).d().f().n(90).o(90).v();
            }};
            return layout;
        }

        /**
         * Pairs two images with wrapped text: the puzzle piece with text2 and the monster capsule
         * with text3.
         */
        public LayoutTable buildPuzzlePanel(final ReferralManager.ReferralCode referralCode) {
            final LayoutTable layout = new LayoutTable() {{
                e(new RemoteImage(referralCode.puzzle_piece_url)).o(30);
                e(new Label(referralCode.text2, SkinAssets.labelStyles.smallBoldWhiteLabel, NewFontRenderer.Fitting.WRAP)).B(400).v();
                e(new RemoteImage(referralCode.monster_capsule_url)).o(30).r(20);
                e(new Label(referralCode.text3, SkinAssets.labelStyles.smallBoldWhiteLabel, NewFontRenderer.Fitting.WRAP)).B(400).r(20).v();
            }};
            return layout;
        }

        /**
         * Writes the formatted amount as a heading, then name, attack, health, recovery and rarity
         * as caption and value pairs. Name and rarity come from the battler and the three numbers
         * from the reward itself; rarity is drawn in highlightColor.
         */
        public void addRewardRow(LayoutTable layout, BattlerDefinition battler, Reward reward) {
            layout.e(new Label(Strings.formatAmount(reward.amount), titleStyle)).t().b(2).v();
            layout.e(new Label(Strings.name + ":", bodyStyle)).t();
            layout.e(new Label(battler.getName(), valueStyle)).v();
            layout.e(new Label(Strings.attack + ":", bodyStyle)).t();
            layout.e(new Label("" + reward.attack, valueStyle)).v();
            layout.e(new Label(Strings.health + ":", bodyStyle)).t();
            layout.e(new Label("" + reward.health, valueStyle)).v();
            layout.e(new Label(Strings.recovery + ":", bodyStyle)).t();
            layout.e(new Label("" + reward.recovery, valueStyle)).v();
            layout.e(new Label(Strings.rarity + ":  ", bodyStyle)).t();
            layout.e(new Label(battler.getRarity().getName(), SkinAssets.labelStyles.smallMediumBoldWhiteLabel, highlightColor)).t();
        }

        /**
         * The referral code in large centered text, followed by text1 as wrapped left-aligned
         * text.
         */
        private LayoutTable buildCodeLabel(final ReferralManager.ReferralCode referralCode) {
            final LayoutTable layout = new LayoutTable() {{
                final Label codeLabel = new Label(referralCode.code, SkinAssets.labelStyles.largeBoldWhiteLabel);
                codeLabel.setAlign(TextAlign.CENTER);
                e(codeLabel).n(50).o(25).d().f();
                final Label textLabel = new Label(referralCode.text1, SkinAssets.labelStyles.smallBoldWhiteLabel, NewFontRenderer.Fitting.WRAP);
                textLabel.setAlign(TextAlign.LEFT);
                e(textLabel).B(275).d().f().n(25).o(25);
            }};
            return layout;
        }

        /**
         * Puts the invite background image and the code label into one Stack, with the background
         * added first.
         */
        private Stack buildInviteBackground(ReferralManager.ReferralCode referralCode) {
            final Stack codeStack = new Stack();
            final RemoteImage codeBackground = new RemoteImage(referralCode.invite_background_url);
            codeBackground.f(1.1f);
            codeStack.e(codeBackground);
            codeStack.e(buildCodeLabel(referralCode));
            return codeStack;
        }

    }
}
