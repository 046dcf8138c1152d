/*
 * Builds the card widget for one message from whichever parts are set: body text, video thumbnail,
 * image, events, a shared user and a link. Setters store each part and return the builder for
 * chaining; build wraps buildCard, which derives layout flags from which fields are null and adds
 * sections in a fixed order: body, video, image, events, user info with follow button, link.
 * Tapping a video or link records a tracking event when a message id is set; a video address
 * ending in mp4 plays in a story screen, and any other video address or link is opened by the OS.
 * The outbound flag picks the body text colour and the background setting.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.story.Story;
import com.quaderio.story.screen.StoryScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.TimeUtils;

import java.util.List;

/** Builds the layout for a message item. */
public class MessageCardBuilder {
    private final App app;
    private List<EventItem> events;
    private boolean outbound;
    private MessageLink link;
    private String imageUrl;
    private String thumbnailUrl;
    private String messageId;
    private String body;
    private String videoId;
    private UserObject user;
    /**
     * Link text is cut to this many characters by DisplayFormatter.truncate before it is shown.
     */
    private int linkLength = 15;
    private byte flags = 0;
    private int contentWidth = 450;
    /**
     * Shared spacing value, used for the user-info row and for event rows that are neither
     * featured nor recent.
     */
    private int smallGap = Style.gridUnits(13);

    /**
     * Queues the card's assets, avatar ones included, so they are loaded before a card is built;
     * MessageItem.queueAssets reaches this.
     */
    public static void queueAssets(AssetBundle assets) {
        AvatarFactory.queueAssets(assets);
        assets.addAll(A.messaging.getAssets());
        assets.add(Texture.class, "ui/groupchat/plus.png", new TextureLoader());
    }

    public MessageCardBuilder(App app) {
        this.app = Preconditions.c(app);
    }

    /** Builds the {@link LayoutTable} */
    public LayoutTable build() {
        // Each call makes a fresh widget tree from the current field values, so setters must run
        // before build.
        return new LayoutTable() {
            {
                e(buildCard()).h(contentWidth);
            }
        };
    }

    public MessageCardBuilder setEvents(List<EventItem> events) {
        this.events = events;
        return this;
    }

    public MessageCardBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public MessageCardBuilder setOutbound(boolean outbound) {
        this.outbound = outbound;
        return this;
    }

    public MessageCardBuilder setLink(MessageLink link) {
        this.link = link;
        return this;
    }

    public MessageCardBuilder setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public MessageCardBuilder setBody(String body) {
        this.body = body;
        return this;
    }

