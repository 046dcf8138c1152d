/*
 * Screen for a player outside any crew: it lists crews from CrewStore, lets the player search by
 * name, join or inspect a crew, or open crew creation. Requests go out through CrewStore
 * (loadCrewIndex, searchCrew, joinCrew), and the answers come back as events handled by the
 * ThreadedCall methods. Those handlers rewrite layout.crews, layout.statusMessage and
 * layout.searching, then call refreshLayout. layout.searching gates the search handlers, so search
 * answers that arrive after search mode ends are dropped. The spinning flag covers a join from its
 * request to its success or failure event.
 */
package com.quaderio.ui.crews.nocrew;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.CrewStore;
import com.quaderio.CrewSearchScreen;
import com.quaderio.Events;
import com.quaderio.InviteManager;
import com.quaderio.Preconditions;
import com.quaderio.SlideInFromScreenTransition;
import com.quaderio.Widget;
import com.quaderio.crews.Crew;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.crews.CrewOtherScreen;
import com.quaderio.ui.crews.create.CrewCreateScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;
import com.quaderio.world.nav.ui.NavigationScreen;

@ScreenAnnotations.InsertUtility
@ScreenAnnotations.Prioritized
@ScreenAnnotations.Backable
/** Crew screen with a listing of crews, a crew search and a button to start a crew. */
public class CrewNoneScreen extends LayoutScreen<CrewSearchScreen> implements CrewSearchScreen.CrewSearchListener {
    private final App services;
    /**
     * Read from the "screens.crew.none" config entry; the cast throws ClassCastException if that
     * entry holds another config type. inviteEnabled decides what the start button does.
     */
    private final CrewSearchScreen.CrewSearchConfig settings;
    /**
     * Set by a join request and cleared by CrewJoinFailed, or by CrewJoined while this screen is
     * showing; while it is set, CrewSelected events do not close the screen.
     */
    private boolean spinning;
    /**
     * Set once pushDefaultScreen has run after a join, so later CrewJoined events do not push it
     * again.
     */
    private boolean listening;

    public CrewNoneScreen(final App services) {
        super(new CrewSearchScreen());
        // services is passed on to CrewOtherScreen when a crew's details are opened.
        this.services = Preconditions.checkNotNull(services);
        settings = (CrewSearchScreen.CrewSearchConfig) App.getConfigs().get("screens.crew.none");
        layout.setConfig(settings);
        layout.listener = this;
        // The same message is restored when a search finds nothing.
        layout.statusMessage = Strings.crewSearchMessage;
    }

    @Override
    public void onClose() {
        // Leave search mode and show the crew listing again
        if (layout.searching) {
            layout.searching = false;
            layout.crews = createUtilityBar();
            refreshLayout();
        }
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // Runs after the base activation and passes this screen's close method as the callback for
        // the "troop" lock popup.
        Events.showLockPopup("troop", this::close);
    }

    /**
     * Open crews are joined at once; any other crew falls through to onCrewInfo. While the join is
     * pending, touch on contentTable is disabled so no second join can start. A spinner is shown
     * on the tapped button, or on contentTable when the call came with a null button.
     */
    @Override
    public void onCrewJoin(Crew crew, TextButton button) {
        if (crew.isOpen()) {
            contentTable.setTouchable(Touchable.disabled);
            if (button != null) {
                button.f(true);
                button.aJ().s().a = .5f;
            }
            Widget spinnerPosition = button;
            if (button == null) {
                spinnerPosition = contentTable;
            }
            Spinner.showBar(spinnerPosition);
            spinning = true;
            // The outcome returns as a CrewJoined or CrewJoinFailed event, and those handlers undo
            // the touch lock and spinner set above.
            App.getManager(CrewStore.class).joinCrew(crew);
        } else {
            // Otherwise show the crew's details
            onCrewInfo(crew);
        }
    }

    @Override
    public void onCrewInfo(Crew crew) {
        // Swaps this screen for the crew's details, sliding from the left.
        WidgetUtils.replaceScreen(this, new CrewOtherScreen(services, crew), Direction.LEFT);
    }

