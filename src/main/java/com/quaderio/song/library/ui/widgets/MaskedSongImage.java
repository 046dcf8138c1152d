/*
 * Shows the image at the given url clipped by the mask file that MaskType picks, placed in an
 * inner table so that the image and both tables expand and fill.
 */
package com.quaderio.song.library.ui.widgets;

import com.quaderio.App;
import com.quaderio.LayoutTable;
import com.quaderio.StoryMaskImage;
import com.quaderio.Task;

public class MaskedSongImage extends LayoutTable {
	private StoryMaskImage image;

	public MaskedSongImage(App app, String url, MaskType maskType, Task animationUpdate) {
		// The image must exist before buildLayout runs, because the layout adds this field.
		image = new StoryMaskImage(app, url, maskType.getMaskPath(), animationUpdate);
		buildLayout();
	}

	private void buildLayout() {
		add(new LayoutTable() {
			{
				add(MaskedSongImage.this.image).expand().fill();
			}
		}).expand().fill();
	}

	public enum MaskType {
		DEFAULT, LARGE;

		public String getMaskPath() {
			// Any value other than LARGE, DEFAULT included, gets the stories mask.
			switch (this) {
				case LARGE:
					return "ui/albumNode/albumMask.png";
				case DEFAULT:
				default:
					return "ui/stories/mask.png";
			}
		}
	}
}
