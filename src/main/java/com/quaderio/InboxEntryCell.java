/*
 * Inbox row for one event item, with the partner avatar, name, a date line, an optional countdown
 * to the event time, and a plus button that adds the event to the device calendar. Widgets are
 * built in rebuild, which T calls after trying to give a nameless partner a profile: the
 * UserProfileCache copy is used if there is one, otherwise the user is fetched and onPartnerLoaded
 * rebuilds the row when it arrives. Featured entries get a faint white background and the larger
 * avatar, and highlighted entries show the date in white instead of silver.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;

import java.util.Date;

public class InboxEntryCell extends LayoutTable {
    private static final int AVATAR_SIZE = Style.gridUnits(15);
    private static final int PADDING = Style.gridUnits(20);

    private final App context;
    private final boolean highlighted;
    private EventItem entry;
    private UserObject partner;
    private String messageId;
    private boolean showCountdown;

    public InboxEntryCell(App context, EventItem entry, String messageId, boolean showCountdown, boolean isHighlighted) {
        this.context = Preconditions.checkNotNull(context);
        this.entry = Preconditions.checkNotNull(entry);
        // The entry must carry a user; construction fails on a null one.
        this.partner = Preconditions.checkNotNull(entry.getUser());
        this.messageId = messageId;
        this.showCountdown = showCountdown;
        this.highlighted = isHighlighted;
    }

    @Override
    protected void T() {
        super.T();
        // A partner that already has a name is used as given; only nameless partners are looked
        // up.
        if (partner.name == null) {
            // An incomplete partner without a cached profile is fetched, otherwise the cached one is used
            if (context.findManager(UserProfileCache.class).getUserObject(partner.id) == null) {
                // The row is built at once with the nameless partner and built again by
                // onPartnerLoaded once the fetched user arrives.
                FollowService.getUser(context, partner.id, LeaderboardCallbacks.bind(this, object -> onPartnerLoaded(object)), null);
            }
            else {
                partner = context.findManager(UserProfileCache.class).getUserObject(partner.id);
            }
        }

        rebuild();
    }

    private Button createActionButton() {
        // Captured so the anonymous button can change the alpha of the whole cell and not only its
        // own.
        final InboxEntryCell self = this;
        return new Button() {
            {
                final ImageWidget actionButtonImage = new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/groupchat/plus.png"), Style.LIME));
                actionButtonImage.a(Scaling.fit);
                e(actionButtonImage).B(24).c().u();

                d(true);

                a((Actor.a) () -> {
                    if (messageId != null) {
                        // show_id joins the partner id and the event time in milliseconds, so id
                        // "u1" with time 1000 gives "u1_1000".
                        TrackingManager.track("inbox,tapped,calendar", "message_id", messageId, "show_id", String.format("%s_%s", partner.id, entry.getTimestamp().getTime()));
                    }
                    // The calendar title is the partner name plus a fixed suffix, and the link
                    // comes from buildShareUrl with that same name.
                    context.getOsInstance().addCalendarEvent(String.format("%s - %s", partner.name, Strings.CALENDAR_EVENT_SUFFIX), entry.getTimestamp().getTime(), buildShareUrl(partner.name));
                });
            }

            @Override
            protected void a(Button.ButtonState state) {
                super.a(state);
                // While the button is held down, the cell fades to 0.3 alpha after half a second;
                // every other state calls l() and puts the alpha back to 1.
                switch (state) {
                    case DOWN:
                        a(Actions.a(0.5f, () -> {
                            if (self != null) self.s().a = 0.3f;
                        }));
                        break;
                    default:
                        l();
                        if (self != null) self.s().a = 1.0f;
						break;
                }
            }
        };

    }

    private LayoutTable createTextColumn() {
        Date date = entry.getTimestamp();

        // Events on the current day read "Today, <time>"; others read weekday, month and day of
        // month, followed by the time.
        String timeText = String.format("%s, %s", TimeUtils.isSameDay(date, new Date()) ? Strings.TODAY : String.format("%s %s %s", TimeUtils.weekdayName(date), TimeUtils.monthName(entry.getTimestamp()), TimeUtils.dayOfMonthFormat.format(date)), TimeUtils.simpleTimeFormat.format(date));
        return new LayoutTable() {
            {
                e(new Label(partner.name, Style.createBoldLabelStyle(34, Style.WHITE), NewFontRenderer.Fitting.FIT)).c().t().v();
                e(new Label(timeText, Style.createBoldLabelStyle(34, highlighted ? Style.WHITE : Style.SILVER), NewFontRenderer.Fitting.FIT)).c().t().r(-3).v();
                if (showCountdown) {
                    e(new CountdownLabel(new TimeUtils.Timestamp(date.getTime()), Style.createBoldLabelStyle(28, Style.RED), TimeUtils.TimeStyle.FULL, (l, t) -> l.setText(Strings.COUNTDOWN_DONE), null) {
                        {
                            // Countdown text passes through Strings.countdownText, and when the
                            // countdown ends the label shows COUNTDOWN_DONE.
                            setTextTransformer((CountdownLabel.TextTransformer) (text) -> String.format(Strings.countdownText(text)));
                        }
                    }).d().t();
                }
            }
        };
    }

    private String buildShareUrl(String text) {
        final AppConfig.Server server = context.getAppConfig().getDefaultServer();
        // Joins the default server's protocol and host with the text as the path; the text is
        // appended without any encoding.
        return server.protocol + "://" + server.host + "/" + text;
    }

    private void onPartnerLoaded(UserObject object) {
        this.partner = Preconditions.checkNotNull(object);

        rebuild();
    }

    protected void rebuild() {
        a();

        if (entry.isFeatured()) {
            Color tint = new Color(Style.WHITE);
            tint.a = 0.1f;
            a(SkinAssets.tint(SkinAssets.white, tint));
        }

        e(new LayoutTable() {
            {
                // A partner without an id gets no avatar, and non-featured avatars use size 56
                // instead of AVATAR_SIZE.
                if (partner.id != null) {
                    Cell cell = e(AvatarFactory.createAvatar(partner, entry.isFeatured() ? AVATAR_SIZE : 56, context));
                    if (entry.isFeatured()) cell.r(32).m(32);
                }
                e(createTextColumn()).c().g().t().p(16).k(PADDING);
                e(createActionButton()).n(32);
            }
        }).c().f().p(32);
    }

}
