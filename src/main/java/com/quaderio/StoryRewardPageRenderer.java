/*
 * Renders a reward page. It tints the content background, then replaces pageBody with a stack of a
 * dotted background beneath a table that holds a TimedRewardView. loadRewardAssets registers the
 * TimedRewardView assets and the dotted background texture that render draws.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.assets.AssetBundle;
import com.quaderio.vw.api.Reward;

public class StoryRewardPageRenderer extends StoryPageRenderer {
	private static final Color backgroundColor = Color.a("0e0e0e");

	public StoryRewardPageRenderer(App host) {
		super(host);
	}

	@Override
	public void render(final StoryPageController data, int index) {
		data.contentView.a(SkinAssets.tint(SkinAssets.white, backgroundColor));
		data.pageBody.a();
		data.pageBody.e(new Stack() {
			{
				e(new LayoutTable() {
					{
						a(SkinAssets.loadDrawable("ui/common/dottedBackground.png"));
					}
				});

				e(new LayoutTable() {
					{
						ae().s(182).v();

						// The page must carry reward data in its misc data; render does not check
						// for it first.
						Reward reward = Reward.fromMap(data.page.getMiscData().g("reward"));
						e(new TimedRewardView(reward)).v();

						ae().i(520).c();
					}
				});
			}
		});
	}

	public static void loadRewardAssets(AssetBundle assets) {
		TimedRewardView.loadAssets(assets);
		assets.add(Texture.class, "ui/common/dottedBackground.png", new TextureLoader());
	}
}