    public MessageCardBuilder setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        return this;
    }

    public MessageCardBuilder setUser(UserObject user) {
        this.user = user;
        return this;
    }

    public MessageCardBuilder setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    /**
     * Static accessor that storyArgs calls from inside an anonymous map, where
     * MessageCardBuilder.this names the builder.
     */
    public static String videoIdOf(MessageCardBuilder builder) {
        return builder.videoId;
    }

    /**
     * Builds the map for Story.fromMap from the key allow_dismiss and a pages array with a single
     * map keyed video, whose value is this builder's videoId.
     */
    private ObjectMap storyArgs() {
        return new ObjectMap<String, Object>() {
            {
                a("allow_dismiss", true);
                a("pages", new Array(new ObjectMap[]{new ObjectMap<String, Object>() {
                    {
                        a("video", videoIdOf(MessageCardBuilder.this));
                    }
                }}));
            }
        };
    }

    private LayoutTable buildCard() {
        // hasMedia means an image or thumbnail, hasContent means events, a user or a link.
        // Example: body plus image gives hasMedia without hasContent, so bodyOnly and mediaOnly
        // are false and mediaNoContent is true.
        final boolean hasMedia = imageUrl != null || thumbnailUrl != null;
        final boolean hasContent = events != null || user != null || link != null;
        final boolean bodyOnly = body != null && !hasMedia && !hasContent;
        final boolean mediaOnly = (imageUrl != null || thumbnailUrl != null) && events == null && user == null && link == null && body == null;
        final boolean mediaNoBody = hasMedia && body == null;
        final boolean mediaNoContent = hasMedia && !hasContent;
        return new LayoutTable() {
            {
                // For a media-only card nothing in this block runs, so the card gets no
                // MESSAGE_BACKGROUND nine-patch.
                if (!mediaOnly) {
                    if (!bodyOnly) {
                        // The value passed is 32 when there is media but no body and 16 otherwise;
                        // body-only cards skip this row.
                        ae().r(mediaNoBody ? 32f : 16f).v();
                    }
                    NinePatchDrawable bg = new NinePatchDrawable(A.ui.MESSAGE_BACKGROUND.getNinePatch());
                    bg.a(outbound ? Style.SILVER : Style.CHARCOAL);
                    a(bg, false);
                }

                if (body != null) {
                    // yPadding is 30 with events and 32 without; topPadding is 12 for a body-only
                    // card and 24 when other parts are present.
                    float yPadding = events != null ? 30f : 32f;
                    float topPadding = !bodyOnly ? 24f : 12f;
                    e(buildBody()).c().f().p(yPadding).r(12f).m(topPadding).v();
                }
                // A thumbnail means a video, which is drawn instead of the image; the image block
                // below runs only when there is no thumbnail.
                if (thumbnailUrl != null) {
                    e(buildVideo()).v();
                }
                if (imageUrl != null && thumbnailUrl == null) {
                    e(new LayoutTable() {
                        {
                            RemoteImage img = new RemoteImage(imageUrl, 450, 280);
                            img.a(Scaling.fillX);
                            e(WidgetUtils.wrapCentered(img)).B(450).e(280);
                        }
                    }).v();
                }
                if (events != null) {
                    e(buildEvents()).d().g().v();
                }
                if (user != null) {
                    // The user-info row is skipped only when there is exactly one event and that
                    // event's user has a null id or the same id as this user; with no events, or
                    // any other count, it is added.
                    if (events == null || (events.size() != 1 || !(events.get(0).getUser().id == null || events.get(0).getUser().id.equals(user.id)))) {
                        e(new UserInfoView(app, user)).c().g().e(smallGap).v();
                    }

                    WidgetUtils.addColorLine(this, Style.GRAY).g().d();
                    // The follow button gets both the user's id and this message's id.
                    e(new FollowButton(app, user.id, messageId)).e(Style.gridUnits(11)).c().f().v();
                }
                if (link != null) {
                    e(buildLink()).d().g().p(32f).e(Style.gridUnits(11)).v();
                }
                // Cards with media and no events, user or link get one more trailing row, with 30
                // passed to it.
                if (mediaNoContent) {
                    ae().e(30f);
                }
            }
        };
    }

    private LayoutTable buildEvents() {
        return new LayoutTable() {
            {
                for (int i = 0; i < events.size(); i++) {
                    // 3,600,000 ms is one hour, so an event counts as recent when its timestamp
                    // lies within the last hour.
                    final boolean recent = TimeUtils.isWithin(events.get(i).getTimestamp(), 3_600_000);
                    final boolean featured = events.get(i).isFeatured();
                    // Featured rows use gridUnits(21), recent ones gridUnits(16), others smallGap;
                    // featured is checked first, so a recent featured row still gets 21.
                    e(new InboxEntryCell(app, events.get(i), messageId, recent, outbound)).e(featured ? Style.gridUnits(21) : (!recent ? smallGap : Style.gridUnits(16))).B(contentWidth).c().f().v();
                    // A separator goes between two rows only when neither is featured, and none
                    // follows the last row.
                    if (i != events.size() - 1) {
                        if (!featured && !events.get(i + 1).isFeatured()) {
                            WidgetUtils.addColorLine(this, Style.GRAY).d().g().p(24f);
                        }
                    }
                }
            }
        };
    }

    private LayoutTable buildLink() {
        return new LayoutTable() {
            {
                e(new Label(DisplayFormatter.truncate(link.getText(), linkLength), Style.createBoldLabelStyle(34, Style.GRAY), NewFontRenderer.Fitting.FIXED)).c().t().o(24f);
                e(new Button() {
                    {
                        e(new Label(Strings.OPEN_LINK, Style.createBoldLabelStyle(34, Style.LIME))).c().f();
                        a((Actor.a) () -> {
                            // Without a message id the link still opens, but no tracking event is
                            // recorded.
                            if (messageId != null) {
                                TrackingManager.track("inbox,tapped,outbound", "message_id", messageId, "link", link.getUrl());
                            }
                            app.getOsInstance().openUrl(link.getUrl());
                        });
                    }
                }).d().u();
            }
        };
    }

    private LayoutTable buildBody() {
        return new LayoutTable() {
            {
                // The calendar image is placed before the body only when the message also carries
                // events.
                if (events != null) {
                    e(A.messaging.CALENDAR.createImage(Scaling.fit)).B(56f).e().w().o(16f);
                }
                // Body text is left-aligned and wrapped greedily, in BLACK_ALT for outbound cards
                // and WHITE otherwise.
                e(new Label(body, Style.createBoldLabelStyle(34, outbound ? Style.BLACK_ALT : Style.WHITE), TextAlign.LEFT, NewFontRenderer.Fitting.WRAP_GREEDY)).c().f();
            }
        };
    }

    private Button buildVideo() {
        return new Button() {
            {
                // The round video icon is stacked on the thumbnail, both inside a 450 by 280 cell
                // matching the RemoteImage size.
                e(new Stack() {
                    {
                        RemoteImage img = new RemoteImage(thumbnailUrl, 450, 280);
                        img.a(Scaling.fillX);
                        e(WidgetUtils.wrapCentered(img));
                        e(new ImageWidget(A.ui.VIDEO_ICON_ROUND.getRegion(), Scaling.none));
                    }
                }).b(450, 280);
                a((Actor.a) () -> {
                    onVideoTap();
                });
            }
        };
    }

    private void onVideoTap() {
        if (messageId != null) {
            TrackingManager.track("inbox,tapped,video_play", "message_id", messageId, "video_id", videoId);
        }
        // The video address ending in mp4 plays in a story screen; anything else is handed to the
        // OS to open.
        if (videoId.endsWith("mp4")) {
            openStory();
        } else {
            app.getOsInstance().openUrl(videoId);
        }
    }

    private void openStory() {
        // The story is built from storyArgs and its screen is opened on the ABOVE_OVERLAY layer.
        final Story story = Story.fromMap(storyArgs());
        final StoryPageNavigator navigator = new StoryPageNavigator(app, story);
        StoryScreen screen = new StoryScreen(app, navigator, null);
        screen.setActive(true);
        app.getStages().openOnLayer(null, ScreenLayer.ABOVE_OVERLAY, screen, new InstantEvent()).show();
    }
}
