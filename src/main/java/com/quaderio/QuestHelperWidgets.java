/*
 * Builds the actors for quest help boxes, where each box pairs a picture chosen by its picture
 * type with a wrapped caption. createHelpBox resolves the picture through createPicture and hands
 * it to createHelpRow, which stacks an optional overlay on top of it. For the inventory type,
 * createAvatarWidget rebuilds an avatar inventory from the data and shows either the quest log
 * picture for its body item or a drawn avatar.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.help.api.HelpBox;
import com.quaderio.inventory.Inventory;
import com.quaderio.quests.QuestLogAvatar;

public class QuestHelperWidgets {
	/**
	 * Sizes and styles for the widgets; the constructor leaves background and overlay null.
	 */
	public static class WidgetConfig {
		public int avatarSize;
		public int pictureWidth;
		public int pictureHeight;
		public Drawable background;
		public Drawable overlay;
		public LabelStyle textStyle;

		public WidgetConfig() {
			this.textStyle = SkinAssets.LabelStyles.smallGrayLabel;
			this.pictureWidth = 120;
			this.pictureHeight = 120;
			this.avatarSize = 120;
		}
	}

	/**
	 * Item ids of body items start with this prefix; findBodyName strips it off.
	 */
	private static String bodyPrefix = "body-";

	public static Table createAvatarWidget(final Object icon) {
		return new Table() {
			{
				e(new Table() {
					{
						h(true);
						// icon is cast to Array, so any other type throws ClassCastException here.
						final Inventory player = InventoryFactory.createInventory("avatar", (Array) icon);
						final String bodyName = findBodyName(player);
						final String questAvatarPath = AppUtils.get(QuestLogAvatar.class).getAvatar(bodyName);
						// A quest log picture for the body is shown unscaled in place of the drawn
						// 120 by 120 avatar.
						if (questAvatarPath != null) {
							e(new TextureImage(questAvatarPath, Scaling.none));
						} else {
							e(new AvatarImage(player, new AvatarImage.Options(120, 120)));
						}
					}
				}).b(120, 120);
			}
		};
	}

	public static Table createHelpRow(final HelpBox data, final Image overlay, final Actor picture, final float boxSize, final float textWidth) {
		return new Table() {
			{
				final StackTable s = new StackTable();
				s.e(picture);
				// The overlay is optional; when present it is stacked above the picture.
				if (overlay != null) {
					s.e(overlay);
				}
				e(new Table() {
					{
						h(true);
						e(s).v(boxSize).a(0, 0, 0, 0);
					}
				}).v(boxSize - 2).r(10).m(10);
				aG();
				final Label coachText = new Label(data.text, SkinAssets.LabelStyles.smallGrayLabel);
				coachText.setWrap(true);
				coachText.setAlign(TextAlign.CENTER);
				e(coachText).B(textWidth).e().g().b().w();
			}
		};
	}

	public static Table createHelpBox(final HelpBox data, final Image overlay, final float boxSize, final float textWidth) {
		return createHelpRow(data, overlay, createPicture(data.picType, data.picData, overlay), boxSize, textWidth);
	}

	public static Actor createPicture(final String picType, final Object picData, final Image overlay) {
		switch (picType) {
		case "monster":
			final String path = (String) App.getRegistry().get("screens.crewchat.image", picData);
			// A failed load is logged and falls through to the error image at the end.
			try {
				return new VecImage(path, 150, 150);
			} catch (Exception e) {
				Log.logError("error: " + picData + " is not a .vec file");
			}
			break;
		case "item":
			final String iPath = Assets.UiPaths.uiPath("items/" + picData + ".vec");
			try {
				return new VecImage(iPath, 100, 100);
			} catch (Exception e) {
				Log.logError("error: " + picData + " is not a .vec file");
			}
			break;
		case "penny":
			return new TextureImage("ui/quests/penny.png");
		case "url":
			final CoverImage cover = new CoverImage((String) picData);
			// The pending fallback is turned on only when no overlay covers the picture.
			cover.setFallbackPending(overlay == null);
			return cover;
		case "path":
			return new TextureImage(Assets.stringOf((String) picData));
		case "inventory":
			return createAvatarWidget(picData);
		case "cave":
			return new TextureImage("ui/rewards/challenge_cave.png", Scaling.fit);
		default:
			Log.logError("Unsupported QuestHelper image data type: picType=\"" + picType + "\" picData=\"" + picData + "\"");
			break;
		}
		// Reached by failed .vec loads and unknown types, so the caller still gets an actor.
		return new TextureImage("debug/error.png");
	}

	/**
	 * Returns the first body item id without its prefix, e.g. body-knight gives knight, or an
	 * empty string when none matches.
	 */
	private static String findBodyName(Inventory player) {
		for (String item : player.getItemIds()) {
			if (item.startsWith(bodyPrefix)) {
				return item.replaceFirst(bodyPrefix, "");
			}
		}
		return "";
	}
}
