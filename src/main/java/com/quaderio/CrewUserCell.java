package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewPosition;
import com.quaderio.crews.CrewUser;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.ui.widget.CrewPositionWidgets;
import com.quaderio.user.UserSortType;
import com.quaderio.util.TimeUtils;

/**
 * An {@link Actor} that holds a widget that represents a {@link CrewUser}.
 */
public class CrewUserCell extends LayoutTable {
	private final App screen;
	private final CrewUser user;
	private final int index;
	private final CrewPosition position;
	private final boolean isOwnCrew;
	private final boolean isOtherCrew;
	private final UserSortType sortType;
	private final CrewSortUi.MemberClickListener callback;
	private CrewUserCellStyle style;

	/**
	 * Default style implementation you can override as well.
	 * By default a CrewUserCell displays an avatar image, the name styled by the online state as well as the last online
	 * time underneath the name. The property to the right of the avatar directly relates to the sort type.
	 */
	public static class CrewUserCellStyle {
		public boolean highlightSelf;
		public Color arrowTint = SkinAssets.colors.gray190Color;
		public LabelStyle nameStyle = SkinAssets.labelStyles.smallBoldBlueLabel;
		public LabelStyle secondaryStyle = SkinAssets.labelStyles.smallGrayLabel;
		public LabelStyle descriptionStyle = SkinAssets.labelStyles.mediumGrayLabel;
		public LabelStyle valueStyle = SkinAssets.labelStyles.smallBoldBlueLabel;
		public LabelStyle onlineNameStyle = SkinAssets.labelStyles.mediumBoldBlueLabel;
		public LabelStyle offlineNameStyle = SkinAssets.labelStyles.mediumBoldGrayLabel;
		public LabelStyle lastOnlineStyle = SkinAssets.labelStyles.smallGrayLabel;
		public LabelStyle titleStyle = SkinAssets.labelStyles.mediumGrayLabel;
		public boolean showLevel = true;
		public boolean showLastOnline = true;
		public int avatarWidth = 80;
		public int avatarHeight = 120;
		public int spacing = 0;

		public void onLoad(AssetBundle bundle) {}

		public Actor createInventoryView(ServerInventory inventory) {
			return new AvatarImage(inventory, new AvatarImage.Options(80, 100));
		}

		public void applyPressedState(Button.ButtonState buttonState, boolean enabled, ImageWidget icon, LayoutTable expandButton) {
			final boolean down = buttonState == Button.ButtonState.DOWN && enabled;
			icon.setAlpha(down ? 0.8f : 1.0f);
			expandButton.invalidate();
		}

		public CrewPositionWidgets.PositionSummaryWidget createPositionWidget(CrewPosition position) {
			return new CrewPositionWidgets.PositionSummaryWidget(position);
		}

		public Actor createCustomCell(CrewUser user, UserSortType sortType, Actor statColWidget) {
			return null;
		}
	}

	/**
	 * Formats the required value for the user based on the sort type.
	 */
	private static String formatSortValue(final CrewUser user, final UserSortType sortType) {
		final CrewUser.CrewUserData data = user.getData();
		if (data == null) {
			// A user with no data shows an empty value for every sort type.
			return "";
		}

		switch (sortType) {
			case LAST_ONLINE:
				String lastOnline = TimeUtils.TimeStyle.SINCE.format(data.lastOnline.getMillis());
				return (lastOnline == null) ? "" : lastOnline;
			case TROPHY:
				return String.valueOf(data.trophies);
			case LEVEL:
				final String empty = "Lv %d";
				return String.format(empty, data.level);
			case STONES:
				return String.valueOf(data.stonesContribution);
			case XP:
				return String.valueOf(data.xpContribution);
			case REQUESTS:
				return "";
			case DEFENSE_PR:
				return DisplayFormatter.formatNumber(data.defensePr, 0);
			default:
				return DisplayFormatter.formatNumber((int) data.power, 0);
		}
	}

	public CrewUserCell(App screen, Crew crew, int index, CrewUser user, UserSortType sortType, CrewPosition position, CrewSortUi.MemberClickListener callback) {
		this(screen, crew, index, user, sortType, position, callback, (CrewUserCellStyle) App.getStyles().get("crew.avatar.cell"));
	}

	public CrewUserCell(App screen, Crew crew, int index, CrewUser user, UserSortType sortType, CrewPosition position, CrewSortUi.MemberClickListener callback, CrewUserCellStyle style) {
		this.screen = Preconditions.checkNotNull(screen);
		this.style = style;
		if (this.style == null) {
			this.style = new CrewUserCellStyle();
		}
		this.user = user;
		this.index = index;
		this.position = position;
		this.sortType = sortType;
		this.callback = callback;
		// True only when a crew and a position are given and the current user is an admin of that
		// crew (isMemberOnline answers the member's admin flag).
		this.isOwnCrew = (crew != null && CrewUtils.isMemberOnline(crew, App.getUserManager().getCurrentUser().userId) && position != null);
		// Compares by reference, so it depends on both crews being the same cached instance, as
		// CrewCache hands out.
		this.isOtherCrew = (CrewUtils.currentCrew() != crew);

		buildLayout();
	}

