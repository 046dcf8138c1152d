/*
 * Builds the chat tab of the message center. buildContent creates the input, the world chat view
 * and a friends button table, then calls onShow; each onShow rebuilds the tab's content, showing
 * either the locked cell from the message center layout config or the world chat header, input and
 * message list. load adds WorldChatView's cell icons to the bundle alongside the base assets.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.AppUtils;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.login.LoginUtils;
import com.quaderio.messaging.screen.widgets.ConversationInput;
import com.quaderio.social.chat.MessageCenterLayout;

/**
 * Message center tab that shows world chat, or the message center cell when chat is not available.
 */
public class MessageCenterTabLayout extends BaseLayout {
	public static class MessageCenterTabConfig {
		public ConversationInput.Style inputStyle = ConversationInput.Style.BUTTON;
		public LabelStyle labelStyle = SkinAssets.LabelStyles.allerWhiteLabel;
	}
	/**
	 * Read from the config registry when the layout is constructed; the cast assumes the
	 * registered object is a MessageCenterTabConfig, such as
	 * MessageCenterScreenLayout.MessageCenterStyle.
	 */
	private MessageCenterTabConfig config = (MessageCenterTabConfig) App.getConfigRegistry().get("social.chat.worldchat");

	private LoginUtils.LoginCallback fbListener;
	private WorldChatView messages;
	public LayoutTable friends;
	private ConversationInput input;
	private LayoutTable tabContent;

	@Override
	public void load (AssetBundle bundle) {
		super.load(bundle);
		WorldChatView.load(bundle);
	}

	@Override
	public void buildContent (LayoutTable header, LayoutTable tabs) {
		this.tabContent = tabs;
		input = new ConversationInput(config.inputStyle);
		messages = new WorldChatView();

		friends = new LayoutTable() {
			{
				final ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
				style.imageDown = SkinAssets.loadDrawable("ui/messaging/friendsButtonDown.png");
				style.imageUp = SkinAssets.loadDrawable("ui/messaging/friendsButtonUp.png");
				final ImageButton btn = new ImageButton(style);
				btn.ac().a(Scaling.none);
				e(btn).b(100, 60);
			}
		};
		onShow();
	}

	@Override
	public void onShow() {
		super.onShow();
		tabContent.a();

		// The locked cell appears only when there is no session token and ScreenSizes.enabled is
		// false; passing fbListener lets MessageCenterCell decide whether to add its Facebook
		// button.
		if (!AppUtils.hasSessionToken() && !ScreenSizes.enabled) {
			MessageCenterLayout.LayoutConfig layout = (MessageCenterLayout.LayoutConfig) App.getConfigRegistry().get("screens.chat.messagecenter");
			tabContent.e(layout.facebookLabelFactory.apply(fbListener));
		} else {
			// The chat branch uses config, input and messages, which buildContent has set.
			final Label label = new Label(Strings.worldChatHeader, config.labelStyle);
			label.setWrap(true);
			tabContent.e(input.getRoot()).d().f();
			tabContent.aG();
			tabContent.e(label).g().a(10, 25, 10, 10).v();
			tabContent.e(this.messages.getView()).c().f().v();
		}
	}
}
