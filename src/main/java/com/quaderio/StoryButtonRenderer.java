/*
 * Renders a page whose body is one remote image, replacing whatever pageBody held. When the image
 * loads or fails, the callback sets the controller's advanceReady flag and runs its onAdvance
 * task. StoryPageController.playVideo reads that same flag to advance pages without video.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;

public class StoryButtonRenderer extends StoryPageRenderer {
	public StoryButtonRenderer(App host) {
		super(host);
	}

	@Override
	public void render(final StoryPageController data, final int index) {
		RemoteImage contentImage = new RemoteImage(data.page.getImageUrl(), true) {
			{
				b("top".equals(data.page.getImageAlignment()) ? 2 : 1);
				a(Scaling.fillX);
				c(1, 1, 1, 0);
				setLoadedCallback((Task) () -> {
					a(Color.WHITE);
					data.contentView.a((Drawable) null);
					data.advanceReady = true;
					Task.Functions.run(data.onAdvance);
				});
				setErrorCallback(() -> {
					a(Actions.a(.2f, FadeInTransition.DEFAULT_STYLE));
					data.advanceReady = true;
					Task.Functions.run(data.onAdvance);
				});
			}
		};

		data.pageBody.a();
		Cell cell = data.pageBody.e(contentImage).c();
		// Width and height are each applied only when positive, so a zero or negative size on the
		// page leaves that dimension of the cell untouched.
		if (data.page.getImageWidth() > 0) {
			cell.B(data.page.getImageWidth());
		}
		if (data.page.getImageHeight() > 0) {
			cell.e(data.page.getImageHeight());
		}
	}
}
