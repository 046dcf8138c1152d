/*
 * Builds the popup content for a monster quest. The main area stacks the quest title, a rewards
 * panel, a white divider, the wrapped help text and a row of help boxes separated by arrows. The
 * left panel holds a close button, the preview is a single grey text row, and there is no right
 * panel. Every build method reads the quest given to the constructor when it runs, not when the
 * cell is created.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.help.api.HelpBox;
import com.quaderio.quest.types.MonsterQuest;
import com.quaderio.ui.util.WidgetUtils;

public class MonsterQuestCell extends PopupBase.ContentPopupBase {
    final MonsterQuest quest;

    public MonsterQuestCell(MonsterQuest quest) {
        this.quest = quest;
    }

    @Override
    public Actor buildMain(Skin skin) {
        return new LayoutTable() {
            {
                e(new LayoutTable() {
                    {
                        e(new Label(quest.title, Fonts.labelStyles.mediumBoldDarkGrayLabel)).m(20).r(20);
                        aG();
                        // The quest's color string serves as the key for QuestUi.colorFor, so an
                        // unknown or null key gives the theme's header color.
                        e(QuestUi.rewardsPanel(quest.rewards, quest.color)).m(20).B(350);
                        aG();

                        // Add horizontal divider
                        WidgetUtils.addWhiteDivider(this);

                        e(new LayoutTable() {
                            {
                                // The help text gets its own style, built from mediumSmallFont and
                                // gray149, rather than a shared label style.
                                Label helpLabel = new Label(quest.help.text, new LabelStyle(Fonts.fonts.mediumSmallFont, Fonts.colors.gray149Color));

                                helpLabel.setWrap(true);
                                e(helpLabel).d().g();

                                aG();

                                e(new LayoutTable() {
                                    {
                                        // An arrow goes before every box except the first, so n
                                        // boxes give n-1 arrows; for 3 boxes the row is box,
                                        // arrow, box, arrow, box. With no boxes the row stays
                                        // empty.
                                        for (int idx = 0; idx < quest.help.boxes.size; idx++) {
                                            HelpBox cur = quest.help.boxes.get(idx);
                                            if (idx > 0) {
                                                e(new Image(Fonts.tutorialRightArrow)).v(23).w().r(65).o(23);
                                            }

                                            // Each box gets a new outline tinted gray230, passed
                                            // to createHelpBox together with a 125 by 125 size.
                                            Image outline = new Image(UiAssets.getSkin().getDrawable("whiteOutlineThin"));
                                            outline.a(Fonts.colors.gray230Color);
                                            e(QuestHelperWidgets.createHelpBox(cur, outline, 125, 125)).h();
                                        }
                                    }
                                }).a(20, 20, 0, 20);
                            }
                        }).l(40);
                    }
                }).c().f();
            }
        };
    }

    @Override
    public Actor buildLeftPanel(Skin skin) {
        // Only the up and down image drawables are set, to the close-cross images; every other
        // slot is null.
        final ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(null, null, null, Fonts.popupCloseCrossUp, Fonts.popupCloseCrossDown, null);

        final Button close = new ImageButton(style);
        return new LayoutTable() {
            {
                e(close).r(15).m(15).n(26).o(30);
                // The table is made touchable and is given the ClickListener itself, not the close
                // button, so the listener belongs to the whole panel.
                a(Touchable.enabled);
                b(new ClickListener() {

                    @Override
                    public void onClick() {
                        // popup comes from the base class; this closes the popup that holds this
                        // content.
                        popup.close();
                    }
                });
            }
        };
    }

    @Override
    public Actor buildPreview(Skin skin) {
        // The preview uses the fixed string bTx in gray170, whatever the quest.
        return createSimpleRow(Strings.bTx, Fonts.colors.gray170Color);
    }

    /** The preview row: the text alone, in the given color. */
    private static Actor createSimpleRow(String text, Color color) {
        return new LayoutTable() {
            {
                e(new Label(text, new LabelStyle(Fonts.fonts.mediumSmallFont, color)));
            }
        };
    }

    @Override
    public Actor buildRightPanel(Skin skin) {
        // No right panel; callers of buildRightPanel get null.
        return null;
    }
}
