/*
 * Shows a star icon for one league award: an empty star with a spinner while the award is fetched,
 * then a filled star (plus the award's score in the score styles) once it arrives. Attaching the
 * widget registers for league-changed events and for award events with its id, and each one
 * rebuilds the icon; detaching unregisters both. refreshIcon and showAward share the spinner
 * field, and draw keeps that spinner at the widget's own alpha.
 */
package com.quaderio.leagues.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.LeagueManager;
import com.quaderio.League;
import com.quaderio.Batch;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.A;
import com.quaderio.leagues.models.Award;
import com.quaderio.ui.util.Spinner;

public class AwardWidget extends LayoutTable {
	/**
	 * Set by refreshIcon when a fetch starts and cleared by showAward; null when no fetch is
	 * pending.
	 */
	private Actor spinner;

	/**
	 * SIMPLE draws a small star, SIMPLE_SCORE adds a white score label, and TAG_SCORE uses the tag
	 * star with a dark score label.
	 */
	public enum AwardStyle {
		SIMPLE,
		SIMPLE_SCORE,
		TAG_SCORE,
	}

	/**
	 * Adds the league asset descriptors to the bundle, the same group the star images below are
	 * created from.
	 */
	public static void loadAssets(AssetBundle bundle) {
		bundle.add(A.leagues.getDescriptors());
	}

	private final App app;
	private final String awardId;
	private final AwardStyle style;

	public AwardWidget(App app, String awardId, AwardStyle style) {
		this.app = Preconditions.checkNotNull(app);
		this.awardId = Preconditions.checkNotNull(awardId);
		this.style = Preconditions.checkNotNull(style);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (spinner != null) {
			// Copies only the alpha, so the spinner fades with this widget without its RGB tint
			// changing.
			spinner.getColor().a = getColor().a;
		}
	}

	@Override
	protected void onAdded() {
		super.onAdded();
		// Any league change rebuilds the icon, while award events are filtered to this widget's
		// id.
		app.getEvents().register(this, LeagueManager.LeagueChangedEvent.class, c -> refreshIcon());
		app.getEvents().register(this, LeagueManager.AwardEvent.class, a -> {
			if (a.awardId.equals(awardId)) {
				refreshIcon();
			}
		});
		// Builds the first icon straight away rather than waiting for an event.
		refreshIcon();
	}

	@Override
	protected void onRemoved() {
		super.onRemoved();
		app.getEvents().unregister(this);
	}

	private void refreshIcon() {
		// Clears before the enabled check, so when leagues are disabled the widget ends up empty.
		clear();
		LeagueManager leagueManager = app.findManager(LeagueManager.class);
		if (!leagueManager.isLeaguesEnabled()) {
			return;
		}
		League league = leagueManager.getLeague();
		ImageWidget emptyStar = (style == AwardStyle.TAG_SCORE ? A.leagues.EMPTY_STAR_TAG : A.leagues.EMPTY_STAR_SMALL).create();
		LayoutTable iconTable = new LayoutTable();
		// Tag stars get a 32x64 box; the other styles get a 24x24 square.
		float width = style == AwardStyle.TAG_SCORE ? 32 : 24;
		float height = style == AwardStyle.TAG_SCORE ? 64 : width;
		add(iconTable).size(width, height).padBottom(8);
		iconTable.add(emptyStar);
		// With no current league, only the empty star stays; otherwise a spinner covers it and the
		// fetch result goes to showAward.
		if (league != null) {
			spinner = Spinner.show(iconTable, Spinner.SpinnerType.BAR, false);
			leagueManager.fetchAward(awardId, award -> showAward(award));
		}
	}

	private void showAward(Award award) {
		// Drops the spinner reference whatever the fetch returned.
		if (spinner != null) {
			spinner.P();
			spinner = null;
		}
		// A null award leaves the empty star in place; a non-null one replaces the whole content.
		if (award != null) {
			clear();
			ImageWidget filledStar = (style == AwardStyle.TAG_SCORE ? A.leagues.STAR_TAG : A.leagues.FILLED_STAR_SMALL).create();
			switch (style) {
			case SIMPLE:
				add(filledStar).width(24).padBottom(8);
				break;
			case SIMPLE_SCORE:
				add(filledStar).width(24).padBottom(8);
				add(new Label(String.valueOf(award.getScore()), Style.createBoldLabelStyle(28, Style.WHITE))).pad(2, 0, 0, 8);
				break;
			case TAG_SCORE:
				// The star and a nested table holding the dark, top-centred score label are added
				// together, then sized 32 wide by eight grid units.
				addAll(filledStar, new LayoutTable() {
					{
						add(new Label(String.valueOf(award.getScore()), Style.createBoldLabelStyle(28, Style.BLACK_ALT))).center().top().padLeft(4);
					}
				}).size(32, Style.gridUnits(8)).padBottom(8);
				break;
			}
		}
	}
}
