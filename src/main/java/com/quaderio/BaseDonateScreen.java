/*
 * Shared base for donate screens. The constructor gathers the current selection, either monsters
 * from loadMonsters or the inventory items whose ids match the event's requested items. onShow
 * then calls the subclass populate hooks on detailButton again and re-evaluates the engage button.
 * Every tile made by addDonateItem goes to donateItemActors, with a flag going to donateAnimate in
 * the same call, so the two arrays pair up by call order. Monsters take precedence over items, and
 * isProgressDonate decides whether a partial selection can still be donated.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.interactions.events.DonateEvent;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.ui.widgets.ProgressBar;

/** Base/shared logic for donate screens */
public abstract class BaseDonateScreen<K extends DonateEvent> extends EventScreen<K> {
	protected final Array<InventoryItem> selectedItems = new Array<>();
	protected final Array<Monster> selectedMonsters = new Array<>();
	public final Array<Boolean> donateAnimate = new Array<>();
	public Button detailButton, helpButton;
	public final Array<Actor> donateItemActors = new Array<>();
	/**
	 * Looked up from the shared configs under a fixed key. Its labelOffset, messageWidth and
	 * titleWidth size every tile built by addDonateItem.
	 */
	private final DonateEventScreen.DonateEventLayout config = App.getConfigs().get("screen.donate.config");

	public BaseDonateScreen(K eventInfo) {
		super(eventInfo);
		Task.Functions.run(config.fontSet);
		// Monster mode wins. When an event lists both monsters and monsterItems, only the monster
		// branch runs here, in onShow and in updateEngageButton.
		if (eventInfo.monsters != null) {
			selectedMonsters.a(loadMonsters());
		} else if (eventInfo.monsterItems != null) {
			final Array<InventoryItem> items = App.getManager(MonsterInventoryManager.class).getInventory(InventoryItem.class).getItems();
			for (DonateEvent.DonateItem item : eventInfo.monsterItems) {
				// Scans the inventory for each requested id and stops at the first match. A
				// requested id that is absent from the inventory adds nothing to selectedItems.
				for (final InventoryItem i : items) {
					if (i.getId().equals(item.getId())) {
						selectedItems.a(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * Each call hands one stack to donateItemActors and one showCheck flag to donateAnimate, so
	 * entries in the two arrays pair up by call order. The tile is sized messageWidth by
	 * titleWidth, and the count label is added only when showText is set.
	 */
	protected LayoutTable addDonateItem(final Actor widget, final String count, final LabelStyle labelStyle, final boolean showText, final boolean showCheck) {
		final LayoutTable wrapper = new LayoutTable() {
			{
				widget.a(Touchable.disabled);
				e(widget).m(config.labelOffset).r(15);
				if (showText) {
					aG();
					final Label l = new Label(count, labelStyle);
					l.a(Touchable.disabled);
					e(l).m(config.labelOffset);
				}
			}
		};
		wrapper.e(config.messageWidth, config.titleWidth);
		final Stack stacker = new Stack();
		stacker.c(wrapper);
		donateItemActors.a(stacker);
		donateAnimate.a(showCheck);

		return new LayoutTable() {
			{
				e(stacker).b(config.messageWidth, config.titleWidth);
			}
		};
	}

	/** Returns the selected items */
	public Array<InventoryItem> getSelectedItems() {
		return selectedItems;
	}

	/** Returns the selected monsters */
	public Array<Monster> getSelectedMonsters() {
		return selectedMonsters;
	}

	/** Loads selected monsters */
	protected abstract Array<Monster> loadMonsters();

	/** Disables the engage button when the event expired or the selection is not enough */
	public void updateEngageButton() {
		final boolean expired = eventInfo.seconds != null && eventInfo.seconds.isRunning();
		// Progress screens override isProgressDonate to true, so for them a non-empty selection is
		// enough. Other screens also need canDonate. A non-empty selection that fails canDonate is
		// treated the same as an empty one on a non-progress screen.
		final boolean requiresFull = !isProgressDonate();
		if (eventInfo.monsters != null) {
			final boolean empty = getSelectedMonsters().size == 0;
			final boolean canDonate = MonsterSelection.canDonate(eventInfo.monsters, getSelectedMonsters());
			engageButton.f(expired || empty || (requiresFull && !canDonate));
		} else if (eventInfo.monsterItems != null) {
			final boolean empty = getSelectedItems().size == 0;
			final boolean canDonate = MonsterSelection.hasEnoughDonatables(eventInfo.monsterItems, getSelectedItems());
			engageButton.f(expired || empty || (requiresFull && !canDonate));
		}
	}

	/** Creates a help button */
	protected Button createHelpButton() {
		final Button button = new Button();
		button.a(false);
		return button;
	}

	@Override
	public void buildContent(LayoutTable content, LayoutTable bottom) {

	}

	@Override
	public void onShow() {
		super.onShow();
		// Order matters. Both arrays are touched before the populate hooks add tiles, and
		// updateEngageButton runs last so it sees the selection reloaded just below.
		donateItemActors.a();
		donateAnimate.a();
		if (eventInfo.monsters != null) {
			// selectedMonsters is reloaded from loadMonsters on every show. selectedItems is
			// filled only in the constructor.
			selectedMonsters.a();
			selectedMonsters.a(loadMonsters());
			// detailButton must already be set by buildContent, because it is dereferenced here
			// without a null check.
			detailButton.a();
			populateMonsters(detailButton, eventInfo.monsters);
		} else if (eventInfo.monsterItems != null) {
			detailButton.a();
			populateItems(detailButton, eventInfo.monsterItems);
		}
		updateEngageButton();
	}

	/** Builds and populates items */
	protected abstract void populateItems(LayoutTable table, Array<DonateEvent.DonateItem> items);

	/** Populates monsters */
	protected abstract void populateMonsters(LayoutTable table, Array<DonateEvent.DonateMonster> monsters);

	/** Returns donate-related actors */
	public Array<Actor> getDonateActors() {
		return null;
	}

	/** Returns the progress bar */
	public ProgressBar getProgressBar() {
		return null;
	}

	/** Checks if the screen is in progress mode */
	protected boolean isProgressDonate() {
		return false;
	}
}
