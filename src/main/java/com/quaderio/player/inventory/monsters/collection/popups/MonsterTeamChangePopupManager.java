package com.quaderio.player.inventory.monsters.collection.popups;

import com.quaderio.App;
import com.quaderio.debug.Log;
import com.quaderio.Event;
import com.quaderio.Element;
import com.quaderio.MonsterComparator;
import com.quaderio.BaseScreen;
import com.quaderio.ScreenManager;
import com.quaderio.AnnotationUtils;
import com.quaderio.ResumeTransition;
import com.quaderio.ListDiff;
import com.quaderio.Preconditions;
import com.quaderio.ReverseComparator;
import com.quaderio.player.inventory.monsters.collection.changelist.MonsterCollectionChangelist;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/** Manages the popups shown when a monster team changes. */
public class MonsterTeamChangePopupManager implements Disposable {
	/** Describes the trigger for a particular popup. */
	public enum Trigger {
		UPGRADED, NEW_MONSTER
	}

	/** Posted whenever a component should be informed of the trigger for a particular team change. */
	public static class TeamChangeEvent extends Event {
		public final Monster monster;
		public final Trigger trigger;

		public TeamChangeEvent(Monster monster, Trigger trigger) {
			this.monster = Preconditions.notNull(monster);
			this.trigger = Preconditions.notNull(trigger);
		}
	}

	private final Log log = new Log(getClass(), true, true, true);
	private final App screenManager;
	private boolean suppressed;
	private boolean scheduled;

	/**
	 * Manages the queue of team change popups that can be displayed while this component is in memory.
	 */
	private final Queue<StageScreen> popupQueue = new LinkedList<StageScreen>();

	public MonsterTeamChangePopupManager(App screenManager) {
		this.screenManager = Preconditions.notNull(screenManager);
	}

	@Override
	public void dispose() {
		popupQueue.clear();
	}

	@ScreenAnnotations.ThreadedCall(listener = ScreenManager.ScreenChangeEvent.class)
	public void onEvent(ScreenManager.ScreenChangeEvent event) {
		// Reset the suppression
		suppressed = false;
		for (BaseScreen screen : event.screens) {
			if (AnnotationUtils.hasAnnotation(screen, ScreenAnnotations.Transient.class)) {
				suppressed = true;
				break;
			}
		}
		tryShowNext();
	}

	/**
	 * Stores data about a change to a team and the triggering event, creates the popups as necessary and posts a {@link TeamChangeEvent} for each.
	 *
	 * @param changes
	 *            The changelist applied to the team.
	 * @param monstersObtained
	 *            Newly obtained monsters. A monster in this collection or among the changelist's added monsters gets a 'New monster' trigger instead of an 'Upgraded'
	 *            trigger.
	 */
	public void schedulePopups(MonsterCollectionChangelist changes, Collection<Monster> monstersObtained) {
		// Insertion order is kept so popups follow the sorted add order.
		final Map<Monster, Map<Element, ListDiff<Monster>>> changesByMonster = new LinkedHashMap<Monster, Map<Element, ListDiff<Monster>>>();
		final Map<Monster, Set<Element>> typesByMonster = new HashMap<Monster, Set<Element>>();
		final Set<Monster> added = new HashSet<Monster>();
		for (Map.Entry<Element, ListDiff<Monster>> entry : changes.getChangedTypes().entrySet()) {
			final ListDiff<Monster> diff = entry.getValue();
			// Collects every monster newly placed on some type's team, across all changed types.
			added.addAll(diff.getAdded());
			for (Monster monster : diff.getAdded()) {
				added.add(monster);
				Set<Element> elements = typesByMonster.get(monster);
				if (elements == null) {
					typesByMonster.put(monster, elements = new HashSet<Element>());
				}
				elements.add(entry.getKey());
			}
		}
		final List<Monster> addedSorted = new ArrayList<Monster>(added);
		Collections.sort(addedSorted, MonsterComparator.INSTANCE);
		final Map<Element, List<Monster>> current = new HashMap<Element, List<Monster>>();
		final Map<Element, Queue<Monster>> remainingRemoved = new HashMap<Element, Queue<Monster>>();
		for (Map.Entry<Element, ListDiff<Monster>> entry : changes.getChangedTypes().entrySet()) {
			final Element e = entry.getKey();
			current.put(e, new ArrayList<Monster>(entry.getValue().getOriginal()));
			final LinkedList<Monster> remaining = new LinkedList<Monster>(entry.getValue().getRemoved());
			// Removed monsters are sorted in reverse, so the strongest added monster replaces the
			// weakest removed one first.
			Collections.sort(remaining, new ReverseComparator<Monster>(MonsterComparator.INSTANCE));
			remainingRemoved.put(e, remaining);
		}
		// Replays each type's change one monster at a time so each popup shows a single swap, e.g.
		// two adds into one team give two ListDiffs.
		for (Monster monster : addedSorted) {
			for (final Element type : typesByMonster.get(monster)) {
				// Each addition needs a matching removal in that type; a missing one fails here.
				final Monster r = Preconditions.notNull(remainingRemoved.get(type).poll());
				List<Monster> co = current.get(type);
				final List<Monster> c = new ArrayList<Monster>(co);
				// The removed monster must still be in the running list, otherwise the replay has
				// gone out of step.
				if (!c.remove(r)) {
					throw new IllegalStateException();
				}
				c.add(monster);
				// A fresh copy is stored so the diff just built keeps its own list.
				current.put(type, new ArrayList<Monster>(c));
				Map<Element, ListDiff<Monster>> tcm = changesByMonster.get(monster);
				if (tcm == null) {
					changesByMonster.put(monster, tcm = new HashMap<Element, ListDiff<Monster>>());
				}
				tcm.put(type, new ListDiff<Monster>(co, c));
			}
		}
		// Every removed monster must be matched by an addition; leftovers mean the team grew or
		// shrank, which this pairing cannot show.
		for (Queue<Monster> e : remainingRemoved.values()) {
			if (e.size() > 0) {
				throw new IllegalStateException();
			}
		}

		// Popups and events are produced only when the change is a net increase.
		if (MonsterCollectionUtils.hasNetIncrease(changes)) {
			for (Monster monster : addedSorted) {
				final Trigger t = getTrigger(changes, monster, monstersObtained);
				enqueue((StageScreen) screenManager.getRoutes().createScreen("monsters.collection.popups.monsterteamchange", t, monster, changesByMonster.get(monster)));
				screenManager.getEvents().post(new TeamChangeEvent(monster, t));
			}
		}
	}

