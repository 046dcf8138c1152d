/*
 * Shows a full-screen loading overlay: one row, 70 units tall, that holds a spinner and a padded
 * loading label. An empty expanding cell below the row takes the remaining height and keeps the
 * bar at the top. isSuspended always returns false.
 */
package com.quaderio.connect.common;

import com.quaderio.SkinAssets;
import com.quaderio.LayoutTable;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.utility.UtilityBar;

/** Basic overlay screen for loading. */
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.LayerBounds
public class SnapshotOverlay extends StageScreen {
	@Override
	public void initContent() {
		contentTable.startRow();
		contentTable.add(new LayoutTable() {
			{
				add(Spinner.create(Spinner.SpinnerType.WHITE)); // Spinner
				// Tinted black at 0.75 alpha, so content behind the bar stays partly visible.
				background(SnapshotOverlay.this.skin.newDrawable("whiteFilled", 0, 0, 0, 0.75f)); // Background Color
				add(new Label(Strings.loading, SkinAssets.LabelStyles.mediumBoldWhiteLabel)).pad(0, 20, 0, 20); // Label
			}
		}).fill().height(70);

		contentTable.endRow();
		contentTable.addEmpty().expand();
	}

	@Override
	public boolean isSuspended() {
		return false;
	}
}
