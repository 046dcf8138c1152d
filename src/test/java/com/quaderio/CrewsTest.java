package com.quaderio;

import static com.quaderio.StartedApp.field;
import static com.quaderio.StartedApp.button;
import static com.quaderio.StartedApp.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.stubs.server.GameServer;
import com.quaderio.stubs.server.Player;
import com.quaderio.ui.crews.CrewDonateScreen;
import com.quaderio.ui.crews.CrewMainScreen;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.crews.create.CrewCreateScreen;
import com.quaderio.ui.crews.nocrew.CrewNoneScreen;
import com.quaderio.ui.popups.overlaynotification.OverlayNotificationPopup;
import com.quaderio.world.nav.NavigationManager.NavigationType;
import com.quaderio.world.nav.ui.NavigationScreen;
import com.quaderio.world.nav.ui.menu.NavigationMenuScreen;
import com.squareup.moshi.Moshi;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Crews by taps from home, on screens that draw, with another player on the same game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CrewsTest {
    private GameServer server;
    /** The other player, whose open crew {@link #crewIndex} lists, and the app's player. */
    private String other;
    private Player player;

    @Before
    public void serve() {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        server = GameServer.start();
    }

    @After
    public void clear() {
        RemoteConfig.localOverrides.clear();
        server.stop();
    }

    /** Sends an RPC to the game server as the player whose udid is given (null to register). */
    static Map<String, Object> call(StartedApp app, String key, String udid, String fields) throws Exception {
        return call(app.getServer(), key, udid, fields);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> call(GameServer server, String key, String udid, String fields) throws Exception {
        final HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api/" + key).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.getOutputStream().write(("{\"udid\":" + (udid == null ? "null" : "\"" + udid + "\"") + fields + "}").getBytes(StandardCharsets.UTF_8));
        return (Map<String, Object>) new Moshi.Builder().build().adapter(Object.class).fromJson(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Another player registers and makes an open crew, by its own calls; returns its udid. */
    static String otherPlayersCrew(GameServer server) throws Exception {
        final String udid = (String) call(server, "register_guest", null, "").get("udid");
        call(server, "crews_create", udid, ",\"crew\":{\"name\":\"Movers\",\"open\":true,"
                + "\"flag\":{\"emblem\":\"star\",\"emblem_color\":\"ffffff\",\"pattern\":1,\"pattern_colors\":[\"ff0000\",\"0000ff\"]}}");
        return udid;
    }

    /** Another player makes an open crew; the app's player goes home, where More -> CREW gives a player with no crew the crews' index, which lists that crew. */
    private CrewNoneScreen crewIndex(StartedApp app) throws Exception {
        other = otherPlayersCrew(server);
        player = app.closeToHome();
        more(app, NavigationType.CREW);
        final CrewNoneScreen index = app.await(CrewNoneScreen.class);
        assertTrue(app.runUntil(() -> button(index.getStage().getRoot(), "Join") != null));
        return index;
    }

    /** Taps the crews' index's join button once it shows; the player is then in the crew and the index gone. */
    static void join(StartedApp app, CrewNoneScreen index) {
        assertTrue(app.runUntil(() -> button(index.getStage().getRoot(), "Join") != null));
        app.tap(index, button(index.getStage().getRoot(), "Join"));
        assertTrue(app.runUntil(() -> CrewUtils.currentCrew() != null && !StartedApp.isShown(CrewNoneScreen.class)));
    }

    /** Taps MORE on the navigation bar, then the menu's entry. */
    private static void more(StartedApp app, NavigationType entry) throws ReflectiveOperationException {
        final NavigationScreen nav = App.getStageManager().find(NavigationScreen.class);
        final Map<NavigationType, Actor> tabs = field(NavigationTabBar.class, "buttons", field(LayoutScreen.class, "layout", nav));
        app.tap(nav, tabs.get(NavigationType.MORE));
        final NavigationMenuScreen menu = app.await(NavigationMenuScreen.class);
        final Map<NavigationType, Actor> entries = field(NavigationMenuLayout.class, "menuButtons", field(LayoutScreen.class, "layout", menu));
        app.tap(menu, entries.get(entry));
    }

    /** The cell of the current flag step (the table that takes its taps, which holds the cell's label). */
    private static Actor cell(CrewCustomizeLayout steps, int index) {
        return ((FlagGridPanel) steps.getCurrentItem()).labels.get(index).getParent().getParent().getParent();
    }

    /** Types the text with the keyboard, through the game's input. */
    private static void type(String text) {
        for (char key : text.toCharArray()) {
            Gdx.input.getInputProcessor().keyTyped(System.nanoTime(), key);
        }
    }

    @Test
    public void aCrewIsMadeByTapsFromTheCrewIndexAndANameTooShortIsRefused() throws Exception {
        try (StartedApp app = StartedApp.start(server)) {
            final CrewNoneScreen index = crewIndex(app);
            // Its start button opens the flow: a pattern, the pattern's colours, an emblem, its colour, then on.
            app.tap(index, button(index.getStage().getRoot(), "Crew search title"));
            final CrewCreateScreen create = app.await(CrewCreateScreen.class);
            final CrewCustomizeLayout steps = field(LayoutScreen.class, "layout", create);
            app.tap(create, cell(steps, 1));
            app.tap(create, steps.nextButton);
            assertTrue(steps.getCurrentItem() instanceof DualFlagPanel);
            app.tap(create, cell(steps, 2));
            app.tap(create, steps.nextButton);
            app.tap(create, cell(steps, 3));
            app.tap(create, steps.nextButton);
            assertTrue(steps.getCurrentItem() instanceof ColorFlagPanel);
            app.tap(create, cell(steps, 4));
            app.tap(create, steps.nextButton);
            app.tap(create, button(create.getStage().getRoot(), "Continue"));
            assertTrue(steps.getCurrentItem() instanceof CrewInfoItem);
            // A name of two letters is refused: the flow stays on its name, and the server has no crew of the player's.
            app.tap(create, find(create.getStage().getRoot(), TextField.class));
            type("Gr");
            app.tap(create, steps.nextButton);
            assertTrue(steps.getCurrentItem() instanceof CrewInfoItem);
            // A longer one makes the crew, for its cost, and the crew tab shows its home; the other player finds it with the flag
            // as chosen.
            type("oovers");
            app.tap(create, steps.nextButton);
            assertTrue(app.runUntil(() -> CrewUtils.currentCrew() != null && !StartedApp.isShown(CrewCreateScreen.class)));
            app.await(CrewMainScreen.class);
            assertEquals(400, player.balance("stones"));
            final Map<?, ?> crew = (Map<?, ?>) call(server, "crews_search", other, ",\"name\":\"Groovers\"").get("crew");
            assertEquals(player.data("crews").get("crew_id"), crew.get("id"));
            assertEquals(2, ((java.util.List<?>) call(server, "crews_index", other, "").get("crews")).size());
            assertEquals(Map.of("emblem", "bolt", "emblem_color", "#8e24aaff", "pattern", 2.0, "pattern_colors", java.util.List.of("#e53935ff", "#43a047ff")),
                    crew.get("flag"));
        }
    }

    @Test
    public void aClosedCrewsDetailsLeaveTheSharedWhiteLabelStyleWhite() throws Exception {
        try (StartedApp app = StartedApp.start(server)) {
            final String udid = (String) call(server, "register_guest", null, "").get("udid");
            call(server, "crews_create", udid, ",\"crew\":{\"name\":\"Keepers\",\"open\":false,"
                    + "\"flag\":{\"emblem\":\"star\",\"emblem_color\":\"ffffff\",\"pattern\":1,\"pattern_colors\":[\"ff0000\",\"0000ff\"]}}");
            app.closeToHome();
            more(app, NavigationType.CREW);
            final CrewNoneScreen index = app.await(CrewNoneScreen.class);
            final com.badlogic.gdx.graphics.Color white = new com.badlogic.gdx.graphics.Color(SkinAssets.LabelStyles.mediumWhiteLabel.fontColor);
            // The closed crew's join button opens its details, whose raid log header is tinted muted blue.
            assertTrue(app.runUntil(() -> button(index.getStage().getRoot(), "Join") != null));
            app.tap(index, button(index.getStage().getRoot(), "Join"));
            final com.quaderio.ui.crews.CrewOtherScreen details = app.await(com.quaderio.ui.crews.CrewOtherScreen.class);
            assertTrue(app.runUntil(() -> label(details.getStage().getRoot(), com.quaderio.gen.Strings.raidLog) != null));
            // The other labels of the skin's white style stay white.
            assertEquals(white, SkinAssets.LabelStyles.mediumWhiteLabel.fontColor);
        }
    }

    /** The first label under an actor whose text is the given one, or null. */
    private static com.quaderio.font.Label label(Actor actor, String text) {
        if (actor instanceof com.quaderio.font.Label && actor.isVisible() && text.equals(((com.quaderio.font.Label) actor).getPlainText())) {
            return (com.quaderio.font.Label) actor;
        }
        if (actor instanceof Group && actor.isVisible()) {
            for (Actor child : ((Group) actor).getChildren()) {
                final com.quaderio.font.Label found = label(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The crew as the other player gets it from the server. */
    private static Map<?, ?> crew(GameServer server, String udid) throws Exception {
        return (Map<?, ?>) call(server, "crews_show", udid, ",\"crew_id\":\"crew1\"").get("crew");
    }

    /** Taps a tab of the crew home by its name, and waits until its page has slid in and stays. */
    static void tab(StartedApp app, CrewMainScreen home, String name, String shown) throws ReflectiveOperationException {
        // The tab bar runs past the screen's left edge: the tab (the table over its label) is tapped in the middle of
        // its part on the screen, once the pages have stopped sliding (a tab takes no tap while they slide) and the
        // tab stays put (the home is laid out again as its crew loads).
        final TabbedPane pane = find(home.getStage().getRoot(), TabbedPane.class);
        final Vector2 point = new Vector2(Float.NaN, 0);
        assertTrue(app.runUntil(() -> {
            final Actor tab = label(home.getStage().getRoot(), name).getParent().getParent().getParent().getParent();
            final Vector2 at = tab.localToStageCoordinates(new Vector2(0, tab.getHeight() / 2));
            at.x = (Math.max(at.x, 0) + Math.min(at.x + tab.getWidth(), home.getStage().getWidth())) / 2;
            final boolean still = at.equals(point);
            point.set(at);
            try {
                return still && field(TabbedPane.class, "targetPage", pane) == null && !App.getStageManager().hasRunningSequence();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }));
        home.getStage().stageToScreenCoordinates(point);
        app.touch(Math.round(point.x), Math.round(point.y));
        final Vector2 last = new Vector2(Float.NaN, 0);
        final boolean ok = app.runUntil(() -> {
            final com.quaderio.font.Label label = label(home.getStage().getRoot(), shown);
            final Vector2 at = label == null ? new Vector2(Float.NaN, 0) : label.localToStageCoordinates(new Vector2());
            final boolean still = at.equals(last) && at.x >= -60 && at.x < 640;
            last.set(at);
            return still;
        });
        assertTrue(name + " shows no " + shown, ok);
    }

    @Test
    public void anotherPlayersOpenCrewIsJoinedByTapsAndItsHomeTabsReachTheServer() throws Exception {
        try (StartedApp app = StartedApp.start(server)) {
            // The index's join button joins the open crew; the index closes.
            final CrewNoneScreen index = crewIndex(app);
            join(app, index);
            assertEquals(2, ((java.util.List<?>) crew(server, other).get("members")).size());
            // The crew tab then shows the crew's home; its log has the server's entries.
            final CrewMainScreen home = app.await(CrewMainScreen.class);
            tab(app, home, "Log", "joined the crew");
            // Chat: a message typed and sent reaches the crew.
            tab(app, home, "Chat", "CHAT BUTTON");
            app.tap(home, find(home.getStage().getRoot(), TextField.class));
            type("Hi crew");
            app.tap(home, button(home.getStage().getRoot(), "Chat button"));
            assertTrue(app.runUntil(() -> chatted(server, other) && label(home.getStage().getRoot(), "Hi crew") != null));
            // Home: the level's button opens the donation, whose spend button gives the crew a stone; with the other
            // member's 99 the crew reaches level 2.
            call(server, "crews_donate_stones", other, ",\"amount\":99");
            tab(app, home, "Home", "Crew title prefix 1");
            app.tap(home, button(home.getStage().getRoot(), "Crew title prefix"));
            final CrewDonateScreen donate = app.await(CrewDonateScreen.class);
            app.tap(donate, find(donate.getStage().getRoot(), AnimatedSpendButton.class));
            assertTrue(app.runUntil(() -> !StartedApp.isShown(CrewDonateScreen.class) && label(home.getStage().getRoot(), "Crew title prefix 2") != null));
            assertEquals(499, player.balance("stones"));
            assertEquals(2.0, ((Map<?, ?>) crew(server, other).get("level")).get("level"));
            // Help: its request button's popup asks the crew for an energy.
            tab(app, home, "Help", "coP");
            app.tap(home, button(home.getStage().getRoot(), "bmp"));
            final Popup popup = app.await(Popup.class);
            app.tap(popup, button(popup.getStage().getRoot(), "Help"));
            assertTrue(app.runUntil(() -> !StartedApp.isShown(Popup.class)));
            final java.util.List<?> requests = (java.util.List<?>) ((Map<?, ?>) crew(server, other).get("help")).get("otherRequests");
            assertEquals(player.userId, ((Map<?, ?>) requests.get(0)).get("userId"));
            // Mission: the crew home opened again has the crew's mission at its first milestone, whose reward is claimed.
            more(app, NavigationType.CREW);
            assertTrue(app.runUntil(() -> App.getStageManager().findScreenOfType(CrewMainScreen.class) != home));
            final CrewMainScreen again = app.await(CrewMainScreen.class);
            // (its page lists the crew's missions as loaded when it shows: the crew loads as the home opens)
            assertTrue(app.runUntil(() -> CrewUtils.currentCrew().getOngoingMissions().get(0).claimable));
            tab(app, again, "Mission", "Ongoing tab");
            final int gold = player.balance("gold");
            app.tap(again, button(again.getStage().getRoot(), "Claim"));
            assertTrue(app.runUntil(() -> player.balance("gold") == gold + 10 && button(again.getStage().getRoot(), "Claim") == null));
            // With the request pending, the reloaded crew's request button is disabled, and tells how long the player
            // waits only when tapped (not as the crew loaded); it asks nothing.
            tab(app, again, "Help", "coP");
            final TextButton request = button(again.getStage().getRoot(), "bmp");
            assertTrue(request.c_());
            assertFalse(app.getShownScreens().contains("OverlayNotificationPopup"));
            app.tap(again, request);
            app.await(OverlayNotificationPopup.class);
            assertEquals(requests, ((Map<?, ?>) crew(server, other).get("help")).get("otherRequests"));
        }
    }

    /**
     * The crew mission's details open their mission tab (the list of who gave to the mission) when a giver has since left
     * the crew, whom the crew's members no longer hold.
     */
    @Test
    public void theCrewMissionsDetailsOpenTheirMissionTabWhenAGiverHasLeftTheCrew() throws Exception {
        try (StartedApp app = StartedApp.start(server)) {
            final CrewNoneScreen index = crewIndex(app);
            // A third player joins the crew, gives it stones and leaves it.
            final String third = (String) call(server, "register_guest", null, "").get("udid");
            call(server, "crews_join", third, ",\"crew_id\":\"crew1\"");
            call(server, "crews_donate_stones", third, ",\"amount\":5");
            call(server, "crews_quit", third, ",\"crew_id\":\"crew1\"");
            join(app, index);
            final CrewMainScreen home = app.await(CrewMainScreen.class);
            tab(app, home, "Mission", "Ongoing tab");
            // The mission's image opens its details, whose mission tab is then the one selected.
            Actor mission = label(home.getStage().getRoot(), "Stones for the crew");
            while (!(mission instanceof StackLayout)) {
                mission = mission.getParent();
            }
            app.tap(home, find(mission, RemoteImage.class));
            final Popup details = app.await(Popup.DancePopup.class);
            Actor missionTab = label(details.getStage().getRoot(), com.quaderio.gen.Strings.missionTab);
            while (!(missionTab instanceof PagerButton)) {
                missionTab = missionTab.getParent();
            }
            app.tap(details, missionTab);
            app.frame();
            assertTrue(StartedApp.isShown(Popup.DancePopup.class));
            assertTrue((Boolean) field(PagerButton.class, "selected", missionTab));
        }
    }

    /**
     * After the crew home's home page, its members' page lists the member; a tap on the member's row (the page shown, not
     * one under it) opens the member's profile, which is returned.
     */
    static com.quaderio.ui.popups.profile.UserProfileScreen memberProfile(StartedApp app, CrewMainScreen home, String login) throws ReflectiveOperationException {
        tab(app, home, "Home", "Crew title prefix 1");
        tab(app, home, "Ranger", login);
        Actor row = label(home.getStage().getRoot(), login);
        while (!(row instanceof CrewUserCell)) {
            row = row.getParent();
        }
        app.tap(home, row);
        return app.await(com.quaderio.ui.popups.profile.UserProfileScreen.class);
    }

    @Test
    public void aMembersRowOfTheCrewHomeOpensTheirProfileAndThePlayerLeavesTheCrewByTaps() throws Exception {
        try (StartedApp app = StartedApp.start(server)) {
            final CrewNoneScreen index = crewIndex(app);
            join(app, index);
            final CrewMainScreen home = app.await(CrewMainScreen.class);
            final String login = server.findPlayer(p -> p.udid.equals(other)).login;
            final StageScreen profile = memberProfile(app, home, login);
            assertTrue(app.runUntil(() -> label(profile.getStage().getRoot(), login) != null));
            // It shows that player's stats as the server has them: the level reached, the ranking's place (for the arena and
            // the event), the crew, and the party's monster (the leader) with its level.
            final java.util.List<String> stats = SettingsTest.stats(app, other);
            final Map<?, ?> monsters = (Map<?, ?>) call(server, "monster_inventory", other, "").get("monster_inventory");
            final Map<?, ?> leader = ((java.util.List<?>) monsters.get("monsters")).stream().map(m -> (Map<?, ?>) m)
                    .filter(m -> m.get("inventory_id").equals(monsters.get("leader"))).findFirst().get();
            final Actor shown = profile.getStage().getRoot();
            assertTrue(app.runUntil(() -> label(shown, "Movers") != null && label(shown, com.quaderio.gen.Strings.monsterName((String) leader.get("id"))) != null));
            assertTrue(SettingsTest.showsStats(profile, stats));
            assertTrue(label(shown, com.quaderio.gen.Strings.levelText(((Number) leader.get("level")).intValue())) != null);
            assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence()));
            app.back();
            // The crew info's edit button, for a member who is no admin, asks whether to leave; yes leaves the crew, and its
            // home closes. The button, its art's size, is large enough for a finger.
            assertTrue(app.runUntil(() -> !StartedApp.isShown(com.quaderio.ui.popups.profile.UserProfileScreen.class)));
            tab(app, home, "Home", "Crew title prefix 1");
            final Actor edit = find(label(home.getStage().getRoot(), com.quaderio.gen.Strings.ajo).getParent(), com.badlogic.gdx.scenes.scene2d.ui.ImageButton.class);
            assertTrue(edit.getWidth() >= 60 && edit.getHeight() >= 60);
            app.tap(home, edit);
            final StageScreen leave = app.await(com.quaderio.screen.dialogs.ConfirmationScreen.class);
            app.tap(leave, button(leave.getStage().getRoot(), com.quaderio.gen.Strings.bTA));
            assertTrue(app.runUntil(() -> CrewUtils.currentCrew() == null && !StartedApp.isShown(CrewMainScreen.class)));
            assertEquals(1, ((java.util.List<?>) crew(server, other).get("members")).size());
            // The crew tab then shows what a player with no crew gets there, the crews' index, whose join button joins again.
            final CrewNoneScreen after = app.await(CrewNoneScreen.class);
            join(app, after);
            app.await(CrewMainScreen.class);
            assertEquals(2, ((java.util.List<?>) crew(server, other).get("members")).size());
        }
    }

    /** A crew position's badge, as the crew home shows it, runs the step given to follow its intro once it has played. */
    @Test
    public void aCrewPositionsIntroRunsTheStepThatFollowsIt() throws Exception {
        try (StartedApp app = StartedApp.start(server)) {
            join(app, crewIndex(app));
            final CrewMainScreen home = app.await(CrewMainScreen.class);
            final com.quaderio.crews.CrewPosition position = new com.quaderio.crews.CrewPosition();
            position.id = "leader";
            position.title = "Leader";
            position.description = "Leads the crew";
            position.progress = 40;
            final boolean[] ended = new boolean[1];
            final com.quaderio.ui.widget.CrewPositionWidgets.PositionProgressWidget badge = new com.quaderio.ui.widget.CrewPositionWidgets.PositionProgressWidget(position);
            home.getStage().addActor(badge.getRootTable());
            badge.playIntro(() -> ended[0] = true);
            assertTrue(app.runUntil(() -> ended[0]));
        }
    }

    /** The out-of-energy popup closes by its close button. */
    @Test
    public void theOutOfEnergyPopupClosesByItsCloseButton() throws Exception {
        try (StartedApp app = StartedApp.start(server)) {
            app.closeToHome();
            final RequestPromptData prompt = new RequestPromptData();
            prompt.title = "Out of energy";
            final com.quaderio.ui.popups.crew.OutOfEnergyPopupScreen popup = new com.quaderio.ui.popups.crew.OutOfEnergyPopupScreen(prompt);
            App.getStageManager().pushScreen(App.getStageManager().getTopScreen(), popup, new ResumeTransition()).commit();
            assertTrue(app.runUntil(() -> popup.isVisible()));
            app.tap(popup, button(popup.getStage().getRoot(), com.quaderio.gen.Strings.cancel));
            assertTrue(app.runUntil(() -> !StartedApp.isShown(com.quaderio.ui.popups.crew.OutOfEnergyPopupScreen.class)));
        }
    }

    private static boolean chatted(GameServer server, String udid) {
        try {
            return String.valueOf(crew(server, udid).get("messages")).contains("message=Hi crew");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
