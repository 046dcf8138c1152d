/*
 * Turns one message into a row for the conversation's collection view: the payload is copied into
 * a MessageCardBuilder, and the card is laid out with an optional date line above it. Messages
 * with a null user are outbound and show only the card; others show the sender's avatar first. The
 * layout is built once in the constructor and the height field is set from it there, so getHeight
 * returns a value fixed at construction.
 */
package com.quaderio;

import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.widgets.CollectionView;
import com.quaderio.util.TimeUtils;

import java.util.Date;

public class MessageItem extends CollectionView.ItemView implements Disposable {
    private final Message message;
    private final App app;
    private final UserObject user;
    private final boolean showDate;
    /**
     * gridUnits(7) plus 2, passed as the size when the avatar is created.
     */
    private static final int AVATAR_SIZE = Style.gridUnits(7) + 2;
    private final float height;
    private LayoutTable content;
    private MessageCardBuilder cardBuilder;

    public static void queueAssets(AssetBundle assets) {
        MessageCardBuilder.queueAssets(assets);
    }

    public MessageItem(App app, Message message, UserObject user, boolean showDate) {
        super(App.getLayoutWidth(ScreenType.FULL_SCREEN));
        this.message = Preconditions.c(message);
        this.app = Preconditions.c(app);
        this.user = user;
        this.showDate = showDate;
        // The builder must be filled before buildLayout, which calls cardBuilder.build().
        buildCardBuilder();
        buildLayout();
        content.aO();
        height = content.i();
    }

    @Override
    public Widget createContent() {
        return content;
    }

    @Override
    public void dispose() {
        // Removes every event subscription owned by this item; ConversationView reaches this
        // through clearItems.
        app.getEvents().unsubscribeAll(this);
    }

    public float getHeight() {
        return height;
    }

    private void buildLayout() {
        content = new LayoutTable() {
            {
                e(new LayoutTable() {
                    {
                        // showDate comes from ConversationView's reserveSlot, so only messages at
                        // least fifteen minutes away from every other dated one get this line.
                        if (showDate) {
                            final Label l = new Label(formatDate(), Style.createBoldLabelStyle(28, Style.GRAY));
                            e(l).c().b().m(40f).r(18f).v();
                        }
                        e(new LayoutTable() {
                            {
                                if (!isOutbound()) {
                                    e(AvatarFactory.createAvatar(user, AVATAR_SIZE, app)).v(AVATAR_SIZE).e().w();
                                    e(cardBuilder.build()).c().t().n(16f);
                                } else {
                                    e(cardBuilder.build()).c().u();
                                }
                            }
                        }).c().f();
                    }
                }).m(24f).p(24f).c().f();
            }
        };
    }

    private String formatDate() {
        final Date d = message.getCreatedAt();
        String format;

        // Same-day messages show the TODAY string plus the time; older ones show weekday, month
        // name and the dayTimeFormat text.
        if (TimeUtils.isSameDay(new Date(), d)) {
            format = String.format("%s %s", Strings.TODAY, TimeUtils.simpleTimeFormat.format(d));
        } else {
            String month = TimeUtils.monthName(d);
            format = String.format("%s, %s %s", TimeUtils.weekdayName(d), month, TimeUtils.dayTimeFormat.format(d));
        }
        return format;
    }

    private boolean isOutbound() {
        // A null user marks a message sent by the current user, matching ConversationView.userFor.
        return user == null;
    }

    private void buildCardBuilder() {
        final MessagePayload payload = message.getPayload();
        cardBuilder = new MessageCardBuilder(app);

        cardBuilder.setMessageId(message.getId());

        // Each payload part is passed on only when present, so the builder's fields stay null for
        // missing parts and buildCard's flags follow from that.
        if (payload.getBody() != null) {
            cardBuilder.setBody(payload.getBody());
        }
        if (payload.getVideo() != null) {
            // The video's URL is stored as the videoId, which onVideoTap checks for an mp4 ending.
            cardBuilder.setVideoId(payload.getVideo().getUrl());
            cardBuilder.setThumbnailUrl(payload.getVideo().getThumbnail());
        }
        if (payload.getImage() != null) {
            cardBuilder.setImageUrl(payload.getImage().getUrl());
        }
        if (payload.getUser() != null) {
            cardBuilder.setUser(payload.getUser());
        }
        if (payload.getLink() != null) {
            cardBuilder.setLink(payload.getLink());
        }
        if (payload.getEvents() != null) {
            cardBuilder.setEvents(payload.getEvents());
        }
        cardBuilder.setOutbound(isOutbound());
    }

}
