/*
 * Shows one page of top crews or top players as ranked rows inside a scroll, with back and next
 * page buttons and a loading spinner. The two factories pick the mode by which array they pass.
 * buildContent must run before populateLeaderboard, because showCrews and showPlayers reuse the
 * loadingTable and page buttons it creates. A row's rank comes from the zero-based page times the
 * largest page size seen so far. A tapped crew row goes to the crew listener, and a tapped row of
 * another player opens that player's profile. Row looks come from one static TopLayoutConfig
 * fetched from the app.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.Crew;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.reward.RewardFactory;
import com.quaderio.ui.profile.badge.UserProfileManager;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.user.User;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

/**
 * Generic layout for display of top crews or players.
 */
public class LeaderboardTopScreen extends BaseLayout {
	/**
	 * Called from a crew row's click, and only when a listener has been set.
	 */
	public interface CrewSelectListener {
		void onSelect(Leaderboard.LeaderboardCrew crew);
	}

	/**
	 * One ranked row; the clickable inner table is kept in contentActor so the outer class can
	 * attach crew or profile listeners.
	 */
	public static class LeaderboardRow extends LayoutTable {
		private Actor contentActor;

		/**
		 * View for a leaderboard row.
		 *
		 * @param rank    The rank that appears on the left side of the row
		 * @param actor   The icon for the row
		 * @param name    The name that appears on the right of the row
		 * @param score   The number that appears next to the name
		 * @param rewards The optional rewards representing the prize
		 * @param bigRank If true, the name is shown in the highlight style
		 * @param info    The optional text representing a reward text for the ranking
		 * @param victory If true, the victory point icon is shown instead of the trophy
		 */
		public LeaderboardRow(final int rank, final Actor actor, final String name, final int score, final Array<Reward> rewards, final boolean bigRank, final String info, final boolean victory) {
			// The inner table carries the touch feedback: one override tints it with headerColor,
			// and the other two restore backgroundColor.
			contentActor = new LayoutTable() {
				{
					final LayoutTable rowContent = this;
					// Touchable.enabled lets this table receive input, which its own and the
					// callers' click listeners need.
					a(Touchable.enabled);

					b(new ClickListener() {
						@Override
						public void b(InputEvent event, float x, float y) {
							rowContent.aD();
							rowContent.a(SkinAssets.tint(SkinAssets.white, config.backgroundColor));
						}

						@Override
						public boolean a(InputEvent event, float x, float y, int pointer, int button) {
							rowContent.a(SkinAssets.tint(SkinAssets.white, config.headerColor));
							return super.a(event, x, y, pointer, button);
						}

						@Override
						public void b(InputEvent event, float x, float y, int pointer, int button) {
							rowContent.a(SkinAssets.tint(SkinAssets.white, config.backgroundColor));
							super.b(event, x, y, pointer, button);
						}
					});

					//Add rank
					{
						e(new LayoutTable() {
							{
								config.addRankLabel(this, rank);
							}
						}).k(60).o(20).e().f();
					}

					//add actor
					{
						e(new LayoutTable() {
							{
								e(actor);
							}
						}).B(110);
					}

					//Add text
					{
						e(new LayoutTable() {
							{
								e(new LayoutTable() {
									{
										// bigRank picks the highlight style, which is how the
										// current player or the player's crew stands out.
										Label label = new Label(name, bigRank ? config.highlightStyle : config.valueStyle, NewFontRenderer.Fitting.FIT);
										label.setMarkupEnabled(false);
										e(label).c().t().o(10);
										e(new Label(String.valueOf(score), config.nameStyle, NewFontRenderer.Fitting.FIT)).o(5);
										config.addTrophyIcon(this, victory);
									}
								}).d().f();
								aG();

								// A non-empty rewards array shows the reward view; null or empty
								// falls back to the info text, which becomes an empty string when
								// info is null.
								if (rewards != null && rewards.size > 0) {
									e(new LayoutTable() {
										{
											a(Touchable.disabled);
											e(new Label(Strings.bPf + " ", config.hintStyle));
											config.addRewardView(this, rewards.b(0));
											ae().d();
										}
									}).f().d();
								} else {
									e(new LayoutTable() {
										{
											e(new Label(Strings.bPf + " ", config.hintStyle));
											e(new Label(info != null ? info : "", config.infoStyle)).n(10);
											ae().d();
										}
									}).f().d();
								}
							}

						}).c().f();

					}
				}
			};

			e(contentActor).d().e(135).f();
			aG();

			// By default this is WidgetUtils::addWhiteDivider, run on the whole row after its
			// content.
			Task.Functions.accept(config.rowDecorator, this);
		}
	}

