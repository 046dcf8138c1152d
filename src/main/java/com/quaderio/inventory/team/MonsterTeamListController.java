/*
 * Controls the team and inventory management screen. It wires the view's callbacks for the
 * affinity filter, team slots, monster selection and the sell, hurry and hatch actions. After each
 * change it redraws the team plan from the MonsterCollectionManager's current collection. Two
 * pieces of shared state, the last affinity and the edit toggle, are reapplied or reset by most
 * redraws, and most handlers return early once the view is detached (state is null). A two-step
 * tutorial records which steps it has tried, so each step is attempted only once.
 */
package com.quaderio.inventory.team;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.ActorTutorialTarget;
import com.quaderio.App;
import com.quaderio.ControllerBase;
import com.quaderio.Element;
import com.quaderio.ItemInventoryScreen;
import com.quaderio.MonsterCollectionManager;
import com.quaderio.MonsterTeamListView;
import com.quaderio.PartySelection;
import com.quaderio.PlayerUtils;
import com.quaderio.Preconditions;
import com.quaderio.SlideInTransition;
import com.quaderio.Task;
import com.quaderio.TutorialManager;
import com.quaderio.api.FinishedTutorialAPI;
import com.quaderio.api.inventory.MonsterInventoryRequest;
import com.quaderio.app.ui.management.buy.BuySlotsScreen;
import com.quaderio.app.ui.management.detail.BattlerDetailScreen;
import com.quaderio.app.ui.management.puzzle.BattlerPuzzleScreen;
import com.quaderio.currency.Currency;
import com.quaderio.debug.Log;
import com.quaderio.dance.app.Affinity;
import com.quaderio.inventory.storage.MonsterStorageListScreen;
import com.quaderio.monsters.vw.ServerNotificationSystem;
import com.quaderio.player.inventory.InventoryType;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.quaderio.player.items.Price;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class MonsterTeamListController extends ControllerBase<MonsterTeamListView> {

	/**
	 * Each index is passed to the view's setSelectedSlot in onAttach: TEAM is 0, MONSTERS 1, ITEMS
	 * 2.
	 */
	public enum MonsterTeamListTab {
		TEAM(0), MONSTERS(1), ITEMS(2);

		public int index;
		MonsterTeamListTab(int index){
			this.index = index;
		}
	}

	//Support for two step tutorial
	enum TutorialState {
		/**
		 * States advance from 0 to 1 to 2 only inside showTutorial; STEP_2_BACK has no case there,
		 * so reaching it ends the tutorial.
		 */
		STEP_0_NONE,
		STEP_1_SHOW,
		STEP_2_BACK,
	}

	/**
	 * Fixed at construction, and forced to TEAM while the fuse tutorial is enabled.
	 */
	private MonsterTeamListTab tab;

	/**
	 * Created in onAttach, so refreshHelper must not run before onAttach.
	 */
	private ItemInventoryScreen helper;
	/**
	 * Edit mode flag. toggleMode flips it, and both refreshTeamList and any notification count
	 * other than 1 reset it to false.
	 */
	private boolean toggled;
	/**
	 * The last affinity filter chosen, passed to later team plan redraws.
	 */
	private Affinity affinity;
	/**
	 * The stage from the last showTutorial call; onTeamEdited reuses it.
	 */
	private Stage stage;
	/**
	 * States already tried. A state is added even when its tutorial turns out to be ineligible, so
	 * that step is never retried.
	 */
	private Set<TutorialState> shownSteps = new HashSet<TutorialState>();
	private TutorialState tutorialState = TutorialState.STEP_0_NONE;

	protected MonsterTeamListController(App app, MonsterTeamListTab tab) {
		super(app);

		// When the fuse tutorial is enabled, the requested tab is ignored without a null check;
		// otherwise the tab goes through checkNotNull.
		TutorialManager tutorialManager = app.findManager(TutorialManager.class);
		boolean fuse = tutorialManager.isEnabled("fuse");
		if (fuse) {
			this.tab = MonsterTeamListTab.TEAM;
		} else {
			this.tab = Preconditions.checkNotNull(tab);
		}
	}

	@Override
	public void refreshScreen() {
		TutorialManager tm = app.findManager(TutorialManager.class);
		// If completeTutorial returns true, the FinishedTutorialAPI call for fuse is made before
		// the normal refresh.
		if(tm.completeTutorial("fuse")) {
			FinishedTutorialAPI.finishTutorial("fuse");
		}
		super.refreshScreen();
	}

	public void requestInventory() {
		app.currentApiClient().send(new MonsterInventoryRequest());
	}

	public void refreshHelper() {
		// Requires onAttach to have created the helper first.
		helper.applyAnnotations();
	}

	@Override
	public void onAttach() {
		// Built before the state check, so the helper exists even when no view is attached.
		helper = new ItemInventoryScreen(app, (LayoutScreen) screen);
		helper.registerWithManager();

		if (state != null) {
			PartySelection currentTeam = app.findManager(MonsterCollectionManager.class).getCollection();

			state.selectAffinity(null, (t) -> onAffinityChanged(t));
			state.applyTeamSlot((t, c) -> onTeamSelected(t, c), currentTeam);
			// Draws the first plan with a null affinity; later redraws pass the stored filter.
			state.showTeamPlan(currentTeam, () -> buyStorage(), () -> openStorage(), null);
			state.setSelection(helper);

			state.requestMonster((e) -> onMonsterSelected(e));
			state.setCount(app.findManager(ServerNotificationSystem.class).getCounts().b(ServerNotificationSystem.ServerNotificationType.MANAGEMENT, 0));
			state.requestCount((c) -> onNotificationCountChanged(c));
			state.setMonsterGroups((s) -> onSell(s), (s) -> onHurry(s), (s) -> onHatch(s));
			state.setSelectedSlot(tab.index);

			// Posted after setCount has read the management count, so the badge gets the count
			// from before it is cleared.
			app.getEvents().post(new ServerNotificationSystem.NotificationCleared(ServerNotificationSystem.ServerNotificationType.MANAGEMENT));
		}
	}

	/**
	 * Flips edit mode and pushes it to the view; does nothing while detached.
	 */
	void toggleMode() {
		if (state != null) {
			toggled = toggled ^ true;
			state.setEditable(toggled);
		}
	}

	void showTutorial(Stage s) {
		stage = s;

		TutorialManager manager = app.findManager(TutorialManager.class);
		// Marks fuse_vw complete on every call, even when no step is then shown.
		manager.completeTutorial("fuse_vw");

		log.verboseFormat("Showing %s", tutorialState);
		// Set.add returns false for a state already tried, so each state gets a single attempt;
		// the state is recorded before its eligibility is checked.
		if(!shownSteps.add(tutorialState)) {
			log.verbose("Skipping, already shown");
			return;
		}
		switch (tutorialState) {
			case STEP_0_NONE:
				// The first step points at the team_rhythm actor, and the state advances only if
				// that step was eligible and shown.
				if (manager.isEligible("fuse_management_show")) {
					manager.show("fuse_management_show", new ActorTutorialTarget(screen, "team_rhythm", s), s);
					tutorialState = TutorialState.STEP_1_SHOW;
				}
				break;
			case STEP_1_SHOW:
				// The second step points at the close actor on the same stage.
				if (manager.isEligible("fuse_management_back")) {
					manager.show("fuse_management_back", new ActorTutorialTarget(screen, "close", s), s);
					tutorialState = TutorialState.STEP_2_BACK;
				}
				break;

		}
	}

	private void buyStorage() {
		Log.logVerboseObject("Selected buy storage");
		// The price is in premium currency, and its amount is the getBonusCapacity value of the
		// monster storage.
		Price price = new Price(Currency.CurrencyType.PREMIUM, PlayerUtils.getStorage(PlayerMonster.class).getBonusCapacity());
		// Runs after a purchase. It redraws with the stored affinity and scrolls to slot 1, unless
		// the view was detached in the meantime.
		Task r = () -> {
			//Update the ui
			if(state == null) {
				return;
			}

			PartySelection currentTeam = app.findManager(MonsterCollectionManager.class).getCollection();
			state.showTeamPlan(currentTeam, () -> buyStorage(), () -> openStorage(), affinity);
			state.scrollToSlot(1);
		};
		BuySlotsScreen s = new BuySlotsScreen(InventoryType.MONSTER, price, r);
		WidgetUtils.slideScreen(s, Direction.UP);
	}

	/**
	 * Stores the new filter, redraws the plan with it, then pushes the current edit flag to the
	 * view again.
	 */
	private void onAffinityChanged(Affinity selection) {
		if (state != null) {
			affinity = selection;
			PartySelection currentTeam = app.findManager(MonsterCollectionManager.class).getCollection();
			state.showTeamPlan(currentTeam, () -> buyStorage(), () -> openStorage(), selection);
			state.setEditable(toggled);
		}
	}

	/**
	 * Passes the party's monsters and a copy of the chosen monsters to copyCompleteMonsters, then
	 * refreshes, which also leaves edit mode.
	 */
	private void onHatch(Collection<Monster> m) {
		if (this.state == null) {
			return;
		}

		Log.logVerboseObject("Clicked hatch");
		PartySelection selections = app.findManager(MonsterCollectionManager.class).getCollection();
		MonsterCollectionUtils.copyCompleteMonsters(selections.getMonsters(), new ArrayList<Monster>(m));
		refreshTeamList();
	}

	/**
	 * Same flow as onHatch, but through hurryMonsters, which takes the whole party selection.
	 */
	private void onHurry(Collection<Monster> m) {
		if (this.state == null) {
			return;
		}

		Log.logVerboseObject("Clicked hurry");
		PartySelection selections = app.findManager(MonsterCollectionManager.class).getCollection();
		MonsterCollectionUtils.hurryMonsters(selections, new ArrayList<Monster>(m));
		refreshTeamList();
	}

	/**
	 * Used as the sale's work step to put the view into its loading state.
	 */
	private void setBusy() {
		if (this.state == null) {
			return;
		}

		state.setLoading(true);
	}

	/**
	 * Leaves edit mode before redrawing, then scrolls to slot 1, so the rebuilt list appears in
	 * normal mode.
	 */
	private void refreshTeamList() {
		if (this.state == null) {
			return;
		}

		this.toggled = false;
		this.state.setEditable(toggled);
		PartySelection currentTeam = app.findManager(MonsterCollectionManager.class).getCollection();
		this.state.showTeamPlan(currentTeam, () -> buyStorage(), () -> openStorage(), affinity);
		this.state.scrollToSlot(1);
	}

	private void onNotificationCountChanged(Integer counts) {
		// A count of exactly 1 keeps edit mode; any other count turns it off.
		if (this.state == null || counts == 1) {
			return;
		}

		this.toggled = false;
		this.state.setEditable(toggled);
	}

	/**
	 * Pushed onto the app stages with an upward slide, on top of this screen rather than replacing
	 * it.
	 */
	private void openStorage() {
		MonsterStorageListScreen storageListScreen = new MonsterStorageListScreen();
		SlideInTransition transition = new SlideInTransition(Direction.UP);
		app.getStages().push(null, storageListScreen, transition).commit();
	}

	/**
	 * Callback from MonsterTeamEditScreen. It rewires the team slots from the current collection
	 * and moves the tutorial on, using the saved stage.
	 */
	private void onTeamEdited() {
		if (this.state == null) {
			return;
		}

		PartySelection currentTeam = app.findManager(MonsterCollectionManager.class).getCollection();
		this.state.applyTeamSlot((t, c) -> onTeamSelected(t, c), currentTeam);
		showTutorial(stage);
	}

	private void onMonsterSelected(Monster c) {
		Log.logVerboseFormat("Selected inventory monster: %s", c);
		// Example: a monster in State.COMPLETE opens BattlerDetailScreen, and a monster in any
		// other state opens BattlerPuzzleScreen. Either screen replaces this one.
		ControllerScreen<?, ?, ?> screen = c.getState() == Monster.State.COMPLETE ? new BattlerDetailScreen(app, c) : new BattlerPuzzleScreen(c);
		WidgetUtils.replaceScreen(this.screen, screen, Direction.LEFT);
	}

	private void onTeamSelected(PartySelection team, Element slot) {
		Log.logVerboseFormat("Selected team: %s", slot);
		// The edit screen gets onTeamEdited as its callback, so the slots refresh when an edit
		// completes.
		MonsterTeamEditScreen teamEditScreen = new MonsterTeamEditScreen(team, slot, () -> onTeamEdited());
		WidgetUtils.replaceScreen(this.screen, teamEditScreen, Direction.LEFT);
	}

	private void onSell(Collection<Monster> m) {
		// Null or empty selections do nothing. Otherwise the sale runs with setBusy as its work
		// step, no cancel task, and refreshTeamList when it completes.
		if (this.state == null || m == null || m.isEmpty()) {
			return;
		}

		Log.logVerboseObject("Clicked sell");
		ArrayList<Monster> sections = new ArrayList<Monster>(m);

		Task work = () -> setBusy();
		Task canceled = null;

		Task r = () -> refreshTeamList();
		MonsterCollectionUtils.sellMonsters(sections, work, canceled, r);

		// Redraws right after the sale is handed off, without waiting for the completion task.
		PartySelection currentTeam = app.findManager(MonsterCollectionManager.class).getCollection();
		this.state.showTeamPlan(currentTeam, () -> buyStorage(), () -> openStorage(), affinity);
		this.state.scrollToSlot(1);
	}
}
