package com.quaderio.vw.tutorial.ui;

import com.quaderio.Image;
import com.quaderio.LayoutTable;
import com.quaderio.SkinAssets;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.vw.tutorial.ui.TutorialPopupScreen.TutorialPopupStyler.BubbleStyle.CaretStyle;

/**
 * The game's look of the tutorial popups: the text on a plain panel, or in a speech bubble whose
 * caret points up, down or right toward what the popup is about. It draws with the skin's
 * drawables, so it queues no art of its own.
 */
public class TutorialPopupStyle implements TutorialPopupScreen.TutorialPopupStyler {
    @Override
    public LayoutTable createText(String message) {
        return panel(message);
    }

    @Override
    public LayoutTable createBubble(String message, TutorialPopupScreen.Position position, TutorialPopupScreen.PopupStyle style, float caretPosition, CaretStyle caretStyle, float caretWidth, float caretHeight) {
        final LayoutTable bubble = panel(message);
        if (caretStyle == CaretStyle.NONE) {
            return bubble;
        }
        final LayoutTable table = new LayoutTable();
        final Image caret = new Image(SkinAssets.whiteFilled);
        switch (caretStyle) {
            case TOP:
                table.add(caret).size(caretWidth, caretHeight).left().padLeft(caretPosition);
                table.row();
                table.add(bubble).expandX().fillX();
                break;
            case BOTTOM:
                table.add(bubble).expandX().fillX();
                table.row();
                table.add(caret).size(caretWidth, caretHeight).left().padLeft(caretPosition);
                break;
            default:
                table.add(bubble).expandX().fillX();
                table.add(caret).size(caretWidth, caretHeight).top().padTop(caretPosition);
        }
        return table;
    }

    @Override
    public void loadAssets(AssetBundle bundle) {
    }

    /** Top popups hang from the top edge, bottom ones stand on the bottom edge, the rest are centred. */
    @Override
    public void applyStyle(TutorialPopupScreen.Position position, BubbleStyle style) {
        switch (position) {
            case TOP:
            case MINIGAME_MSG_ENEMY:
            case MINIGAME_MSG_HEALTH_BAR:
            case MINIGAME_MSG_TEAM:
            case MINIGAME_MSG_TEAM_2:
                style.centered = true;
                style.padding = 100;
                style.caretStyle = CaretStyle.TOP;
                break;
            case BOTTOM:
            case BOTTOM_LOWER:
            case MINIGAME_ACT_MATCH_5:
            case MINIGAME_ACT_MATCH_HEART:
            case MINIGAME_ACT_MOVE_ANYWHERE:
            case MINIGAME_ACT_SLIDE:
            case MINIGAME_MSG_REWARD:
                style.padding = position == TutorialPopupScreen.Position.BOTTOM_LOWER ? 40 : 140;
                style.caretStyle = CaretStyle.BOTTOM;
                break;
            default:
                style.caretStyle = CaretStyle.NONE;
        }
    }

    private static LayoutTable panel(String message) {
        final LayoutTable table = new LayoutTable();
        table.setBackground(SkinAssets.whiteFilled);
        final Label label = new Label(message, SkinAssets.labelStyles.mediumDarkGrayLabel);
        label.setWrap(true);
        label.setAlign(TextAlign.CENTER);
        table.add(label).expandX().fillX().pad(24);
        return table;
    }
}