	/**
	 * Public fields and overridable methods that set how rows, rank labels, trophy icons, page
	 * buttons and rewards look; the instance in use comes from the app call below.
	 */
	public static class TopLayoutConfig {
		public int rankPadding = 0;
		public boolean showTrophy = true;
		public LabelStyle titleStyle = SkinAssets.LabelStyles.mediumGrayLabel;
		public LabelStyle highlightStyle = SkinAssets.LabelStyles.mediumBoldPinkLabel;
		public LabelStyle valueStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
		public LabelStyle labelStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
		public LabelStyle hintStyle = SkinAssets.LabelStyles.mediumBoldBlueLabel;
		public LabelStyle infoStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
		public Task.Consumer1<LayoutTable> rowDecorator = WidgetUtils::addWhiteDivider;
		public Color headerColor = SkinAssets.Colors.gray241Color;
		public Color backgroundColor = Color.WHITE;
		/**
		 * Null by default; buildContent applies it to the content table right after the title.
		 */
		public Task.Consumer1<LayoutTable> rowDecoratorAfter = null;
		public LabelStyle nameStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
		public String trophyPath = "ui/common/trophy.png";

		public Actor createPlayerActor(final ServerInventory serverInventory) {
			return new AvatarImage(serverInventory, new AvatarImage.Options(100, 100));
		}

		public void addRankLabel(final LayoutTable table, final int rank) {
			final String rankText = rank + ".";

			// Example: rank 2 gets silver.png stretched behind the text "2."; rank 4 gets only
			// "4." in labelStyle.
			if (rank <= 3) {
				table.a(new TextureImage(getRankBadgePath(rank), Scaling.stretch), new LayoutTable() {
					{
						e(new Label(rankText, SkinAssets.LabelStyles.smallBoldGrayLabel)).c();
					}
				}).c().f().m(config.rankPadding);
			} else {
				table.e(new Label(rankText, config.labelStyle)).c();
			}
		}

		public void addTrophyIcon(final LayoutTable table, final boolean useVictory) {
			if (useVictory) {
				table.e(new TextureImage("ui/rewards/vp.png", Scaling.none)).v(35).o(10);
			} else {
				table.e(new TextureImage("ui/common/trophyDark.png", Scaling.none)).v(35).o(10);
			}
		}

		public TextButton createButton(final String text) {
			final TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.largeBoldGrayStyle) {
				{
					//set null backgrounds so the button is just text
					up = null;
					down = null;
					checked = null;
				}
			};

			return new TextButton(text, buttonStyle);
		}

		public void addRewardView(final LayoutTable table, final Reward item) {
			//Small reward view for actual rewards.
			final Actor playerRewards = App.getManager(RewardViewRegistry.class).createView(item, RewardFactory.RewardViewTypes.SMALL);

			//Reward view for just text representation of the basic reward.
			final Actor basicRewards = App.getManager(RewardViewRegistry.class).createView(item, RewardFactory.RewardViewTypes.TOP_5000_LEADERBOARD_DESCRIPTION);

			table.e(playerRewards);

			//The reward text goes beside the reward view
			table.e(basicRewards).n(10);
		}

