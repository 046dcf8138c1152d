package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.PopupButton;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.ui.util.WidgetUtils;

/** A popup to ask for a confirmation before an action. */
public class ConfirmPopup extends BlankTooltipContent {
	public ConfirmPopupOptions options = new ConfirmPopupOptions();

	@Override
	public Actor buildMain(Skin skin) {
		final LayoutTable content = new LayoutTable();

		// Build the optional content and its buttons.
		if (options != null && options.contentBuilder != null) {
			// Without a content builder no buttons are built, even when actions are set.
			Task.Functions.apply(options.contentBuilder, content).v();

			if (options.primaryAction != null) {
				final LayoutTable buttonTable = new LayoutTable();
				content.e(buttonTable).e(options.width).d().f();

				PopupButton.PopupButtonType type = options.buttonType;

				// With no explicit type, the primary button takes the left half when a secondary
				// exists and the full width otherwise.
				if (type == null) {
					if (options.secondaryAction != null) {
						type = PopupButton.PopupButtonType.LEFT;
					} else {
						type = PopupButton.PopupButtonType.FULL;
					}
				}

				final TextButton primaryButton = PopupButton.create(type, options.primaryLabel);
				primaryButton.a(() -> {
					// When dismissing, the action is run later by onOpen rather than here.
					if (options.dismissOnPress) {
						// Store the action; it is run in onOpen
						options.pendingAction = options.primaryAction;
						popup.close();
					} else {
						Task.Functions.run(options.primaryAction);
					}
				});
				buttonTable.e(primaryButton).c().f().y();

				if (options.secondaryAction != null) {
					final LayoutTable divider = WidgetUtils.createDividerTable(SkinAssets.skin, 4, 0.1f, 0.1f);
					buttonTable.e(divider).a(1, -2, 1, -2).e().f();

					final TextButton secondaryButton = PopupButton.create(PopupButton.PopupButtonType.RIGHT, options.secondaryLabel);
					secondaryButton.a(() -> {
						if (options.dismissOnPress) {
							// Store the action; it is run in onOpen
							options.pendingAction = options.secondaryAction;
							popup.close();
						} else {
							Task.Functions.run(options.secondaryAction);
						}
					});
					buttonTable.e(secondaryButton).c().f().y();

					// The divider is refreshed after both buttons are in the row.
					divider.R();
				}
			}
		}

		return content;
	}

	@Override
	public Actor buildPreview(Skin skin) {
		// Custom preview content replaces the title and its divider.
		if (options != null && options.customContent != null) {
			return Task.Functions.apply(options.customContent, skin);
		}
		final LayoutTable content = new LayoutTable();
		// Options must not be null here, despite the earlier check, since title is read directly.
		final Cell cell = content.e(new Label(options.title, options.titleStyle, TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).i(Value.b(0.9f)).r(18);

		// Add a divider under the title.
		if (options.showDecoration) {
			cell.v();
			WidgetUtils.addColorDivider(content, SkinAssets.skin, new Color(0, 0.14f), new Color(1, 0.14f)).a(18, 0, 0, 0);
		}

		return content;
	}

	@Override
	public void onOpen() {
		super.onOpen();
		// pendingAction stays null until a button is pressed, so this runs nothing on the first
		// open.
		if (options.dismissOnPress) {
			Task.Functions.run(options.pendingAction);
		}
	}

	public class ConfirmPopupOptions {
		public ConfirmPopupOptions() {
			titleStyle = UiStyles.labelStyleAlt(32, UiStyles.white);
			showDecoration = true;
			width = 85;
		}

		/** A function that builds the content under the title. */
		public Task.Function1<Cell, LayoutTable> contentBuilder;
		/** Optional custom preview content, used instead of the title. */
		public Task.Function1<Actor, Skin> customContent;
		/** The label for the primary button. */
		public String primaryLabel;
		/** The secondary action label. */
		public String secondaryLabel;
		/** The title to show at the top */
		public String title;
		/** Optional title style */
		public LabelStyle titleStyle;
		/** Whether to add a divider under the title */
		public boolean showDecoration;
		/** The size applied to the button row cell */
		public float width;
		/** If true, a pressed button's action is stored and run in onOpen. */
		public boolean dismissOnPress;

		/** The type of main button to show */
		public PopupButton.PopupButtonType buttonType;
		/** The primary button's action */
		public Task primaryAction;
		/** The secondary button's action */
		public Task secondaryAction;
		/**
		 * Set by a button press when dismissOnPress is true and run by onOpen.
		 */
		private Task pendingAction;
	}
}
