/*
 * Header button table made of a Button, which stacks a header background image and an icon, a
 * notification dot table beside it, and a holder below for an announcement text bubble.
 * setAnnouncement and setUnreadCount both work out hasUnread from the dot count and the bubble
 * holder, then refresh the alpha of the two images. That alpha is 0.5 when button.c_() is true,
 * 0.3 while pressed and 1 otherwise.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.announcements.AnnouncementManager;
import com.quaderio.app.ui.Style;
import com.quaderio.gen.ArtAssets;
import com.quaderio.ui.widgets.NotificationDot;
import com.quaderio.ui.widgets.TextBubble;

/**
 * Header button with an icon, a notification dot and an optional announcement bubble
 */
@Deprecated
public class NotificationButton extends Table {
    private NotificationDot dot;
    private Image headerImage;
    private Image iconImage;
    private final Button button;
    /**
     * Set true when a bubble is shown or the dot count is above zero.
     */
    private boolean hasUnread;
    private final Table bubbleHolder;

    @Deprecated
    public NotificationButton(Drawable iconDrawable) {
        this(iconDrawable, NotificationDot.Size.DEFAULT);
    }

    public NotificationButton(Drawable iconDrawable, NotificationDot.Size dotSize) {
        // Must come first: createButton assigns headerImage and iconImage, and updateButtonAlpha
        // below reads them.
        button = createButton(iconDrawable);

        // createDotActor assigns the dot field that setAnnouncement and setUnreadCount use later.
        a(button, createDotActor(dotSize)).m(20.0f).v();

        bubbleHolder = new Table();
        e(bubbleHolder).e(0f);

        updateButtonAlpha(false);
    }

    public void setAnnouncement(AnnouncementManager.Announcement announcement) {
        // The holder is cleared first, so at most one bubble is shown at a time.
        bubbleHolder.a();
        // A null or empty message shows no bubble, and hasUnread then follows the dot's current
        // count.
        if (announcement != null && announcement.getMessage() != null && announcement.getMessage().length() > 0) {
            TextBubble tb = new TextBubble(announcement.getMessage(), Style.LABEL_25_BLACK, announcement.getType().getColor(), TextBubble.ArrowLocation.ABOVE);
            tb.setShift(TextBubble.Shift.NONE);
            bubbleHolder.e(tb);

            hasUnread = true;
        } else {
            hasUnread = dot.getCount() > 0;
        }

        updateButtonAlpha(false);
    }

    /**
     * Updates the number in this buttons dot
     */
    public void setUnreadCount(int unreadCount) {
        // hasUnread also holds when bubbleHolder.b() is not empty, so a shown bubble keeps it true
        // even at a count of 0.
        hasUnread = unreadCount > 0 || bubbleHolder.b().size > 0;
        dot.setCount(unreadCount);
        updateButtonAlpha(false);
    }

    private Button createButton(final Drawable iconDrawable) {
        return new Button() {
            {
                e(new StackTable() {
                    {
                        c(headerImage = ArtAssets.playHome.HEADER_BUTTON.c());
                        headerImage.a(Scaling.none);

                        c(iconImage = new Image(iconDrawable));
                        iconImage.a(Scaling.none);
                    }
                });
                g(false);
            }

            @Override
            protected void a(ButtonState state) {
                // The state hook only passes on whether the button is pressed, and the alpha logic
                // is shared with the setters.
                updateButtonAlpha(state == ButtonState.DOWN);
            }
        };
    }

    private Actor createDotActor(final NotificationDot.Size dotSize) {
        return new Table() {
            {
                NotificationDot.DotConfig dotConfig = new NotificationDot.DotConfig();
                dotConfig.labelStyle = Style.createBoldLabelStyle(19, Style.WHITE);
                dotConfig.backgroundColor = Style.MAGENTA_ALT;
                dot = new NotificationDot(dotSize, dotConfig);
                e(dot).c().w().u().r(-5f).o(-5f);
            }
        };
    }

    private void updateButtonAlpha(boolean down) {
        // When c_() is true both images sit at 0.5 alpha, whether or not the button is pressed.
        if (button.c_()) {
            Color alphaColor = headerImage.s();
            iconImage.s().a = 0.5f;
            alphaColor.a = 0.5f;
        } else {
            Color alphaColor = headerImage.s();
            Color iconColor = iconImage.s();
            if (down) {
                iconColor.a = 0.3f;
                alphaColor.a = 0.3f;
            } else {
                iconColor.a = 1f;
                alphaColor.a = 1f;
            }
        }
    }
}
