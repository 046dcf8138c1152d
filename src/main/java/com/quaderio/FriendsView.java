/*
 * Builds the friends screen that FriendsScreenPresenter drives through setRequestCount. The screen
 * has a close button on its own row, then the friend request button beside a centred count label,
 * then the invite button. buildContent must run before setRequestCount, because it creates the
 * label that setRequestCount writes to.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;

/**
 * The friends screen: a button to the friend requests, showing their count, a button to invite friends, and a
 * close button.
 */
public class FriendsView extends BaseLayout implements FriendsViewContract {
    public Button closeButton;
    public TextButton inviteButton;
    public TextButton friendRequestButton;
    private Label requestCount;

    public FriendsView(App app) {
        super(app);
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        closeButton = createDefaultCloseButton();
        friendRequestButton = new TextButton(Strings.friendRequestTitle, SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
        inviteButton = new TextButton(Strings.CREW_PROFILE_INVITE, SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
        // The label reads zero until the presenter reports the real count.
        requestCount = new Label("0", SkinAssets.LabelStyles.mediumBoldGrayLabel);
        requestCount.setAlign(TextAlign.CENTER);

        content.e(closeButton).w();
        content.aG();
        content.e(friendRequestButton).d().r(16);
        content.e(requestCount).n(16).r(16);
        content.aG();
        content.e(inviteButton).d().r(16);
    }

    /**
     * FriendsScreenPresenter.onAttach calls this with the size of its request array. The number
     * therefore matches the array at attach time, not any later changes to it.
     */
    @Override
    public void setRequestCount(int count) {
        requestCount.setText(String.valueOf(count));
        requestCount.a(count > 0);
    }
}
