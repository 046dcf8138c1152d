/*
 * Builds the scrollable event leaderboard panel from a Leaderboard: the player's own entry, a
 * header, an optional top-player button, and one expandable widget per tier between expand and
 * collapse buttons. load registers the arrow texture and fetches the event config from the app.
 * Each setLeaderboard call fetches that config again, runs its change hook, and returns early when
 * the leaderboard or its personal or top part is missing. Otherwise it opens the player's tier and
 * the one before it. It then wraps everything in a scroll container and may hand the leaderboard's
 * go data to the config's go handler.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.assets.AssetBundle;
import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.settings.PlaceManager;

/**
 * Event leaderboard content showing the player's entry and the player tiers.
 */
public class LeaderboardPlayerEventView extends LeaderboardContentPanel {
	/**
	 * Assigned in load and again on every setLeaderboard, so rows are built from the config the
	 * app returns at rebuild time.
	 */
	private LeaderboardEventScreen.EventConfig config;
	private Cell<?> playerCell = null;
	/**
	 * Stays -1 until a leaderboard with tiers is shown; it then holds findUserTierIndex(true) and
	 * picks which tier widgets start open.
	 */
	private int playerTierNum = -1;
	/**
	 * Fixed at construction; it is the last condition shouldShowGoButton checks.
	 */
	private final boolean addGoButton;

	public LeaderboardPlayerEventView(final boolean useVictory, boolean addGoButton) {
		super(useVictory);
		this.addGoButton = addGoButton;
	}

	@Override
	public void load(AssetBundle ab) {
		super.load(ab);
		ab.add(Texture.class, "ui/quests/downArrow.png", new TextureLoader());
		config = Preconditions.checkNotNull(App.getApp().call("screens.leaderboard.event.config"));
		config.loadAssets(ab);
	}

	@Override
	void setLeaderboard(final Leaderboard leaderboard) {
		content.a();
		expandableEventEntries.a();
		final Drawable background = App.getApp().call("ui.content.background");
		content.a(background);
		// Fetched again rather than kept from load, so the victory image below is set on the
		// config object current for this rebuild.
		config = Preconditions.checkNotNull(App.getApp().call("screens.leaderboard.event.config"));
		if (useVictory) {
			config.victoryImage = "ui/rewards/vp.png";
		}

		// Runs before the null check, so the config hook fires even when no rows will be built.
		Task.Functions.run(config.onChanged);
		// A null leaderboard, or one lacking its personal or top section, stops here after the
		// background step and adds no entries.
		if (leaderboard == null || leaderboard.personal == null || leaderboard.top == null) {
			return;
		}

		//Content panel
		final LayoutTable personalTable = new LayoutTable();
		personalTable.am().d().f().w(config.bodySize);

		//Player entry
		playerCell = personalTable.e(LeaderboardEventFactory.createForCurrentCrew(
				leaderboard.personal.player, config.getTrophyImagePath(useVictory), leaderboard.personal.player.rewards, null)).a(config.headerSize,
				config.padLeft, 0, config.padRight);
		personalTable.aG();
		config.addHeader(personalTable);
		personalTable.aG();

		// The top button exists only when the leaderboard names a top player; otherwise the expand
		// button follows the header directly.
		if (leaderboard.top.player != null) {
			//Top button
			top = new LeaderboardTopButton(leaderboard.top.player);
			personalTable.e(top).a(0, config.padY, config.padX, config.padY);
			personalTable.aG();
		}

		personalTable.am().w(0);
		personalTable.e(expColSet.expandButton).u().a(false).o(20).b(config.gradientStart, config.gradientEnd);

		personalTable.aG();

		if (leaderboard.tiers != null && leaderboard.tiers.players != null) {
			// Example: index 2 opens the widgets at i = 1 and i = 2; index 0 opens only i = 0, and
			// -1 opens none, because i is never negative.
			playerTierNum = leaderboard.findUserTierIndex(true);
			// Only the first widget's flag depends on whether the config has a tier background;
			// every later widget gets true.
			boolean playerTier = config.tierBackground != null;
			int i = 0;
			for (Leaderboard.LeaderboardTier.LeaderboardTierItem tier : leaderboard.tiers.players) {
				final TierEntryWidget widget = new TierEntryWidget(tier, playerTier, useVictory, new ExpandableWidget.b());
				expandableEventEntries.a(widget);
				playerTier = true;//Always be true after first run
				widget.b(new ClickListener() {
					@Override
					public void a() {
						// Each tier widget's click makes this view refresh its expand state.
						LeaderboardPlayerEventView.this.refreshExpandState();
					}
				});
				if (playerTierNum == i || playerTierNum - 1 == i) {
					widget.toggleAnimated();//Expand both on startup
				}
				personalTable.e(widget);
				personalTable.aG();
				i++;
			}
		}
		// The tier decorator runs after all tier widgets and before the collapse button, so
		// anything it adds sits inside the expandable range.
		Task.Functions.accept(config.tierDecorator, personalTable);

		personalTable.e(expColSet.collapseButton).u().a(false).o(20).b(config.gradientStart, config.gradientEnd).v();

		//Scroll wrapper
		final LayoutTable bgLayout = new LayoutTable() {
			{
				final ScrollContainer<LayoutTable> container = new ScrollContainer<>(personalTable);
				container.a(LeaderboardPlayerEventView.this.skin.d("scrollShadow"));
				container.b(LeaderboardPlayerEventView.this.skin.b("scrollBar"));
				e(container).c().f();
			}
		};

		content.e(bgLayout).c().g().w();
		// The set starts collapsed once every row is in place.
		expColSet.setExpanded(false);
		if (shouldShowGoButton(leaderboard)) {
			Task.Functions.accept(config.goHandler, content, leaderboard.go);
		}
	}

	/**
	 * The go button needs four things: go data, a "place" key in it, a place different from the
	 * player's current one, and the constructor flag.
	 */
	private boolean shouldShowGoButton(final Leaderboard leaderboard) {
		String currPlace = App.getManager(PlaceManager.class).getPlace();
		return leaderboard.go != null && leaderboard.go.a("place") && !currPlace.equals(leaderboard.go.i("place")) && addGoButton;
	}
}
