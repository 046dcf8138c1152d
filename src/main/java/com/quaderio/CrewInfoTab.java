/*
 * Builds the crew info tab as one scroll pane that stacks four sections: an event banner, the
 * crew's position badges, the crew description with an expand arrow, and the crew level with its
 * XP bar and donate button. Most styling and optional pieces come from the
 * TabbedCrewLayout.TabConfig. The crew is read once, at construction, from the CrewStore manager.
 * buildContent has to run before onShow, refreshPositions and updateLevel, because it creates the
 * tables, the settings button and the level widgets that those methods reuse. Level-ups animate in
 * two passes through updateLevel, and currentLevel tracks the progress between them.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.assets.AssetBundle;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewLevel;
import com.quaderio.crews.CrewPosition;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.quests.DescriptionEventItem;
import com.quaderio.ui.crews.TabbedCrewLayout;
import com.quaderio.ui.crews.members.SingleCrewMembersScreen;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.CrewPositionWidgets;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.ui.widgets.NotificationDot;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.util.Direction;
import com.quaderio.util.TimeUtils;

public class CrewInfoTab extends BaseLayout {
	private ImageWidget crewDescriptionArrow;
	private FlagWidget crewFlag;
	NotificationDot crewMemberNotifications;
	/**
	 * Level the progress bar is currently scaled to. updateLevel compares each incoming level
	 * against it to tell an XP gain from a level-up.
	 */
	private int currentLevel;
	private Label descriptionLabel;
	Actor detailActor;
	private Button donateButton;
	Button edit;
	protected Label levelLabel;
	protected ProgressBar levelProgressBar;
	protected Label levelXpLabel;
	private PositionListener listener;
	private ScrollContainer scroll;
	Stack topRightActor;
	private LayoutTable troopLevelTable;
	/**
	 * Position badges keyed by position id, refilled each time the positions table is built.
	 */
	final ObjectMap<String, CrewPositionWidgets.PositionProgressWidget> entryWidgets = new ObjectMap<>();
	private final LayoutTable crewAchievementTable = new LayoutTable();
	private final LayoutTable crewBannerTable = new LayoutTable();
	private final LayoutTable crewInfoTable = new LayoutTable();
	private final LayoutTable crewLevelTable = new LayoutTable();
	private final LayoutTable crewPositionsTable = new LayoutTable();
	private final LayoutTable infoTable = new LayoutTable();
	/**
	 * Default info label, placed in infoTable only when the config has no tabClickHandler.
	 */
	Label positionInfoLabel = new Label(Strings.cjb, new LabelStyle(SkinAssets.Fonts.smallBoldFont, 26, SkinAssets.Colors.blueColor));
	final TabbedCrewLayout.TabConfig config;
	private final App app;
	private final Crew crew;
	StatStore thread;

	/**
	 * Builds the info tab for the crew held by the crew manager.
	 */
	public CrewInfoTab(App appContext, TabbedCrewLayout.TabConfig config) {
		this.config = config;
		this.app = Preconditions.c(appContext);
		// The crew reference is captured once, and every section built later reads this same
		// object.
		crew = appContext.findManager(CrewStore.class).getCrew();
		thread = crew.get(StatStoreHolder.class).store;
	}

	@Override
	public void load(AssetBundle bundle) {
		super.load(bundle);
		bundle.add(Texture.class, "ui/crews/editCrew.png", new TextureLoader());
		bundle.add(Texture.class, "ui/crews/raidLogUp.png", new TextureLoader());
		bundle.add(Texture.class, "ui/crews/raidLogDown.png", new TextureLoader());
		bundle.add(Texture.class, "ui/crews/textFieldBg.png", new TextureLoader());
		bundle.add(Texture.class, "ui/crews/adminIndicator.png", new TextureLoader());
		// The config's settings button (createSettingsButton) draws these.
		bundle.add(Texture.class, "ui/crews/settingsUp.png", new TextureLoader());
		bundle.add(Texture.class, "ui/crews/settingsDown.png", new TextureLoader());
		bundle.add(Texture.class, "ui/mentorship/info.png", new TextureLoader());
		bundle.add(Texture.class, "ui/popups/story/downArrow.png", new TextureLoader());
		// Lets the config queue the textures its position badges need alongside the tab's own
		// textures.
		config.loadPositionAssets(bundle);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Checked and then cleared, so a second dispose call does not dispose the flag again.
		if (crewFlag != null) {
			crewFlag.dispose();
			crewFlag = null;
		}
	}

	/**
	 * Assigns a listener to positions.
	 */
	public void setListener(PositionListener listener) {
		this.listener = listener;
	}

	/**
	 * Updates the crew level
	 */
	public void updateLevel(final CrewLevel level) {
		// Needs buildLevelWidgets to have run first, because that method creates levelLabel,
		// levelProgressBar, levelXpLabel and donateButton.
		levelLabel.setText(config.titleFormatter.apply(level.level));
		updateLevelXpLabel(level);

		// Same level means only the XP moved, so the bar animates straight to the new currentXp.
		if (level.level == currentLevel) {
			levelProgressBar.setAnimateChanges(true);
			levelProgressBar.o(level.currentXp);
		} else {
			// On a level change, the callback resets the bar to 0 with the new levelXp as its
			// maximum, then calls updateLevel again on the main thread. Because currentLevel is
			// already updated below, that second call takes the same-level branch. For example,
			// going from level 3 to level 4 with 120 XP: the bar first gets its own f() value,
			// then restarts at 0 of the level-4 total and animates to 120.
			levelProgressBar.setOnComplete(() -> {
				levelProgressBar.setAnimateChanges(false);
				levelProgressBar.o(0);
				levelProgressBar.setMaxValue(level.levelXp);
				ThreadUtils.runOnMainThread(() -> {
					updateLevel(level);
				});
			});
			levelProgressBar.o(levelProgressBar.f());
			// Updated here so that the deferred updateLevel call sees the new level as current.
			currentLevel = level.level;
		}
		// Receives true once currentXp reaches levelXp, for example 500 of 500.
		donateButton.f(level.currentXp >= level.levelXp);
	}

	/**
	 * Rebuilds the positions table.
	 */
	public void refreshPositions() {
		// Only the positions section is rebuilt; the banner, description and level sections stay
		// as they are.
		crewPositionsTable.a();
		buildPositionsTable(crewPositionsTable);
	}

	@Override
	public void buildContent(LayoutTable table, LayoutTable root) {
		// detailActor and edit must exist before buildScrollPane, because the description and
		// level sections built inside it place them.
		detailActor = config.emptyStateFactory.get();
		edit = config.createSettingsButton();
		scroll = buildScrollPane();
		topRightActor = new TopRightWidget(this);
		LayoutTable scrollHolder = new LayoutTable();
		scrollHolder.e(scroll).c().g().w();
		root.e(scrollHolder).c().f();
		root.aG();
		Task.Functions.accept(config.headerDecorator, root);
		// crewMemberNotifications is assigned only by NotificationCell, so that cell must be
		// created by this point. The dot shows the number of crew requests.
		crewMemberNotifications.setCount(crew.getRequests().size());
	}

	@Override
	public void onShow() {
		// Rebuilt on every show, so the text and arrow follow the crew's current description. The
		// request count is refreshed for the same reason.
		crewInfoTable.a();
		buildDescriptionTable(crewInfoTable);
		crewMemberNotifications.setCount(crew.getRequests().size());
	}

	private LayoutTable buildBannerTable(LayoutTable table) {
		// With no description event from the quest registry, the table is returned untouched.
		final DescriptionEventItem event = getBannerEvent();
		if (event != null) {
			// hasEvent needs seconds to be set and isExpired() to return true. Only then are the
			// countdown header and the rank rows added, while the 640x200 image is added for any
			// event.
			final boolean hasEvent = event.seconds != null && event.seconds.isExpired();
			if (hasEvent) {
				table.e(new LayoutTable() {
					{
						final Label titleLabel = new Label(Strings.sr, config.headerStyle);
						// When the countdown fires its callback, it passes false to the label's
						// a() and switches the title to Strings.ot.
						CountdownLabel countdown = new CountdownLabel(event.seconds, config.textStyle, TimeUtils.TimeStyle.SHORT, (countdownLabel, timestamp) -> {
							countdownLabel.a(false);
							titleLabel.setText(Strings.ot);
						}, null);
						e(titleLabel).o(10);
						e(countdown);
					}
				}).d().f().a(10, 0, 10, 0);
				table.aG();
			}
			table.e(new RemoteImage(event.link, 640, 200)).d().f();
			table.aG();
			if (hasEvent) {
				table.e(new LayoutTable() {
					{
						e(new LayoutTable() {
							{
								e(new Label(Strings.bKX + ":", config.labelStyle)).o(10);
								e(new Label(formatRank(getPersonalRank()), config.detailStyle));
							}
						}).c().f().a(5, 0, 5, 0);
						// The config may insert its own content between the personal and troop
						// rank rows.
						config.tabBuilder.accept(this);
						// Troop rank
						e(new LayoutTable() {
							{
								e(new Label(Strings.Cm + ":", config.labelStyle)).o(10);
								e(new Label(formatRank(getTroopRank()), config.detailStyle));
							}
						}).c().f().a(5, 0, 5, 0);
					}
				}).d().f();
				Task.Functions.accept(config.panelDecorator, table);
			}
		}
		return table;
	}

	private LayoutTable buildDescriptionTable(LayoutTable table) {
		Task.Functions.accept(config.buttonFactory, Strings.ajo, table, edit);

		// The collapsed text comes from DisplayFormatter.a with 50, and the arrow swaps it for the
		// full description.
		String s = DisplayFormatter.a(crew.getDescription(), 50);
		this.descriptionLabel = new Label(s, config.headerStyle);
		descriptionLabel.setKerning(false);
		descriptionLabel.setWrap(true);

		LayoutTable descriptionTable = new LayoutTable();
		descriptionTable.a(descriptionLabel).c().w().g().v();
		// The arrow exists only for a non-empty description.
		if (!s.isEmpty()) {
			descriptionTable.a(crewDescriptionArrow = new ImageWidget(SkinAssets.loadDrawable("ui/popups/story/downArrow.png"))).b(22, 13).c().a().r(30).u();
			crewDescriptionArrow.b(11, 6);
		}
		descriptionTable.h(true);
		table.e(descriptionTable).a(20, 35, 20, 35).c().f().t().w().o(25);

		// Repeats the earlier check, since crewDescriptionArrow is only freshly created when the
		// text is non-empty.
		if (!s.isEmpty()) {
			crewDescriptionArrow.a(new Actor.a() {
				// Flag owned by this listener; it starts collapsed to match the text set above.
				private boolean expanded = false;

				@Override
				public void a() {
					if (expanded) {
						// Each tap queues a 0.1 s TimedAction on the table. The text swap and the
						// arrow's e() value (0 when collapsed, 180 when expanded) are set in its
						// g(), and c() does nothing per step.
						table.a(new TimedAction(0.1f) {
							@Override
							protected void g() {
								descriptionLabel.setText(DisplayFormatter.a(crew.getDescription(), 50));
								crewDescriptionArrow.e(0);
							}

							@Override
							protected void c(float progress) {
							}
						});
						// The flag flips at tap time rather than when the action ends, so rapid
						// taps alternate between the two states.
						this.expanded = false;
					} else {
						table.a(new TimedAction(0.1f) {
							@Override
							protected void g() {
								descriptionLabel.setText(crew.getDescription());
								crewDescriptionArrow.e(180);
							}

							@Override
							protected void c(float progress) {
							}
						});
						this.expanded = true;
					}
				}
			});
		}

		return table;
	}

	private LayoutTable buildPositionsTable(LayoutTable table) {
		table.a();
		entryWidgets.a();
		// When there are no positions, only the optional footer divider is added.
		if (crew.getPositions() != null) {
			// A configured tabClickHandler replaces the default title row and the info label.
			if (config.tabClickHandler != null) {
				config.tabClickHandler.accept(table, infoTable);
			} else {
				infoTable.e(positionInfoLabel).o(16);
				WidgetUtils.addTitleLabel(table, skin, Strings.ajG, null, infoTable);
			}
			table.e(new LayoutTable() {
				{
					am().w(15);
					for (final CrewPosition position : crew.getPositions()) {
						final CrewPositionWidgets.PositionProgressWidget positionWidget = config.createPositionBadge(position);
						// Tapping a badge opens a tooltip popup, looked up by route name, that
						// shows the position's title, an icon and its description.
						positionWidget.addContent(new ClickListener() {
							{
								a(true);
							}

							@Override
							public void a() {
								ImageWidget icon = CrewPositionWidgets.createPositionIcon(position, true, true);
								PopupBase.ContentPopupBase contentPopup = (PopupBase.ContentPopupBase) App.getRouter().call("screens.reward.tool.tip.popup", position.title, icon, position.description);
								App.getStageManager().pushScreenWithTransition(null, new Popup(contentPopup), new ResumeTransition()).runSequence();
							}
						});
						e(positionWidget.getRootTable()).m(10);

						Actor actor = positionWidget.getActor();
						// Badges without an actor never notify. The listener is read on each tap,
						// so setListener can still be called after the table is built.
						if (actor != null) {
							actor.a((Actor.a) () -> {
								if (listener != null) {
									listener.onPositionSelected(position, positionWidget);
								}
							});
						}
						entryWidgets.a(position.id, positionWidget);
					}
				}
			});
		}
		if (config.showFooter) {
			WidgetUtils.addWhiteDivider(table);
		}
		return table;
	}

	private ScrollContainer buildScrollPane() {
		LayoutTable content = new LayoutTable();
		content.a(Touchable.enabled);
		content.am().d().f();

		// Section order top to bottom: banner, positions, description, level.
		content.e(buildBannerTable(crewBannerTable)).m(5).v();
		content.e(buildPositionsTable(crewPositionsTable)).v();
		content.e(buildDescriptionTable(crewInfoTable)).m(6).v();
		content.e(buildLevelTable(crewLevelTable)).x(20).v();

		// A tap on the content passes null to the stage's b(). The stage check covers content that
		// is not yet on a stage.
		content.a((Actor.a) () -> {
			final Stage stage = content.E();
			if (stage != null) {
				stage.b((Actor) null);
			}
		});

		ScrollContainer scrollContainer = new ScrollContainer(content);
		scrollContainer.b(true, false);
		scrollContainer.a(skin.d("scrollShadow"));
		scrollContainer.b(SkinAssets.scrollBar);
		return scrollContainer;
	}

	private LayoutTable buildLevelTable(LayoutTable table) {
		// Crews without a CrewLevel get no level section, which leaves the level widgets null for
		// updateLevel.
		if (crew.has(CrewLevel.class)) {
			LayoutTable levelTable = new LayoutTable();
			levelTable.e(detailActor).o(16);
			// The level title row needs both showLevel and a messageBuilder.
			if (config.showLevel && config.messageBuilder != null) {
				config.messageBuilder.accept(Strings.ajv, table, levelTable);
			}
			Task.Functions.accept(config.panelDecorator, table);

			troopLevelTable = new LayoutTable();
			buildLevelWidgets(troopLevelTable);
			table.e(troopLevelTable).d().g().a(0, 30, 0, 5);
		}

		return table;
	}

	private DescriptionEventItem getBannerEvent() {
		return app.findManager(QuestRegistry.class).getDescriptionEvent();
	}

	private int getPersonalRank() {
		Leaderboard leaderboard = app.findManager(LeaderboardManager.class).getLeaderboard();
		// Returns 0 when the leaderboard, its personal entry or the player entry is missing, which
		// formatRank shows as "# 0".
		return leaderboard != null && leaderboard.personal != null && leaderboard.personal.player != null ? leaderboard.personal.player.rank : 0;
	}

	private String formatRank(int rank) {
		// For example, 12 becomes "# 12".
		return "# " + rank;
	}

	private int getTroopRank() {
		Leaderboard leaderboard = app.findManager(LeaderboardManager.class).getLeaderboard();
		// Same fallback to 0 as the personal rank, but read from the troop entry.
		return leaderboard != null && leaderboard.personal != null && leaderboard.personal.troop != null ? leaderboard.personal.troop.rank : 0;
	}

	final void showMembers() {
		App.getStageManager().pushScreenWithTransition(null, new SingleCrewMembersScreen(app, crew), new SlideInTransition(Direction.UP)).runSequence();
	}

	private void updateLevelXpLabel(final CrewLevel level) {
		// How the XP text is worded is left entirely to the config.
		config.xpFormatter.accept(levelXpLabel, level);
	}

	private void buildLevelWidgets(LayoutTable table) {
		final CrewLevel m = crew.get(CrewLevel.class);
		// currentLevel is set to the crew's level first, so the updateLevel call at the end takes
		// the same-level branch and animates to currentXp.
		currentLevel = m.level;
		LayoutTable levelTable = new LayoutTable();
		TextButton.TextButtonStyle buttonStyle = config.settingsButtonStyle;
		// The four widgets are created together only once. Later builds reuse the same instances,
		// so updateLevel keeps updating the widgets added below.
		if (levelLabel == null || levelProgressBar == null || levelXpLabel == null || donateButton == null) {
			levelLabel = new Label("", config.detailStyle);
			levelProgressBar = new ProgressBar(m.currentXp, m.levelXp, config.progressStyle);
			levelXpLabel = new Label("", config.subtitleStyle);
			donateButton = new TextButton(config.defaultTitle, buttonStyle);
		}
		levelTable.e(new LayoutTable() {
			{
				e(config.headerFactory.get()).w(8);
				e(levelLabel).d().t();
				Task.Functions.accept(config.tabDecorator, this, detailActor);
			}
		}).w(20).d().g();
		levelTable.aG();

		levelTable.e(new LayoutTable() {
			{
				e(levelProgressBar).d().f().e(config.padding).w(20);
				levelProgressBar.setAnimateChanges(true);

				levelXpLabel.setFitting(NewFontRenderer.Fitting.FIT);
				updateLevelXpLabel(m);
				e(new LayoutTable() {
					{
						e(levelXpLabel).c().h().t();
					}
				}).o(10).B(75);
			}
		}).d().g();
		levelTable.aG();
		LayoutTable donateRow = new LayoutTable();
		donateRow.e(donateButton).b(config.tabHeight, config.tabWidth).a(30, 10, 30, 10);

		table.e(levelTable).d().g().o(20);
		table.e(donateRow);
		// Syncs the label, the XP text and the donate button with the crew's level right after
		// building.
		updateLevel(m);
	}

	public interface PositionListener {
		/**
		 * The specified position was selected by the user
		 */
		void onPositionSelected(CrewPosition position, CrewPositionWidgets.PositionProgressWidget widget);
	}
}