    @Override
    public void onLayoutCreated() {
        addBackListener((Actor) layout.closeButton);
        // Its CrewIndexLoaded answer fills the listing in onCrewIndexLoaded.
        App.getManager(CrewStore.class).loadCrewIndex();
    }

    @Override
    public void onSearchChanged(String name) {
        // Entering search mode clears the list and status first, so the old listing is not shown
        // while the request runs. It also arms the search result handlers, which ignore answers
        // while searching is false.
        layout.searching = true;
        layout.crews = null;
        layout.statusMessage = null;
        refreshLayout();

        App.getManager(CrewStore.class).searchCrew(name);
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewSelected.class)
    private void onCrewSelected(CrewStore.CrewSelected crewSelected) {
        // Ignore the event while joining or when no crew is selected
        if (!spinning && (crewSelected.crew != null)) {
            close();
        }
    }

    /**
     * Bound to CrewCreated; once a crew has been created, this screen closes.
     */
    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewCreated.class)
    private void onTroopsChanged() {
        close();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewSearchResult.class)
    private void onCrewSearchResult(CrewStore.CrewSearchResult result) {
        if (layout.searching) {
            // The search answer carries one crew, so the list is rebuilt as a one-element array
            // that replaces any earlier result.
            layout.crews = new Array<>(new Crew[]{result.crew});
            refreshLayout();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewIndexLoaded.class)
    private void onCrewIndexLoaded(CrewStore.CrewIndexLoaded e) {
        // Not gated by searching: the store's full list replaces whatever is shown.
        layout.crews = createUtilityBar();
        refreshLayout();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewNotFound.class)
    private void onCrewNotFound(CrewStore.CrewNotFound e) {
        if (layout.searching) {
            // A miss keeps search mode on, shows the default search message again and empties the
            // list.
            layout.statusMessage = Strings.crewSearchMessage;
            layout.crews = null;
            refreshLayout();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewSearchFailed.class)
    private void onCrewSearchFailed(CrewStore.CrewSearchFailed f) {
        if (layout.searching) {
            layout.crews = null;
            layout.statusMessage = Strings.crewSearchError;
            // Unlike a miss, a failure also leaves search mode, so later search answers are
            // ignored until onSearchChanged runs again.
            layout.searching = false;
            refreshLayout();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewJoinFailed.class)
    private void onCrewJoinFailed(CrewStore.CrewJoinFailed failed) {
        // Undoes what onCrewJoin set up: touch returns, the spinner goes and spinning clears, so
        // CrewSelected can close the screen again.
        contentTable.setTouchable(Touchable.enabled);
        Spinner.dismiss();
        spinning = false;
        refreshLayout();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewJoined.class)
    private void onCrewJoined(CrewStore.CrewJoined joined) {
        // The result is handled only while this screen is on top (the navigation bar aside);
        // otherwise the spinner and flag are left untouched.
        final Array<BaseScreen> screens = App.getStageManager().getScreens();
        // && binds tighter than ||, so this holds when this screen is on top, or when the stack
        // starts with a NavigationScreen and this screen is second; with screens
        // [NavigationScreen, this], the second branch matches.
        if (App.getStageManager().getTopScreen() == this || screens.get(0) instanceof NavigationScreen && screens.size > 1 && screens.get(1) == this) {
            spinning = false;
            Spinner.dismiss();
            getStage().b((Actor) null);

            if (!listening) {
                // Runs at most once per screen, because listening stays true afterwards.
                pushDefaultScreen();
                listening = true;
            }
        }
    }

    @ScreenAnnotations.RequiredKeys("startButton")
    private void onStartButton() {
        // With invites enabled, the start button shows the invite reward popup and no creation
        // screen is opened.
        if (settings.inviteEnabled) {
            App.getManager(InviteManager.class).showRewardPopup();
            return;
        }

        // Pushes the creation screen above this one with a slide from the left, then calls start
        // on the object that push returns.
        App.getStageManager().push(this, new CrewCreateScreen(), new SlideInFromScreenTransition(this, Direction.LEFT)).start();
    }

    /**
     * Returns CrewStore's current crew list; both the first listing and the exit from search mode
     * use it.
     */
    private static Array<Crew> createUtilityBar() {
        return App.getManager(CrewStore.class).getCrews();
    }
}
