/*
 * Friends-list config with a thin transparent search bar, a text-only clear button, label styles,
 * row backgrounds and sizes. addUserName shows each login in gold for the current user and in
 * white otherwise, and addIcon places the icon cell. UserRowStyle builds a 100-size avatar from
 * the user's equipped inventory and profile.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SearchBar;
import com.quaderio.user.User;

/** Friends list configuration. */
public class UserNameCellFactory extends FriendsListView.ListConfig {

	public UserNameCellFactory() {
		searchConfig = new SearchBar.SearchBarConfig() {
			{
				fieldStyle = UiStyles.messageFieldStyle();
				backgroundColor = Color.TRANSPARENT;
				// Null drawables leave the clear button as plain text, white normally and
				// half-white while pressed.
				clearButtonStyle = new TextButton.TextButtonStyle(null, null, null) {
					{
						font = UiStyles.sizedFont(32);
						fontColor = Color.WHITE;
						downFontColor = UiStyles.halfWhite;
					}
				};
				barType = SearchBar.SearchBarType.THIN;
			}
		};
		nameStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
		searchLabelStyle = UiStyles.simpleLabelStyle(24, UiStyles.white);
		buttonLabelStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
		emptyLabelStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
		statusStyle = UiStyles.labelStyle(36, UiStyles.white);
		// Only the selected state is visible, as a thin gold outline; normal and hover backgrounds
		// are tinted clear.
		selectedBackground = SkinAssets.tint(SkinAssets.whiteOutlineThin, UiStyles.gold);
		background = SkinAssets.tint(SkinAssets.white, Color.CLEAR);
		hoverBackground = SkinAssets.tint(SkinAssets.white, Color.CLEAR);
		itemHeight = 140;
		itemWidth = 180;
		rowSpacing = 20;
		searchPadTop = 9;
		searchPadBottom = 28;
		downFontColor = UiStyles.steel;
	}
	
	@Override
	public void addUserName(LayoutTable table, User user) {
		// The current user is matched by equal login strings, not by object identity.
		final boolean isMe = user.getLogin().equals(App.getModules().getCurrentUser().getLogin());
		final Label label = new Label(user.getLogin(), UiStyles.simpleLabelStyle(32, isMe ? UiStyles.gold : UiStyles.white), NewFontRenderer.Fitting.FIT);
		table.e(label);
	}

	@Override
	public Cell<?> addIcon(LayoutTable table, ImageWidget icon) {
		// The Cell is returned so callers can adjust its layout further.
		return table.e(icon).c().a().u().m(10).o(10);
	}
	
	public static class UserRowStyle extends CellStyles.RowConfig {
		public UserRowStyle() {
			labelStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
			textColor = UiStyles.faintWhite;
			background = Color.TRANSPARENT;
			accentStyle = UiStyles.simpleLabelStyle(36, UiStyles.coral);
			dividerBuilder = table -> WidgetUtils.addGradientDividerDefault(table);
			// Each call builds a new AvatarSlotBuilder and returns the root of the built slot.
			avatarBuilder = user -> {
				AvatarSlotBuilder builder = new AvatarSlotBuilder(App.getInstance());
				builder.setInventory(user.getEquippedInventory());
				builder.setProfile(user.getProfile());
				builder.setSize(100);
				return builder.build().getRoot();
			};
			// Preloading uses AvatarSlot's own asset list.
			assetPreloader = AvatarSlot::preloadAssets;
		}
	}

	/**
	 * List config of friend requests, registered under "screens.friend.request.config"; it keeps
	 * the friends list's settings.
	 */
	public static class RequestCellFactory extends UserNameCellFactory {
	}
}
