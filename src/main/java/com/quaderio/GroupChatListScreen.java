package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.AppUtils;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Font;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.groupchat.data.ChatGroup;
import com.quaderio.login.LoginUtils;
import com.quaderio.social.chat.MessageCenterLayout;
import com.quaderio.ui.util.WidgetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen with a list of the user's chat groups.
 */
public class GroupChatListScreen extends BaseDetailScreen {
	private static GroupChatLayoutConfig layoutConfig;

	/**
	 * The table that all cells resides in.
	 */
	private Table cellTable;

	/**
	 * The table that contains the add group/join group controls.
	 */
	private Table addTable;

	/**
	 * The table that contains the facebook login prompt.
	 */
	private Table fbTable;

	/**
	 * The listener passed to the facebook login prompt.
	 */
	private LoginUtils.LoginCallback fbListener;

	/**
	 * The cells.
	 *
	 * Key: ChatGroup data.
	 * Value: The cell that will be displayed when the data is requested.
	 *
	 * Purpose: to reuse the cells rather than keep creating them.
	 */
	Map<ChatGroup, ChatGroupCell> chatGroupCells = new HashMap<>();

	/**
	 * A pool of empty cells.
	 */
	Array<ChatGroupCell> emptyGroupCells = new Array<>();

	/**
	 * The join group button.
	 */
	Button join;

	/**
	 * The create group button.
	 */
	Button create;

	/**
	 * The screen configuration
	 */
	private ChatGroupEntry config;

	public static class GroupChatLayoutConfig {
		/**
		 * The spacing applied to the cell table.
		 */
		public int cellSpacing;

		/**
		 * The x-offset of the add group/join group controls.
		 */
		public int addTableOffset = -75;

		/**
		 * A decorator for the cellTable.
		 */
		public Action.Consumer1<LayoutTable> decorator = t -> t.e(new FixedSizeActor(2, SkinAssets.Colors.gray230Color)).e().f();

		public Color buttonDownColor = SkinAssets.Colors.gray230Color;
		public Font buttonFont = SkinAssets.Fonts.mediumBoldFont;
		public Color buttonFontColor = SkinAssets.Colors.gray149Color;
		public Color defaultTextColor = Color.WHITE;
		public Color buttonUpColor = SkinAssets.Colors.gray247Color;
		public float scrollHeight = 269;
		public Color placeholderColor = SkinAssets.Colors.grayColor;
		public int rowHeight = 80;
	}

	public GroupChatListScreen(ChatGroupEntry config) {
		this.config = config;
	}

	@Override
	public void load(AssetBundle bundle) {
		super.load(bundle);

		// Preload assets
		bundle.add(Texture.class, "ui/groupchat/add.png", new TextureLoader());
		bundle.add(Texture.class, "ui/groupchat/addChecked.png", new TextureLoader());
		bundle.addAll(ChatGroupCell.createAssets());
	}

	@Override
	public void buildContent(LayoutTable top, LayoutTable content) {
		// The layout comes from the config registered for this screen.
		layoutConfig = (GroupChatLayoutConfig) App.getConfigStore().get("screens.groupchat.list");
		final ActorContainer scroll = new ActorContainer(cellTable = new Table() {
			{
				p(20);
				am().c().g().w().w(20).b(269, layoutConfig.scrollHeight);
			}
		});
		scroll.setShadow(SkinAssets.skin.d("scrollShadow"));

		this.addTable = new Table();
		this.addTable.h(true);

		// Create buttons
		final TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(SkinAssets.tint(SkinAssets.white, layoutConfig.buttonUpColor), SkinAssets.tint(SkinAssets.white, layoutConfig.buttonDownColor), null);
		style.font = layoutConfig.buttonFont;
		style.fontColor = layoutConfig.buttonFontColor;

		this.join = new TextButton(Strings.cDX, style);
		this.create = new TextButton(Strings.Ca, style);

		// Add a temporary label to this table to indicate groups are being loaded.
		final WrappedLabel placeholderLabel = new WrappedLabel(LoadingMessages.getMessages()[0], 2, new LabelStyle(SkinAssets.Fonts.mediumBoldFont, 28, SkinAssets.Colors.grayColor));
		// This loading table is only a placeholder. It is discarded when onShow clears cellTable.
		cellTable.e(new Table() {
			{
				final Actor loadingSpinner = WidgetUtils.createLoadingSpinner("loadingbar.atlas");
				e(loadingSpinner).v();
				e(placeholderLabel).r(10);
			}
		}).c().f().B(640).e(750);

		content.a(scroll, this.fbTable = new Table(), WidgetUtils.wrapWithPaddingEach(this.addTable, layoutConfig.addTableOffset, 0, 0, 0)).c().f().w();
	}

