/*
 * Builds the caption row for a story page from its profile: a publisher profile shows a cover
 * image, and any other profile shows a masked image with a bold name label. loadAssets queues the
 * textures the caption draws. populate rebuilds the inner content table each time a profile is
 * given.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.story.Story;

public class StoryCaption extends Table {
	private Table content;

	public static void loadAssets(AssetBundle bundle, Story.StoryProfile proflle) {

		// The mask texture is always queued, but the profile image is queued only when the profile
		// has one.
		if (proflle.getImage() != null) {
			bundle.add(CoverImage.textureRequest(proflle.getImage(), false));
		}

		bundle.add(Texture.class, "ui/stories/mask.png", new TextureLoader());
	}

	public StoryCaption(Story.StoryProfile profile) {
		d(13, 16, 0, 16);
		content = new Table();
		e(content).d().g().t();
		populate(profile);
	}

	public void setContent(Story.StoryProfile profile) {
		populate(profile);
	}

	private void populate(final Story.StoryProfile profile) {
		// A null profile returns before content is touched, so whatever was shown before stays on
		// screen.
		if (profile == null) {
			return;
		}
		content.a();
		content.e(new Table() {
			{
				if (profile.isPublisher()) {
					final CoverImage image = new CoverImage(profile.getImage());
					e(image).r(12).n(15);
				} else {
					// With no profile image, null is passed to e() in place of the masked image,
					// and the name label is still added after it.
					e(profile.getImage() != null ? new StoryMaskImage(GameContext.getInstance(), profile.getImage(), "ui/stories/mask.png", null) : null).v(63).o(16);
					e(new Label(profile.getName(), Style.createBoldLabelStyle(34, Style.WHITE))).m(2);

				}
				ae().d().g();

			}
		}).d().g().l(8);
	}
}