	/**
	 * Creates a clickable action depending on whether you are allowed to modify the element as well as where the
	 * click happens. Used to distinguish between the various parts of the cell.
	 */
	private ClickListener createSelectAction(boolean positionFirst) {
		return new ClickListener() {
			@Override
			public void onClick() {
				if (callback == null) {
					return;
				}

				// Position cells open the position when the viewer belongs to the crew; a
				// positionFirst area goes to the user instead whenever the slot is filled.
				if (CrewUserCell.this.position != null && isOwnCrew && (!positionFirst || CrewUserCell.this.user == null)) {
					callback.onPositionClicked(CrewUserCell.this.position);
				} else {
					if (CrewUserCell.this.user != null) {
						callback.onUserClicked(CrewUserCell.this.user);
					}
				}
			}
		};
	}

	/**
	 * Puts all the elements for the new user cell together.
	 */
	private void buildLayout() {
		// The built-in layout is used for empty position slots and whenever the style's
		// createCustomCell returns null, which it does by default.
		// The stat widget is built before the style decides whether to use it.
		final Actor customCell = (sortType == UserSortType.POSITION && user == null) ? null : style.createCustomCell(user, sortType, createStatWidget());
		if (customCell == null) {
			add(new LayoutTable() {
				{
					defaults().minWidth(20);
					// Position sorting shows no index.
					if (sortType != UserSortType.POSITION && style.showLevel) {
						add(new Label(String.valueOf(index), style.titleStyle)).padRight(10);
					}

					add(createAvatar()).size(style.avatarWidth, style.avatarHeight).spaceRight(style.spacing);
					add(new LayoutTable() {
						{
							add(createNameColumn()).expandX().left().width(300).row();
							add(createPositionDescription()).expandX().fillX();
						}
					}).expandX().fillX().pad(8, 10, 8, 0);

					setTouchable(Touchable.enabled);
					addListener(createSelectAction(true));
				}
			}).expandX().fillX();
			add(new LayoutTable() {
				{
					setTouchable(Touchable.enabled);
					add(createStatWidget()).padRight(20);
					addListener(createSelectAction(false));
				}
			}).fillX();
		} else {
			add(customCell).expandX().fill();
		}
	}

	/**
	 * Creates the position description together with the summary widget of the position.
	 */
	private Actor createPositionDescription() {
		if (sortType != UserSortType.POSITION || position == null) {
			return null;
		}

		return new LayoutTable() {
			{
				// This label is created but never added to the table.
				new Label(position.description, style.descriptionStyle).setWrap(true);
				add(style.createPositionWidget(position).buildSummary()).expandX().fillX();
			}
		};
	}

	/**
	 * A simple cell container that holds an icon of whether the user is an admin in the crew or not, the name of the
	 * player as well as the last online time underneath that.
	 */
	private Actor createNameColumn() {
		if (user == null) {
			return null;
		}

		LayoutTable rv = new LayoutTable();
		if (user.isAdmin()) {
			rv.add(new ImageWidget(SkinAssets.loadDrawable("ui/crews/adminIndicator.png"))).padRight(10).height(35);
		}
		rv.add(new Label(user.getLogin(), createNameStyle(), NewFontRenderer.Fitting.FIT));


		// Shows last-online time under the name unless it is already the sort value or the list is
		// sorted by position.
		if (style.showLastOnline && sortType != UserSortType.LAST_ONLINE && sortType != UserSortType.POSITION) {
			rv.add(new Label(formatSortValue(user, UserSortType.LAST_ONLINE), style.lastOnlineStyle)).top().left().pad(5, 20, 0, 0);
		}
		return rv;
	}

	/**
	 * Provides the name style for the user that relates to whether the user is on or offline.
	 */
	private LabelStyle createNameStyle() {
		return user.hasRoom() ? style.onlineNameStyle : style.offlineNameStyle;
	}

	/**
	 * Either the {@link Actor} representation of the users avatar or a "locked" avatar version, if we don't have any user information.
	 */
	private Actor createAvatar() {
		if (user == null) {
			return new Button(
					SkinAssets.loadDrawable("ui/crews/lockedSilhouette.png"),
					SkinAssets.loadDrawable("ui/crews/lockedSilhouetteDown.png"),
					null);
		}
		return style.createInventoryView(user.getInventory());
	}

	/**
	 * Puts the required stat widget together which represents the property of the {@link CrewUser}. Again this is dependent on the
	 * selected {@link UserSortType} and outputs a label, a stones row, a position widget or an arrow in the request case.
	 */
	private Actor createStatWidget() {
		switch (sortType) {
			case STONES:
				final LayoutTable rv = new LayoutTable();
				rv.add(new ImageWidget(SkinAssets.loadDrawable("ui/rewards/stones_big.png"))).height(40).padRight(10);
				rv.add(new Label(formatSortValue(user, sortType), style.valueStyle)).minWidth(60);
				return rv;
			case REQUESTS:
				return new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/common/rightArrow.png"), style.arrowTint));
			case POSITION:
				if (position != null) {
					// Passes user != null so the button can tell a filled position from an empty
					// one.
					return CrewPositionWidgets.createPositionButton(position, isOwnCrew, user != null, style);
				}
				return null;
			case LAST_ONLINE:
			default:
				return new Label(formatSortValue(user, sortType), style.valueStyle);
		}
	}
}