	@Override
	public void onShow() {
		// Clears both tables first so that showing the screen again does not stack a second copy
		// of the cells or the prompt.
		cellTable.a();
		fbTable.a();

		// With a session token, or when ScreenSizes.enabled is set, the groups are listed.
		// Otherwise only the login prompt is shown.
		if (AppUtils.hasSessionToken() || ScreenSizes.enabled) {
			handleWithSessionToken();
			return;
		}

		// Show fb authorization popup
		final MessageCenterLayout.LayoutConfig type = (MessageCenterLayout.LayoutConfig) App.getRegistry().get("screens.chat.messagecenter");
		this.fbTable.e(type.facebookLabelFactory.apply(fbListener));
	}

	private void handleWithSessionToken() {
		cellTable.t(layoutConfig.cellSpacing);

		// Get groups.  Iterate through the groups, creating cells were they haven't been created.
		final Array<ChatGroup> groups = config.owner.getGroups();
		if (groups.size > 0) {

			final int cellsPerRow = 2;
			// Rounds up so a partial last row still gets a row. Example: 5 groups with 2 per row
			// gives (4 / 2) + 1 = 3 rows.
			final int rows = ((groups.size - 1) / cellsPerRow) + 1;
			// Running index into groups across all rows. It goes past groups.size on the last row
			// when the count is odd.
			int j = 0;

			// Set the rows
			for (int i = 0; i < rows; i++) {

				// Set the columns
				for (int k = 0; k < cellsPerRow; k++) {

					// If the index is in range, add a group.  Otherwise add an empty cell.
					if (j < groups.size) {

						final ChatGroup group = groups.b(j);
						// Cells are keyed by group and reused across shows. A group seen again
						// keeps the cell it was first given.
						ChatGroupCell cell = chatGroupCells.get(group);

						// If the cell has not yet been created, create one.
						if (cell == null) {
							cell = new ChatGroupCell(group);
							this.chatGroupCells.put(group, cell);
						}

						cellTable.e(cell.getActor());
					} else {
						// Pads an odd final row with an empty cell so every row has exactly
						// cellsPerRow columns.
						cellTable.ae();
					}

					j++;
				}

				cellTable.aG();
			}

			// This trailing cell spans both columns and takes up the leftover space, keeping the
			// filled rows at the top.
			cellTable.ae().b(cellsPerRow).c();

			return;
		}

		// No groups: fill the table with empty cells.

		this.emptyGroupCells.a();
		// Starts at groups.size, which is zero on this path, so this adds getMaxGroups() empty
		// cells. If that is zero or less, no cells are added.
		for (int i = groups.size, maxGroups = this.config.owner.getMaxGroups(); i < maxGroups; i++) {
			final ChatGroupCell test = new ChatGroupCell(null);
			this.emptyGroupCells.a(test);
			cellTable.e(test.getActor()).m(5);

			// Ends a row after every second cell, at odd indexes, giving two cells per row.
			if (i % 2 == 1) {
				cellTable.aG();
			}
		}

		cellTable.ae().c();
	}
}