		/**
		 * Returns null for any rank other than 1, 2 or 3.
		 */
		protected String getRankBadgePath(final int r) {
			switch (r) {
				case 1:
					return "ui/leaderboard/gold.png";
				case 2:
					return "ui/leaderboard/silver.png";
				case 3:
					return "ui/leaderboard/bronze.png";
			}
			return null;
		}
	}

	/**
	 * Static, so it is fetched once when the class initializes and shared by every row and screen;
	 * the app must answer this call before the class is first used.
	 */
	final static TopLayoutConfig config = (TopLayoutConfig) App.getApp().call("screens.leaderboard.top");
	/**
	 * Zero-based: page 0 shows no back button and starts ranks at 1.
	 */
	public int page;
	Actor backButton;
	LayoutTable backPage;
	LayoutTable nextPage;
	LayoutTable loadingTable;
	/**
	 * The factories leave one of these two arrays null, and populateLeaderboard chooses the mode
	 * by which is set.
	 */
	private Array<Leaderboard.LeaderboardCrew> crews;
	private Array<Leaderboard.LeaderboardPlayer> players;
	private final String title;
	private CrewSelectListener crewListener;
	private final boolean useVictory;
	private int troopsTotalPages;
	private int playersTotalPages;
	/**
	 * Page sizes only grow, keeping the largest list length seen, so a short last page does not
	 * shift earlier ranks.
	 */
	private int crewPageSize;
	private int playerPageSize;

	/**
	 * Creates a screen listing the given crews in a scroll.
	 */
	public static LeaderboardTopScreen createCrewScreen(final int page, final String title, final TimeUtils.Countdown duration, final Array<Leaderboard.LeaderboardCrew> crews,
			final boolean useVictory, final int totalPageNumber) {
		// Fails at creation rather than later in populateLeaderboard.
		if (crews == null) {
			throw new NullPointerException("Crews must not be null");
		}

		// The player total is 0 in crew mode, since only the crew total is used there.
		return new LeaderboardTopScreen(page, title, duration, crews, null, useVictory, totalPageNumber, 0);
	}

	/**
	 * Adds a row for each of the given players to the target table
	 *
	 * @param startingRank, first rank to start the leaderboard, for pagination
	 */
	public static LayoutTable addPlayerRows(LayoutTable target, final Array<Leaderboard.LeaderboardPlayer> playerData, int startingRank, final boolean useVictory) {
		// Example: startingRank 21 numbers the rows 21, 22, 23 and so on.
		for (int i = 0; i < playerData.size; i++) {
			final Leaderboard.LeaderboardPlayer player = playerData.b(i);

			final Actor actor = player.inventory != null ? config.createPlayerActor(player.inventory) : new Label("[X]", SkinAssets.LabelStyles.largeBoldPinkLabel);
			// The current user is matched by userId; that row is highlighted and gets no profile
			// listener.
			final boolean playerIsCurrentPlayer = player.userId.equals(App.getModules().getCurrentUser().userId);
			final LeaderboardRow row = new LeaderboardRow(startingRank + i, actor, player.login, player.score, player.prize, playerIsCurrentPlayer, player.prizeText, useVictory);

			if (!playerIsCurrentPlayer) {
				//Add click listener to rows. Open the player profile
				row.contentActor.b(new ClickListener() {
					@Override
					public void a() {
						// The profile is built from the row's own data (id, inventory, gender,
						// login) and opened in remote context.
						final User userToOpen = new User(player.userId);
						userToOpen.setInventory(player.inventory);
						userToOpen.setGender(player.gender);
						userToOpen.setLogin(player.login);

						App.getStageManager().pushScreenWithTransition(null, App.getApp().call(WidgetIds.userProfileScreen, new UserProfileManager(userToOpen, UserProfileManager.ProfileContext.REMOTE)),
								new FadeInTransition()).runSequence();
					}
				});
			}

			target.e(row).d().f().v();
		}

		return target;
	}

	public static LeaderboardTopScreen createPlayersScreen(final int page, final String title, final TimeUtils.Countdown duration, final Array<Leaderboard.LeaderboardPlayer> players,
			final boolean useVictory, final int totalPageNumber) {
		if (players == null) {
			throw new NullPointerException("Players must not be null");
		}

		// The crew total is 0 in player mode.
		return new LeaderboardTopScreen(page, title, duration, null, players, useVictory, 0, totalPageNumber);
	}

	/**
	 * Wraps a background-less text button so it pads and gets the row decorator like a leaderboard
	 * row.
	 */
	private LayoutTable createPageButton(final String text) {
		final LayoutTable container = new LayoutTable();
		container.e(config.createButton(text));

		final LayoutTable paddedContainer = new LayoutTable();
		paddedContainer.e(container).d().e(135).f().v();

		Task.Functions.accept(config.rowDecorator, paddedContainer);

		return paddedContainer;
	}

	private LeaderboardTopScreen(final int page, final String title, final TimeUtils.Countdown duration, final Array<Leaderboard.LeaderboardCrew> crews,
			final Array<Leaderboard.LeaderboardPlayer> players, final boolean useVictory, final int troopsTotalPageNumber, final int playersTotalPageNumber) {
		this.page = page;
		this.title = title;
		this.crews = crews;
		this.players = players;
		this.useVictory = useVictory;
		this.troopsTotalPages = troopsTotalPageNumber;
		this.playersTotalPages = playersTotalPageNumber;

		// The scroll tables are created here, before buildContent and the show methods, which all
		// wrap the same scrollContent.
		scrollContent = new LayoutTable();
		scrollContainer = new LayoutTable();
	}

	private final LayoutTable scrollContent;
	private final LayoutTable scrollContainer;

	@Override
	public void load(AssetBundle ab) {
		super.load(ab);
		ab.add(Texture.class, "ui/leaderboard/gold.png", new TextureLoader());
		ab.add(Texture.class, "ui/leaderboard/silver.png", new TextureLoader());
		ab.add(Texture.class, "ui/leaderboard/bronze.png", new TextureLoader());
	}
	
	/**
	 * Called at the end of showCrews and showPlayers, after the rows are added.
	 */
	public void startLoadingAnimation() {
		loadingTable.a(Actions.a(0f, 0.2f));
		scrollContent.a(Actions.a(0.2f, Actions.a(1f, 0.2f)));
	}

	/**
	 * Takes the player total first and the crew total second, the reverse of the constructor's
	 * order.
	 */
	public void setPageTotals(int playersTotalPageNumber, int troopsTotalPageNumber) {
		this.playersTotalPages = playersTotalPageNumber;
		this.troopsTotalPages = troopsTotalPageNumber;
	}

	public void showScrollContent() {
		Actions.Sequence chain = Actions.d();
		chain.a(Actions.a(0f, 0.2f));
		chain.a(Actions.a(() -> {
			scrollContent.a();
		}));
		scrollContent.a(chain);
		loadingTable.a(Actions.a(0.2f, Actions.a(1f, 0.2f)));
	}

	/**
	 * Rebuilds the scroll around the same scrollContent and loadingTable; loadingTable is created
	 * in buildContent, so that must run first.
	 */
	public void showCrews(Array<Leaderboard.LeaderboardCrew> crews) {
		scrollContainer.a();
		final ScrollContainer<LayoutTable> scroll = new ScrollContainer(scrollContent);
		scroll.a(SkinAssets.mainSkin.d("scrollShadow"));
		scrollContainer.a(scroll, loadingTable).c().f();

		scrollContent.s().a = 0f;

		this.crews = crews;
		addCrewRows(scrollContent);
		startLoadingAnimation();
	}

	public void showPlayers(Array<Leaderboard.LeaderboardPlayer> players) {
		scrollContainer.a();
		final ScrollContainer<LayoutTable> scroll = new ScrollContainer(scrollContent);
		scroll.a(SkinAssets.mainSkin.d("scrollShadow"));
		scrollContainer.a(scroll, loadingTable).c().f();

		scrollContent.s().a = 0f;

		this.players = players;
		fillPlayers(scrollContent);
		startLoadingAnimation();
	}

	/**
	 * The page buttons are built last, but still before populateLeaderboard needs them for the
	 * rows.
	 */
	@Override
	public void buildContent(LayoutTable titleTable, LayoutTable contentTable) {
		//Title and close button at top of screen
		WidgetUtils.addTitleLabel(titleTable, skin, title, (backButton = createDefaultCloseButton()), null);
		Task.Functions.accept(config.rowDecoratorAfter, contentTable);

		Actor spinner = WidgetUtils.createLoadingSpinner("loadingbar.atlas");
		loadingTable = new LayoutTable();
		loadingTable.e(spinner);

		final ScrollContainer<LayoutTable> scroll = new ScrollContainer(scrollContent);
		scroll.a(SkinAssets.mainSkin.d("scrollShadow"));
		scrollContainer.a(scroll, loadingTable).c().f();

		contentTable.e(scrollContainer).c().f();

		backPage = createPageButton(Strings.XV);
		nextPage = createPageButton(Strings.cmg);
	}

	/**
	 * Crews win when both arrays are set; with neither set this throws.
	 */
	public void populateLeaderboard() {

		if (crews != null) {
			showCrews(crews);
		} else if (players != null) {
			showPlayers(players);
		} else {
			throw new RuntimeException("Nothing passed to top layout");
		}
	}

	public void setCrewListener(final CrewSelectListener listener) {
		crewListener = listener;
	}

	private void addCrewRows(final LayoutTable container) {

		// Returns before the page size is updated, so an empty page shows only the message, with
		// no page buttons.
		if (crews == null || crews.size == 0) {
			container.e(new Label(Strings.cpv, config.titleStyle)).d();
			return;
		}
		container.a();

		// The largest page seen so far is taken as the page size, so a shorter last page keeps
		// counting on from the full pages before it.
		crewPageSize = Math.max(crewPageSize, crews.size);
		int pageSize = crewPageSize;

		//Add back page button
		if (page > 0) {
			container.e(backPage).d().f().v();
		}

		final String crewId = getCrewId();
		for (int i = 0; i < crews.size; i++) {
			final Leaderboard.LeaderboardCrew crew = crews.b(i);

			final Actor crewFlag = crew.flag != null ? new FlagWidget(crew.flag, 70, 70) : new Label("[F]", SkinAssets.LabelStyles.largeBoldPinkLabel);
			// Without a crew, getCrewId returns null and no row is highlighted.
			final boolean isMyCrew = crewId != null && crew.id.equals(crewId);

			// Example: page 2 with a page size of 20 numbers the rows 41, 42 and so on, even when
			// this page holds only 7 crews.
			final LeaderboardRow row = new LeaderboardRow(i + 1 + page * pageSize, crewFlag, crew.name, crew.score, crew.prize, isMyCrew, null, useVictory);

			//Click listener to select crew
			row.contentActor.b(new ClickListener() {
				@Override
				public void a() {
					// Tints the whole list container, not just the row, and disables root input
					// before the listener only when a listener is set.
					container.a(SkinAssets.tint(SkinAssets.white, config.backgroundColor));
					if (crewListener != null) {
						root.a(Touchable.disabled);
						crewListener.onSelect(crew);
					}
				}
			});

			container.e(row).d().f().v();
		}

		// Example: with 5 pages, page 3 shows a next button and page 4 does not; a total of 0
		// never shows one.
		if ((troopsTotalPages - 1) > page) {
			container.e(nextPage).d().f().v();
		}
		container.ae().c();
	}

	private void fillPlayers(final LayoutTable container) {
		if (players == null || players.size == 0) {
			container.e(new Label(Strings.oo, config.titleStyle)).d();
			return;
		}
		container.a();

		playerPageSize = Math.max(playerPageSize, players.size);
		int pageSize = playerPageSize;

		//Add back page button
		if (page > 0) {
			container.e(backPage).d().f().v();
		}

		// Example: page 1 with a page size of 25 starts at rank 26.
		int startingRank = page * pageSize + 1;//+1 because rank starts at 1, not 0
		addPlayerRows(container, players, startingRank, useVictory);

		//Add next page button
		if (playersTotalPages > (page + 1)) {
			container.e(nextPage).d().f().v();
		}

		container.ae().c();
	}

	/**
	 * Returns null when the player has no crew.
	 */
	private String getCrewId() {
		final Crew crew = App.getManager(CrewStore.class).getCrew();
		if (crew != null) {
			return crew.id;
		}
		return null;
	}
}
