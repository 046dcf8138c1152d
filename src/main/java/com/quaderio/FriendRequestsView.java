/*
 * Lists the friend requests that FriendRequestsPresenter passes to showRequests, one row per user
 * with the user's login and accept and decline buttons. buildContent must run before showRequests,
 * because it creates the list table that showRequests fills. An answer goes to the Friends
 * manager, then changes the array that showRequests was given and redraws the list from it.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.friends.Friends;
import com.quaderio.gen.Strings;
import com.quaderio.user.User;

/**
 * The friend requests that wait for an answer, each with buttons to accept or decline it; an answered request
 * leaves the list.
 */
public class FriendRequestsView extends BaseLayout implements FriendRequestsContract {
    public Button closeButton;
    private LayoutTable list;

    public FriendRequestsView(App app) {
        super(app);
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        closeButton = createDefaultCloseButton();
        content.e(closeButton).w();
        content.aG();
        final Label title = new Label(Strings.friendRequestTitle, SkinAssets.LabelStyles.mediumBoldGrayLabel);
        title.setAlign(TextAlign.CENTER);
        content.e(title).d().g();
        content.aG();
        list = new LayoutTable();
        content.e(list).c().f();
    }

    @Override
    public void showRequests(final Array<User> requests) {
        list.a();
        // Each call rebuilds a row for every user still in the array. Each row's buttons capture
        // both the array and their own user.
        for (final User user : requests) {
            final LayoutTable row = new LayoutTable();
            row.e(new Label(user.getLogin(), SkinAssets.LabelStyles.mediumBoldGrayLabel)).d().t();
            final TextButton accept = new TextButton(Strings.accept, SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
            final TextButton decline = new TextButton(Strings.decline, SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
            accept.a((Actor.a) () -> answer(requests, user, true));
            decline.a((Actor.a) () -> answer(requests, user, false));
            row.e(accept).o(8);
            row.e(decline);
            list.e(row).d().g().r(8);
            list.aG();
        }
    }

    /**
     * Accepting calls sendOrAcceptFriendRequest and declining calls declineFriendRequest. Either
     * way the answered user is then dropped from the array.
     */
    private void answer(Array<User> requests, User user, boolean accept) {
        final Friends friends = App.getManager(Friends.class);
        if (accept) {
            friends.sendOrAcceptFriendRequest(user);
        } else {
            friends.declineFriendRequest(user);
        }
        requests.c(user, true);
        // The list is rebuilt from the changed array. The row that was answered is gone on the
        // next redraw, and the rows still shown keep their own buttons.
        showRequests(requests);
    }
}
