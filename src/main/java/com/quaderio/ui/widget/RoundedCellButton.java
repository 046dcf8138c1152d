/*
 * Builds a button for one row of a grouped list, with a title label on the left, a forward arrow
 * on the right and a divider below TOP and CENTER rows. Its up and down backgrounds depend on the
 * row's position. Each draw switches the label and arrow between gray and white when the checked
 * state changes.
 */
package com.quaderio.ui.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.ImageWidget;
import com.quaderio.Batch;
import com.quaderio.SkinAssets;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;

/**
 * A cell button with rounded edges, drawn according to its position in a group.
 *
 */
public class RoundedCellButton extends Button {
	public enum RoundedCellType {
		TOP,
		CENTER,
		BOTTOM,
		SINGLE,
		;
	}

	private final Skin skin;
	private final Label label;
	private final ImageWidget arrow;
	private boolean highlighted;

	/**
	 * The up image is tinted gray241, except for SINGLE, which is tinted white. The down image is
	 * always tinted gray216, and each position has its own down shape.
	 */
	private static Drawable getCellDrawable(final Skin skin, RoundedCellType cellType, boolean up) {
		switch (cellType) {
			case TOP:
				return SkinAssets.tint(up ? SkinAssets.hardRoundedCell : SkinAssets.hardRoundedCellDownTop, (up ? SkinAssets.Colors.gray241Color : SkinAssets.Colors.gray216Color));
			case BOTTOM:
				return SkinAssets.tint(up ? SkinAssets.hardRoundedCell : SkinAssets.hardRoundedCellDownBottom, (up ? SkinAssets.Colors.gray241Color : SkinAssets.Colors.gray216Color));
			case CENTER:
				return SkinAssets.tint(up ? SkinAssets.hardRoundedCellCenter : SkinAssets.roundedCellDownCenter, (up ? SkinAssets.Colors.gray241Color : SkinAssets.Colors.gray216Color));
			case SINGLE:
				return SkinAssets.tint(up ? SkinAssets.hardRoundedCell : SkinAssets.hardRoundedCellDown, (up ? SkinAssets.Colors.whiteColor : SkinAssets.Colors.gray216Color));
			default:
				return SkinAssets.tint(SkinAssets.hardRoundedCell, (up ? SkinAssets.Colors.gray241Color : SkinAssets.Colors.gray216Color));
		}
	}

	public RoundedCellButton(final Skin skin, RoundedCellType type, String title) {
		super(RoundedCellButton.getCellDrawable(skin, type, true), RoundedCellButton.getCellDrawable(skin, type, false));

		pad(0);
		this.skin = skin;

		label = new Label(title, SkinAssets.LabelStyles.mediumBoldGrayLabel, NewFontRenderer.Fitting.FIT);
		// Arrow
		arrow = new ImageWidget(SkinAssets.tint(SkinAssets.forwardArrow, SkinAssets.Colors.gray149Color), Scaling.none);

		add(label).padLeft(20).fill().left().expandX();
		add(arrow).padRight(30).padLeft(20);
		row();

		// The divider spans both columns in a second row, so BOTTOM and SINGLE rows have none.
		if(type == RoundedCellType.TOP || type == RoundedCellType.CENTER) {
			add(new ImageWidget(SkinAssets.roundedCellDivider)).colspan(2).fill().top();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// highlighted holds the look applied last, so the label style and arrow drawable are
		// swapped only when isChecked changes, not on every frame.
		if (!highlighted) {
			if (isChecked()) {
				label.setStyle(skin.get("mediumBoldWhite", LabelStyle.class));
				arrow.setDrawable(skin.getTintedDrawable("forwardArrow", "white"));
				highlighted = true;
			}
		} else {
			if (!isChecked()) {
				label.setStyle(skin.get("mediumBoldGray", LabelStyle.class));
				arrow.setDrawable(skin.getTintedDrawable("forwardArrow", "gray149"));
				highlighted = false;
			}
		}
		super.draw(batch, parentAlpha);
	}
}
