/*
 * Lays out one chat bubble: a stretched, tinted bubble image under a wrapped label, placed on the
 * left or right as MessageCellType says. The constructor rejects a null message, type or skin.
 * When styles is null it falls back to a new default ConversationConfig, which supplies the label
 * styles and tint colors. It then runs buildLayout once.
 */
package com.quaderio.messaging.screen.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.Batch;
import com.quaderio.ConversationScreen;
import com.quaderio.Image;
import com.quaderio.Table;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;

/**
 * Represents a cell in a conversation message list.
 */
public class ConversationMessageCell extends Table {

    /**
     * Each side pairs the skin drawable for its bubble with the label alignment.
     */
    public enum MessageCellType {
        LEFT("chatBubbleLeft", TextAlign.LEFT), RIGHT("chatBubbleRight", TextAlign.RIGHT);

        private final String drawableName;
        private final TextAlign align;

        MessageCellType(String drawableName, TextAlign align){
            this.drawableName = drawableName;
            this.align = align;
        }
    }

    /**
     * The label cell in textTable receives 35, 25, 63 (35 + 28) and 25 as its four padding values,
     * and the content cell receives 20 for all four.
     */
    private final int bubblePaddingX = 20;
    private final int bubblePaddingY = 20;
    private final int bubbleTailWidth = 25;
    private final int textPaddingTop = 28;
    private final int textMaxWidth = 35;

    private final MessageCellType type;
    private final String message;
    private final ConversationScreen.ConversationConfig bubbleStyles;
    private final Skin skin;
    private Cell<?> contentCell;

    public ConversationMessageCell(String message, MessageCellType type, Skin skin, ConversationScreen.ConversationConfig styles){
        if(message == null){throw new NullPointerException("ChatMessage must not be null");}
        if(type == null){throw new NullPointerException("Type must not be null");}
        if(skin == null){throw new NullPointerException("Skin must not be null");}

        this.bubbleStyles = (styles == null ? new ConversationScreen.ConversationConfig() : styles);

        this.message = message;
        this.type = type;
        this.skin = skin;
        buildLayout();
    }

    private void buildLayout() {
        // LEFT bubbles use the title style and color, RIGHT bubbles the subtitle ones.
        final Label label = new Label(message, type == MessageCellType.LEFT ? bubbleStyles.titleStyle : bubbleStyles.subtitleStyle);

        // While drawing, the bubble is narrowed by the label's text height minus its layout
        // height, and a RIGHT bubble is also shifted right by that amount so its right edge stays
        // put. Both values are restored after drawing, so layout still sees the original size. For
        // example, a text height of 90 and a layout height of 80 give 10: the width shrinks by 10
        // and, on the right side, x grows by 10.
        final Image image = new Image(skin.f(type.drawableName)) {
            @Override
            public void a(Batch batch, float alpha) {
                final float rightFactor = (type == MessageCellType.RIGHT) ? 1f : 0f;
                final float heightDiff = label.getTextBounds().height - label.getLayoutBounds().height;
                setX(getX() + rightFactor * heightDiff);
                setWidth(getWidth() - heightDiff);
                super.a(batch, alpha);
                setWidth(getWidth() + heightDiff);
                setX(getX() - rightFactor * heightDiff);
            }
        };

        image.a(Scaling.stretch);

        if(type == MessageCellType.LEFT){
            image.a(bubbleStyles.titleColor);
        }else{
            image.a(bubbleStyles.subtitleColor);
        }

        label.setAlign(type.align);
        label.setMarkupEnabled(false);
        // Greedy wrapping at 550 with markup turned off, so the message text is laid out as typed.
        label.setWrapWidth(550);
        label.setFitting(NewFontRenderer.Fitting.WRAP_GREEDY);
        label.setKerning(false);
        label.setLayoutScale(1f);

        final Table textTable = new Table();
        textTable.e(label).a(textMaxWidth, bubbleTailWidth, textMaxWidth + textPaddingTop, bubbleTailWidth);

        contentCell = a(new Actor[]{image, textTable}).d().a
                (bubblePaddingX, bubblePaddingY, bubblePaddingX, bubblePaddingY);

        switch(type){
            case LEFT:
                contentCell.t();
                break;
            case RIGHT:
                contentCell.u();
                break;
            // Unreachable, because the constructor rejects a null type and the enum has only these
            // two constants.
            default:
                break;
        }
    }

}
