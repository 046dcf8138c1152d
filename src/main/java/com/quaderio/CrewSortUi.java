/*
 * Lays out crew member lists and the sort buttons above them with libGDX scene2d widgets. A sort
 * button reports its type through SortListener, and the caller passes that type to
 * addSortedMembers or addMemberList. Those either sort the members with comparatorFor and number
 * them, or, for POSITION, fill rows from the crew's positions first. The static style field holds
 * the last SortConfig given to createSortButton or to a POSITION listing, and buildPositionRows
 * reads its row decorator, so one of those must run first.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewPosition;
import com.quaderio.crews.CrewUser;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.NotificationDot;
import com.quaderio.user.UserSortType;

import java.util.Comparator;

public class CrewSortUi {
    /**
     * Shared across calls and overwritten by each createSortButton call and each POSITION listing;
     * only buildPositionRows reads it.
     */
    private static SortConfig style;

    /**
     * Look of the sort buttons and member rows: a background drawable, text button colours, a
     * decorator run after each row (a thin divider by default) and the row height used by sorted
     * lists.
     */
    public static class SortConfig {
        public Drawable icon = SkinAssets.white;
        public TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle() {{
            font = SkinAssets.Fonts.largeBoldFont;
            fontColor = SkinAssets.Colors.gray149Color;
            checkedFontColor = SkinAssets.Colors.blueColor;
            downFontColor = SkinAssets.Colors.blueColor;
        }};
        public Action.Consumer1<LayoutTable> rowDecorator = table -> table.add(new Divider(2, SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray230Color))).center().expand().row();
        public int rowHeight = 105;
    }

    /**
     * Queues six textures into the bundle, each with its own TextureLoader; only registration
     * happens here.
     */
    public static void loadTextures(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/quests/downArrow.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/adminIndicator.png", new TextureLoader());
        bundle.add(Texture.class, "ui/rewards/stones_big.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/lockedSilhouette.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/lockedSilhouetteDown.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/rightArrow.png", new TextureLoader());
    }

    public static LayoutTable createSortButton(final UserSortType sortType, final UserSortType selectedSort, NotificationDot notificationDot, final CrewSortUi.SortConfig config, final SortListener listener) {
        // Records config as the shared style, so later POSITION rows use this config's decorator
        // too.
        style = config;
        return new LayoutTable() {{
            this.setBackground(config.icon);
            final TextButton button = new TextButton(sortType.getDisplayName(), config.buttonStyle);
            // The button starts checked only for the currently selected sort type.
            if (sortType == selectedSort) {
                button.setChecked(true);
            }
            // A notification dot appears only beside the REQUESTS button and only when one is
            // passed; it sits in its own padded table next to the button.
            if (notificationDot != null && sortType == UserSortType.REQUESTS) {
                LayoutTable table = new LayoutTable();
                table.add(notificationDot).fill().right();
                addRow(button, WidgetUtils.wrapWithPaddingEach(table, 0, 0, 0, 30)).fill().expand();
            } else {
                add((Actor) button).fill().expand();
            }
            button.addListener(new ClickListener() {
                @Override
                public void onClick() {
                    // Without a listener the click does nothing more; with one, the button is set
                    // checked again after the listener has been told.
                    if (listener != null) {
                        listener.onSortSelected(sortType);
                        button.setChecked(true);
                    }
                }
            });

        }};
    }

    /**
     * Numeric types order from high to low by subtracting the first user's value from the
     * second's: with stones 50 and 120, res is 120 - 50 = 70, so the 120 user sorts first. Equal
     * values and users lacking data fall back to login order, and so does any type without a case
     * here, such as POSITION.
     */
    public static Comparator<CrewUser> comparatorFor(final UserSortType type) {
        return (user1, user2) -> {
            final CrewUser.CrewUserData data1 = user1.getData();
            final CrewUser.CrewUserData data2 = user2.getData();
            if (data1 == null || data2 == null) {
                return user1.getLogin().compareTo(user2.getLogin());
            }

            final String id1 = user1.getLogin();
            final String id2 = user2.getLogin();

            int res = 0;
            switch (type) {
                case STONES:
                    res = data2.stonesContribution - data1.stonesContribution;
                    break;
                case XP:
                    res = data2.xpContribution - data1.xpContribution;
                    break;
                case LAST_ONLINE:
                    // LAST_ONLINE always puts the current user first; the others follow
                    // lastOnline's natural ascending order, then login order when those are equal.
                    if (id1.equals(App.getModules().getCurrentUser().getLogin())) {
                        res = -1;
                    } else if (id2.equals(App.getModules().getCurrentUser().getLogin())) {
                        res = 1;
                    } else if (data1.lastOnline.equals(data2.lastOnline)) {
                        res = id1.compareTo(id2);
                    } else {
                        res = data1.lastOnline.compareTo(data2.lastOnline);
                    }
                    break;
                case LEVEL:
                    res = data2.level - data1.level;
                    break;
                case POWER:
                // REQUESTS shares the power ordering.
                case REQUESTS:
                    res = (int) (data2.power - data1.power);
                    break;
                case DEFENSE_PR:
                    res = data2.defensePr - data1.defensePr;
                    break;
                case TROPHY:
                    res = data2.trophies - data1.trophies;
                    break;
                default:
                    return user1.getLogin().compareTo(user2.getLogin());
            }

            if (res == 0) {
                return user1.getLogin().compareTo(user2.getLogin());
            }

            return res;
        };
    }

    public interface MemberClickListener {
        void onPositionClicked(CrewPosition position);

        void onUserClicked(CrewUser user);
    }

    public static void addSortedMembers(App app, LayoutTable layoutTable, Crew crew, Array<CrewUser> users, UserSortType sortType, MemberClickListener memberClickListener) {
        // The config is read from the app settings under the key user.sort.config.
        SortConfig config = App.getSettings().get("user.sort.config");
        addMemberList(app, layoutTable, crew, users, sortType, config, memberClickListener);
    }

    public static void addMemberList(App app, LayoutTable layoutTable, Crew crew, Array<CrewUser> users, UserSortType sortType, SortConfig config, MemberClickListener memberClickListener) {
        LayoutTable list;
        // POSITION needs the shared style set before buildPositionRows reads its decorator.
        if (sortType == UserSortType.POSITION) {
            style = config;
            list = buildPositionRows(app, layoutTable, crew, users, sortType, memberClickListener);
        } else {
            list = buildMemberRows(app, layoutTable, crew, users, sortType, memberClickListener, config);
        }
        // Either branch returns a table, which is wrapped in a container with the scrollShadow
        // drawable and made to fill the given table.
        ActorContainer actorContainer = new ActorContainer(list);
        actorContainer.setShadow(SkinAssets.skin.getDrawable("scrollShadow"));
        layoutTable.add(actorContainer).fill().expand();
    }

    private static LayoutTable buildMemberRows(App app, LayoutTable tab, Crew crew, Array<CrewUser> users, UserSortType sortType, MemberClickListener memberClickListener, SortConfig config) {
        // Sorts the caller's array in place before any rows are built.
        users.sort(comparatorFor(sortType));
        LayoutTable list = new LayoutTable();
        // The number shown in each cell starts at 1 and follows the sorted order.
        int c = 1;
        for (CrewUser user : users) {
            list.add(new CrewUserCell(app, crew, c, user, sortType, null, memberClickListener)).center().expand().height(config.rowHeight);
            list.row();
            config.rowDecorator.accept(list);
            c++;
        }
        return list;
    }

    /**
     * Walks the crew's positions in order and pairs each with the user whose userId matches; a
     * position with no match gets a cell with a null member. Matched users are removed from
     * theUsers, so the caller's array changes and the second loop appends only members who hold no
     * position. Every cell here gets index 0 and a fixed height of 105.
     */
    private static LayoutTable buildPositionRows(App app, LayoutTable tab, Crew crew, Array<CrewUser> theUsers, UserSortType sortType, MemberClickListener memberClickListener) {
        Array<CrewPosition> positions = crew.getPositions();

        LayoutTable list = new LayoutTable();
        for (CrewPosition position : positions) {
            CrewUser member = null;
            for (int i = 0; i < theUsers.size; i++) {
                CrewUser user = theUsers.get(i);
                // equals is called on the user's id, so a position with a null userId matches
                // nobody.
                if (user.userId.equals(position.userId)) {
                    member = user;
                    // Removing at i and breaking at once keeps the loop index valid.
                    theUsers.removeIndex(i);
                    break;
                }
            }
            CrewUserCell cell = new CrewUserCell(app, crew, 0, member, sortType, position, memberClickListener);
            list.add(cell).center().expand().height(105).row();
            Action.Functions.accept(style.rowDecorator, list);
        }
        for (CrewUser user : theUsers) {
            CrewUserCell userCell = new CrewUserCell(app, crew, 0, user, sortType, null, memberClickListener);
            list.add(userCell).center().expand().height(105).row();
            Action.Functions.accept(style.rowDecorator, list);
        }
        return list;
    }

    public interface SortListener {
        void onSortSelected(UserSortType sortType);
    }
}
