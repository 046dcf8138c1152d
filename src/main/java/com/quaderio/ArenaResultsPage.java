/*
 * Builds the end-game arena results block: the stage name, the local player's VP and, when ranked,
 * a divider, rank icon and rank number. getContent builds the table once and caches it. onShown
 * drops it from 600 units above into place, and onSuccess fades it in, so both rely on getContent
 * having run first.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.dance.app.endgame.EndGameArenaResultsWidget;
import com.quaderio.dance.app.endgame.layout.EndGamePVPData;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;

public class ArenaResultsPage implements EndGameWidget.Listener {
	private final EndGameArenaResultsWidget.EndGameArenaResultsData results;
	private final EndGamePVPData pvpData;
	private LayoutTable content;

	public ArenaResultsPage(EndGameArenaResultsWidget.EndGameArenaResultsData results, EndGamePVPData pvpData) {
		this.results = results;
		this.pvpData = Preconditions.notNull(pvpData);
	}

	public Actor getContent() {
		// Later calls return the same table, so the animations act on what is on screen.
		if (content != null) {
			return content;
		}
		content = new LayoutTable() {

			{
				defaults().expandX().left().padLeft(80);

				// Late stages show a fixed string instead of the numbered starting stage.
				String stageName = results.isLateStage() ? Strings.UD : Strings.S(results.startingStage);
				add(new Label(stageName.toUpperCase(), Style.createLabelStyle(109, Style.BLACK_ALT), TextAlign.LEFT, NewFontRenderer.Fitting.WRAP))
					.width(370).expandX().left().row();

				add(new LayoutTable() {
					{
						defaults().padRight(15);
						final LabelStyle style = Style.createBoldLabelStyle(39, Style.BLACK_ALT);
						add(new ImageWidget(SkinAssets.loadDrawable("ui/rewards/vp.png"), Scaling.fill)).height(36).padRight(10);
						EndGamePVPData.PVPParticipant localParticipant = pvpData.getLocalParticipant();
						add(new Label(DisplayFormatter.formatNumber(localParticipant.getVp()), style));

						if (localParticipant.isRanked()) {
							add(new Label("|", style));
							ImageWidget rankIcon = new ImageWidget(SkinAssets.loadDrawable("ui/endgame/rank.png"),
									Scaling.none);
							rankIcon.a(Style.BLACK_ALT);
							add(rankIcon).spaceRight(30);
							add(new Label(DisplayFormatter.formatNumber(localParticipant.getRank()), style));
						}

					}
				}).height(46).padBottom(results.isLateStage() ? 5 : 68).row();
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
		// Keyframes are frames at 60 per second.
		float x = content.I();
		float y = content.J();
		Actions.Sequence sequence = Actions.sequence(
				//Hides the title before animating, 600 away from its resting position
				Actions.placeAt(x, y + 600), Actions.alpha(0),
				//Shows the title at the starting position
				Actions.delay(1 / 60f), Actions.alpha(1),
				//Moves the title to its resting position
				Actions.moveTo(x, y, 19 / 60f, Easing.ENTRANCE));
		content.a(sequence);
	}
}
