package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.friends.Friends;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Layout of the friend popup: the accept, decline, request, unfriend and warning buttons (bound by
 * name to the screen's handlers), shown by the friend state given to {@link #setState}.
 */
public class FriendPopupPresenter extends BaseLayout {
    private final TextButton accept = WidgetUtils.createTextButton(Strings.accept, "mediumBoldGray");
    private final TextButton decline = WidgetUtils.createTextButton(Strings.decline, "mediumBoldGray");
    private final TextButton request = WidgetUtils.createTextButton(Strings.friendRequestTitle, "mediumBoldGray");
    private final TextButton unfriend = WidgetUtils.createTextButton(Strings.decline, "mediumBoldGray");
    private final TextButton warning = WidgetUtils.createTextButton(Strings.reportTitle, "mediumBoldGray");

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        content.e(accept).v();
        content.e(decline).v();
        content.e(request).v();
        content.e(unfriend).v();
        content.e(warning).v();
        setState(null);
    }

    /** Null is a user who is no friend and has no request either way. */
    public void setState(Friends.FriendState state) {
        accept.setVisible(state == Friends.FriendState.REQUEST_RECEIVED);
        decline.setVisible(state == Friends.FriendState.REQUEST_RECEIVED);
        request.setVisible(state == null);
        unfriend.setVisible(state == Friends.FriendState.FRIEND);
    }
}
