/*
 * Builds the referral announcement: a background with a reward card stacked on it, the referral
 * text with the code highlighted, and a footer with two share buttons. buildContent calls the
 * build hooks in that order and lets the stacked header overlap the text below it. The footer
 * stores its buttons in shareButton and shareAltButton, which AnnouncementPopup reads after
 * buildContent. buildRewards lists a battler's name, stats and rank.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ui.Style;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.announce.api.AnnouncementData;

public class ReferralAnnouncementModule extends ShareAnnouncementModule {
    public ReferralAnnouncementModule(AnnouncementData.AnnouncementPopupModule module) {
        super(module);
    }

    @Override
    public Actor buildContent() {
        Array<GdxMap<String, Object>> rewards = module.data.h("referrer_rewards");
        final ObjectMap<String, Object> m = module.data;
        final GdxMap<String, Object> n = rewards.d();
        return new LayoutTable() {{
            add(new Stack() {{
                add(buildBackground(m));
                add(buildRewardCard(n));
            }}).fillX().padBottom(-25f).fillY().row();
            add(buildText(m)).fillX().fillY().pad(0, 50, 20, 50).row();
            add(buildFooter()).fillX().fillY().padTop(10f);
        }};
    }

    @Override
    protected Actor buildFooter() {
        return new LayoutTable() {{
            // Shared cell defaults: 25 px above each button, 8 px between them, and at most 300 px
            // wide each.
            defaults().padTop(25).space(8f).maxWidth(300f);
            TextButton button = new TextButton(Strings.share, Style.Buttons.createBlackButton(null, true, false));
            // Stored so AnnouncementPopup can attach its share click listener to this button.
            shareButton = button;
            add(button);
            TextButton button2 = new TextButton(Strings.shareAlt, Style.Buttons.createGrayButton(null, true, false));
            shareAltButton = button2;
            add(button2);
        }};
    }

    @Override
    protected Actor buildText(final ObjectMap<String, Object> m) {
        return new LayoutTable() {{
            // Example: text1 "Use code" and code "AB12" give "Use code {#<gold>|AB12}", where
            // <gold> is UiStyles.gold as a string, so the code sits inside the label's colour
            // markup.
            String s = String.format("%s {#%s|%s}", m.i("text1"), UiStyles.gold.toString(), m.i("code"));
            Label label = new Label(s, UiStyles.labelStyle(36, UiStyles.white), NewFontRenderer.Fitting.WRAP);
            add(label).fillX().fillY().padTop(8).row();
            Label label2 = new Label(m.i("text2"), (UiStyles.simpleLabelStyle(32, UiStyles.white)), NewFontRenderer.Fitting.WRAP);
            add(label2).fillX().fillY().row();
            // Alignment is set after the labels are added; the line with the code is centred and
            // the follow-up text is left-aligned.
            label.setAlign(TextAlign.CENTER);
            label2.setAlign(TextAlign.LEFT);
        }};
    }

    @Override
    protected Actor buildRewards(final GdxMap<String, Object> m) {
        return new LayoutTable() {{
            // The battler is looked up by the reward's id, and its stats supply the rank shown in
            // the last row.
            BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(m.i("id"));
            RankInfo rank = battler.getStats();
            // Rows have two columns, a white caption and a gold value; this header row has only
            // one cell.
            add(new Label(Strings.rewardHeader(1), UiStyles.simpleLabelStyle(36, UiStyles.gold))).left().padTop(8f).row();
            add(new Label(Strings.name + ":", UiStyles.simpleLabelStyle(32, UiStyles.white))).left();
            add(new Label(battler.getName(), UiStyles.simpleLabelStyle(32, UiStyles.gold))).minWidth(10f).left().row();
            // An affinity row is added for each affinity where m.a(affinity.id) holds, in
            // Affinity.values() order.
            for (Affinity affinity : Affinity.values()) {
                if (m.a(affinity.id)) {
                    add(new Label(affinity.getTooltip() + ":", UiStyles.simpleLabelStyle(32, UiStyles.white))).left();
                    add(new Label("" + m.e(affinity.id), UiStyles.simpleLabelStyle(32, UiStyles.gold))).minWidth(10f).left().row();
                }
            }
            if (m.a("pr")) {
                add(new Label(Strings.pr + ":", UiStyles.simpleLabelStyle(32, UiStyles.white))).left();
                add(new Label("" + m.e("pr"), UiStyles.simpleLabelStyle(32, UiStyles.gold))).minWidth(10f).left().row();
            }
            // The stamina and rank rows are always added, and the rank value is tinted with the
            // rank's own colour.
            add(new Label(Strings.stamina + ":", UiStyles.simpleLabelStyle(32, UiStyles.white))).left();
            add(new Label("" + m.e("stamina"), UiStyles.simpleLabelStyle(32, UiStyles.gold))).minWidth(10f).left().row();
            add(new Label(Strings.rank + ":", UiStyles.simpleLabelStyle(32, UiStyles.white))).left();
            add(new Label("" + rank.getName(), UiStyles.simpleLabelStyle(32, rank.getColor()))).minWidth(10f).left().row();
        }};
    }
}
