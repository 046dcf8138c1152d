package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.animation.KeyframePlayback;
import com.quaderio.app.ui.Style;
import com.quaderio.dance.app.endgame.EndGameArenaResultsWidget;
import com.quaderio.dance.app.endgame.layout.EndGamePVPData;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;

/**
 * End-game arena header showing the stage name and the local player's VP and, when ranked, rank.
 */
public class ArenaResultsPage implements EndGameWidget.Listener {
	private final EndGameArenaResultsWidget.EndGameArenaResultsData results;
	private final EndGamePVPData pvpData;
	private LayoutTable content;

	public ArenaResultsPage(EndGameArenaResultsWidget.EndGameArenaResultsData results, EndGamePVPData pvpData) {
		this.results = results;
		this.pvpData = Preconditions.notNull(pvpData);
	}

	/**
	 * Builds the table once and caches it, so the animations all apply to the same actor.
	 */
	public Actor getContent() {
		if (content != null) {
			return content;
		}
		content = new LayoutTable() {

			{
				defaults().expandX().left().padLeft(80);

				// Special stages use a fixed string instead of the starting stage name.
				String stageName = results.isSpecialStage() ? Strings.UD : Strings.S(results.startingStage);
				add(new Label(stageName.toUpperCase(), Style.createLabelStyle(109, Style.BLACK_ALT), TextAlign.LEFT, NewFontRenderer.Fitting.WRAP))
					.width(370).expandX().left().row();

				add(new LayoutTable() {
					{
						defaults().padRight(15);
						final LabelStyle style = Style.createBoldLabelStyle(39, Style.BLACK_ALT);
						add(new ImageWidget(SkinAssets.loadDrawable("ui/rewards/vp.png"), Scaling.fill)).height(36).padRight(10);
						EndGamePVPData.PVPParticipant localParticipant = pvpData.getLocalParticipant();
						add(new Label(Localizer2.formatNumber(localParticipant.getVp()), style));

						if (localParticipant.isRanked()) {
							add(new Label("|", style));
							ImageWidget rankIcon = new ImageWidget(SkinAssets.loadDrawable("ui/endgame/rank.png"),
									Scaling.none);
							rankIcon.a(Style.BLACK_ALT);
							add(rankIcon).spaceRight(30);
							add(new Label(Localizer2.formatNumber(localParticipant.getRank()), style));
						}

					}
				}).height(46).padBottom(results.isSpecialStage() ? 5 : 68).row();
				// Starts fully transparent; onSuccess() fades it in.
				s().a = 0f;
			}
		};

		return content;
	}

	@Override
	public void onSuccess() {
		content.a(Actions.fadeIn(.5f));
	}

	@Override
	public void onShown() {
		// Keyframe 0 places the title 600 above rest while transparent, keyframe 1 makes it
		// visible, and by keyframe 20 it has slid down to rest.
		TimelineBuilder builder = TimelineBuilder.obtain();

		//Hides the title before animating, 600 away from its resting position
		float x = content.I();
		float y = content.J();
		builder.add(Keyframe.of(0, Easing.STANDARD, x, y + 600, 0, 1, 1, Color.TRANSPARENT));
		//Shows the title at the starting position
		builder.add(Keyframe.of(1, Easing.ENTRANCE, x, y + 600, 0, 1, 1, Color.WHITE));
		//Moves the title to its resting position
		builder.add(Keyframe.of(20, Easing.STANDARD, x, y, 0, 1, 1, Color.WHITE));

		TimelineAction sequence = TimelineAction.of(builder, KeyframePlayback.obtain(KeyframePlayback.Type.FORWARD, 0));
		content.a(sequence);
	}
}
