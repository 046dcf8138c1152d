/*
 * Builds a group's join screen from the data passed in: close, the group's name in a bold white
 * style of size 32, the members view, and the request button. The request button starts disabled
 * while data.group.isRequested() is true. The members view is created with the layout, so load can
 * queue its assets before buildContent runs.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Layout of a group's join screen: the group's name, its members, and the close and request
 * buttons (bound by name to the screen's handlers).
 */
public class GroupJoinLayout extends BaseLayout {
    public final GroupMembersView members = new GroupMembersView();
    public Button close;
    public Button request;
    private final GroupJoinData data;

    public GroupJoinLayout(GroupJoinData data) {
        super(App.getInstance());
        this.data = data;
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        // The members view's assets join the bundle after the base layout's own.
        bundle.addAll(GroupMembersView.createAssets());
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        close = createDefaultCloseButton();
        content.e(close).v();
        // String.valueOf turns a null name into the text "null" instead of failing.
        content.e(new Label(String.valueOf(data.group.getName()), Style.createBoldLabelStyle(32, Style.WHITE))).v();
        content.e(members.getRoot()).c().f().v();
        request = WidgetUtils.createTextButton(Strings.requestToJoin, "mediumBoldGray");
        request.setDisabled(data.group.isRequested());
        content.e(request).v();
    }
}