	public void showNextPopup() {
		// Only one popup chain runs at a time; further popups wait in the queue and are shown from
		// onExit.
		if (scheduled) {
			log.verbose("Cannot display, already scheduled");
		} else if (popupQueue.peek() != null) {
			scheduled = true;
			log.verbose("Displaying first popup");
			showPopup(popupQueue.poll());
		} else {
			log.verbose("No popups to display.");
		}
	}

	/** Shows the next popup if no transient screen is showing. */
	private void tryShowNext() {
		if (!suppressed) {
			showNextPopup();
		}
	}

	/**
	 * Defines the trigger event for a change to a monster's team.
	 *
	 * @param m
	 *            The monster to check.
	 * @param obtained
	 *            Newly obtained monsters. A monster in this collection or among the changelist's added monsters gets a 'New monster' trigger instead of an 'Upgraded'
	 *            trigger.
	 */
	private Trigger getTrigger(MonsterCollectionChangelist changes, final Monster m, Collection<Monster> obtained) {
		// NEW_MONSTER if the monster joined the collection in this change or was passed in as
		// obtained; otherwise UPGRADED.
		return !changes.getAdded().contains(m) && !obtained.contains(m) ? Trigger.UPGRADED : Trigger.NEW_MONSTER;
	}

	/**
	 * Adds the screen to the queue of screens, and tries to show the next screen.
	 *
	 * @see #tryShowNext()
	 */
	private void enqueue(StageScreen screen) {
		popupQueue.add(screen);
		// Shown right away unless suppressed or a chain is already running.
		tryShowNext();
	}

	/** Displays the popup screen and schedules the next popup to be shown when it exits. */
	private void showPopup(final StageScreen underlay) {
		log.verbose("showPopup");
		final BaseScreen.ScreenLifecycleListener exitListener = new BaseScreen.ScreenLifecycleListener() {

			@Override
			public void onResume() {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onExit() {
				// Each exiting popup starts the next one; only an empty queue clears the scheduled
				// flag.
				StageScreen m = popupQueue.poll();
				if (m != null) {
					log.verbose("Scheduling the next popup");
					showPopup(m);
				} else {
					log.verbose("Out of popups");
					scheduled = false;
				}
			}

			@Override
			public void onEnter() {
			}
		};
		underlay.setListener(exitListener);
		final ResumeTransition t = new ResumeTransition();
		t.setHolding(true);
		screenManager.getStages().pushScreenWithTransition(null, underlay, t).runSequence();
	}
}
