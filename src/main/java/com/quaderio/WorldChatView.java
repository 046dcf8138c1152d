/*
 * Renders world chat messages as a scrolling list of pooled cells. getView builds the view once:
 * it copies the model's current messages into cells, keeping at most the newest 100, lays them out
 * newest first with dividers between them, and wraps the table in a scroll container.
 * WorldChatCell holds the labels and icon for one row and restyles itself from its message and the
 * registered cell config; load registers both icon textures.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that shows messages in world chat.
 */
public class WorldChatView {

	/**
	 * Fetched from the app's managers when the view is created; only read in buildView.
	 */
	private WorldChatModel worldChatModel = App.getManager(WorldChatModel.class);

	private List<WorldChatCell> cells = new ArrayList<>();
	private LayoutTable container;
	private ScrollContainer scrollView;

	public static void load (AssetBundle bundle) {
		WorldChatCell.load(bundle);
	}

	public Actor getView () {
		if (container == null) {
			buildView();
		}

		return scrollView;
	}

	private void addCell (WorldChatModel.WorldChatMessage message) {
		// Cells come from ObjectPools, and update overwrites whatever a reused cell showed before.
		cells.add(ObjectPools.obtain(WorldChatCell.class).update(message));

		// Keep at most 100 cells
		while (cells.size() > 100) {
			// Removing index 0 drops the oldest cell and returns it to the pool; with 101 cells
			// one is removed, leaving 100.
			ObjectPools.free(cells.remove(0));
		}
	}

	private void buildView () {
		container = new LayoutTable();
		for (WorldChatModel.WorldChatMessage message : this.worldChatModel.getMessages()) {
			this.addCell(message);
		}
		// container is set before this call, so the null check in rebuildMessageList does not
		// recurse back into buildView.
		rebuildMessageList();

		scrollView = new ScrollContainer(container);
		this.scrollView.b(SkinAssets.scrollBar);
	}

	private void rebuildMessageList () {
		if (container == null) {
			buildView();
		}

		container.a();

		// Walks backwards so the newest message comes first; with three cells the order is cell 2,
		// divider, cell 1, divider, cell 0, with no divider after the last.
		for (int i = this.cells.size() - 1; i >= 0; i--) {
			// refresh re-applies colour, time text, icon and background before the cell is placed.
			this.cells.get(i).refresh();
			container.e(this.cells.get(i).getActor()).d().f().v();

			if (i > 0) WidgetUtils.addDefaultDivider(container);
		}

		container.ae().c().f();
	}

	public static class WorldChatViewConfig {
		public int padding = 16;
		public Font messageFont = SkinAssets.Fonts.mediumFont;
		public Font nameFont = SkinAssets.Fonts.mediumBoldFont;
		public Color otherColor = SkinAssets.Colors.grayColor;
		public Color selfColor = SkinAssets.Colors.pinkColor;
		public Font timeFont = SkinAssets.Fonts.mediumFont;
		public int rowSpacing = 16;
	}

	public static class WorldChatCell {
		private final LayoutTable root;
		private final WorldChatViewConfig config;
		private final ImageWidget icon;
		private final Label nameLabel;
		private final Label timeLabel;
		private final Label messageLabel;
		private boolean self;
		private TimeUtils.Timestamp timestamp;

		private final static String OTHER_ICON_PATH = "ui/worldchat/iconOther.png";
		private final static String SELF_ICON_PATH = "ui/worldchat/iconSelf.png";

		public static void load (AssetBundle bundle) {
			bundle.add(Texture.class, SELF_ICON_PATH, new TextureLoader());
			bundle.add(Texture.class, OTHER_ICON_PATH, new TextureLoader());
		}

		public WorldChatCell (String userName, String content, TimeUtils.Timestamp timestamp, boolean self) {
			this.root = new LayoutTable();
			this.config = (WorldChatViewConfig) App.getConfigRegistry().get("social.chat.worldchat.cell");
			this.self = self;
			this.timestamp = timestamp;

			this.icon = new ImageWidget();
			this.nameLabel = new Label(userName, config.nameFont, SkinAssets.Colors.whiteColor);
			this.nameLabel.setFitting(NewFontRenderer.Fitting.FIT);
			this.messageLabel = new Label(content, config.messageFont, SkinAssets.Colors.whiteColor);
			this.messageLabel.setFitting(NewFontRenderer.Fitting.WRAP);
			this.messageLabel.setMarkupEnabled(false);
			this.timeLabel = new Label("", config.timeFont, SkinAssets.Colors.whiteColor);
			this.root.ae().e(config.rowSpacing).v();
			root.e(icon).n(config.padding).z(config.padding);
			root.e(nameLabel).B(120).z(config.padding);
			root.e(messageLabel).d().f().z(config.padding);
			root.e(timeLabel).o(config.padding).v();
			root.ae().e(config.rowSpacing).v();

			refresh();
		}

		/**
		 * Default cell with empty text, a zero timestamp and other-sender styling, later filled in
		 * by update.
		 */
		public WorldChatCell () {
			this("", "", TimeUtils.Timestamp.zero(), false);
		}

		public LayoutTable getActor () {
			return root;
		}

		public WorldChatCell update (WorldChatModel.WorldChatMessage message) {
			this.nameLabel.setText(message.userName);
			this.messageLabel.setText(message.content);
			this.timestamp = message.timestamp;
			this.self = message.self;
			refresh();
			return this;
		}

		void refresh () {
		final Color color = this.self ? this.config.selfColor : this.config.otherColor;
			this.nameLabel.setFontColor(color);
			// Time text is derived from timestamp.millis on every refresh; the constructor creates
			// it empty and relies on its own refresh call.
			this.timeLabel.setText(TimeUtils.TimeStyle.HUMAN_TIMESTAMP.format(this.timestamp.millis));
			this.icon.a(SkinAssets.loadDrawable(this.self ? SELF_ICON_PATH : OTHER_ICON_PATH));
			// The background's last factor is .2 for own messages and 0 for others.
			this.root.a(SkinAssets.withPadding(SkinAssets.white,.8f, .8f, .8f, this.self ? .2f : 0f));
		}
	}
}
