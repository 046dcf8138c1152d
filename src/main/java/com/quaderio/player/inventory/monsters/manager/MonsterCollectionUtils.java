/*
 * Wraps monster removals, sales and deposits in a confirmation flow, and offers small queries over
 * the player's collection. A removal starts in confirmCollection, which asks the collection
 * manager for a changelist. confirmChanges then shows the removal warning screen if the changelist
 * has changes and the fuse tutorial is off. Failing that, it asks for an optimize confirmation
 * when a removed monster is level 50 or higher, and otherwise accepts at once. Acceptance gives
 * the caller a task wrapping the changelist, which depositWithConfirm and sellWithConfirm execute
 * between their own steps. Team additions from hatching, hurrying and withdrawing all go through
 * updateTeam, which builds and applies a changelist and then schedules team-change popups.
 */
package com.quaderio.player.inventory.monsters.manager;

import com.badlogic.gdx.utils.Array;
import com.quaderio.api.HatchAPI;
import com.quaderio.api.HurryAPI;
import com.quaderio.App;
import com.quaderio.AvatarImage;
import com.quaderio.BaseScreen;
import com.quaderio.CollectionUtils;
import com.quaderio.ChangelistAction;
import com.quaderio.Element;
import com.quaderio.FlagStore;
import com.quaderio.gen.Strings;
import com.quaderio.LayoutTable;
import com.quaderio.ListDiff;
import com.quaderio.MonsterApi;
import com.quaderio.MonsterCollectionManager;
import com.quaderio.MonsterStorageManager;
import com.quaderio.PartySelection;
import com.quaderio.Preconditions;
import com.quaderio.PopupBase;
import com.quaderio.ResumeTransition;
import com.quaderio.Task;
import com.quaderio.TutorialManager;
import com.quaderio.player.inventory.monsters.collection.changelist.MonsterCollectionChangelist;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.collection.popups.MonsterTeamChangePopupManager;
import com.quaderio.player.inventory.storage.MonsterStorage;
import com.quaderio.player.items.Price;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.widget.characters.AnimatedMonster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Utility functions for monster collections
 */
public class MonsterCollectionUtils {
    /**
     * All the warning types we can display in showRemovalWarning
     */
    public enum WarningType {
        /**
         * Each constant is handed as-is to the removal warning screen created in
         * showRemovalWarning, together with the button string it carries.
         */
        SELL(Strings.sellButtonText),
        FUSE(Strings.fuseButtonText),
        SALVAGE(Strings.salvageButtonText),
        DONATE(Strings.donateButtonText),
        DEPOSIT(Strings.depositButtonText),
        EVOLVE(Strings.evolveButtonText);

        private final String buttonText;

        private WarningType(String buttonKey) {
            // Confirmation screen button text
            this.buttonText = Preconditions.checkNotNull(buttonKey);
        }

        public String getButtonText() {
            return buttonText;
        }

    }

    /**
     * Copies the complete monsters into dst and returns it
     */
    public static <T extends Collection<Monster>> T copyCompleteMonsters(Collection<Monster> monsters, T dst) {
        // Null entries and monsters in any state other than COMPLETE are skipped. dst is not
        // cleared first, so what it already held is returned along with the new entries. Returning
        // dst lets a caller fill and use a fresh collection in one expression, as in
        // copyCompleteMonsters(list, new ArrayList<>()).
        for (final Monster m : monsters) {
            if (m != null && m.getState() == Monster.State.COMPLETE) {
                dst.add(m);
            }
        }
        return dst;
    }

    /**
     * Shows a tool tip popup
     */
    public static void showTipPopup() {
        final String title = Strings.tipPopupTitle;
        // The tool tip screen is created by key through the screen factory with the title, null in
        // the content slot and the body text, then wrapped in a Popup and pushed with a
        // ResumeTransition.
        final PopupBase tipPopup = (PopupBase) App.getScreenFactory().createScreen("screens.reward.tool.tip.popup", title, null, Strings.tipPopupText);
        final Popup popup = new Popup(tipPopup);
        App.getStageManager().push(null, popup, new ResumeTransition()).show();
    }

    /**
     * show uses for leader monsters
     */
    public static boolean showLeaderPopup(final String monsterId) {
        final FlagStore store = App.getInstance().getResourceStore();
        // The leader_popup flag makes this a one-time popup. Once shown, the flag is set, and
        // later calls return false without showing anything.
        if (!store.isSet("leader_popup", false)) {

            // The content is built in an instance initialiser of an anonymous LayoutTable, so the
            // animated monster and the player's avatar image are added when the table is
            // constructed. The monster is unpaused after it is added.
            LayoutTable content = new LayoutTable() {
                {
                    AnimatedMonster monster = new AnimatedMonster(monsterId, 200, 250);
                    add(monster).padTop(40).padBottom(-50);
                    add(new AvatarImage(App.getModules().getPlayer().getInventory(), new AvatarImage.Options(200, 270)));
                    monster.setPaused(false);
                }
            };
            PopupBase tipPopup = (PopupBase) App.getScreenFactory().createScreen("screens.reward.tool.tip.popup", Strings.leaderPopupTitle, content, Strings.leaderPopupText);
            App.getStageManager().push(null, new Popup(tipPopup), new ResumeTransition()).show();
            // The flag is set only after the popup has been pushed and shown, and the true result
            // tells the caller the popup appeared.
            store.setFlag("leader_popup", true);
            return true;
        }
        return false;
    }

    /**
     * Shows a warning popup indicating that a removal may be performed
     * @return true if a warning will be displayed.
     * False would indicate no warning was necessary.
     * @see ChangelistAction
     */
    private static boolean showRemovalWarning(final WarningType warningType, final MonsterCollectionChangelist changelist, Task cancelCallback, Task confirmCallback) {

        // The TutorialManager may be absent, in which case the fuse tutorial counts as off. While
        // the fuse tutorial is enabled, no warning screen is shown even if the changelist has
        // changes.
        final TutorialManager tutMgr = App.getManager(TutorialManager.class);
        final boolean isInFuseTutorial = tutMgr != null ? tutMgr.isEnabled("fuse") : false;
        if (changelist.hasChanges() && !isInFuseTutorial) {
            // The warning screen receives both callbacks, and true is returned. confirmChanges
            // relies on that result so it does not also accept the change itself.
            final BaseScreen screen = (BaseScreen) App.getScreenFactory().createScreen("monsters.collection.popups.monsterremovalwarning", warningType, changelist, cancelCallback, confirmCallback);
            App.getStageManager().push(null, screen, new ResumeTransition()).show();
            return true;
        }
        return false;
    }

    private static boolean hasHighLevelMonster(Collection<Monster> monsters) {
        for (Monster m : monsters) {
            // Level 50 is the threshold for the optimize confirmation in confirmChanges, and the
            // first such monster ends the scan. An empty collection gives false.
            if (m.getDescriptor().getLevel() >= 50) {
                return true;
            }
        }
        return false;
    }

    /**
     * A screen with a single button to acknowledge that there are not enough monsters
     */
    private static void showNotEnough(final MonsterCollectionChangelist.NotEnoughMonstersException exception, final Task accept) {
        // The accept task is bound both to the single yes button and to the close action, so
        // either way of leaving the screen runs it. confirmCollection passes its cancel callback
        // here, so a removal without enough monsters ends as a cancel.
        final ConfirmationScreen.ConfirmationBuilder builder = new ConfirmationScreen.ConfirmationBuilder();
        builder.setCloseText(Strings.notEnoughMonstersCloseText);
        builder.setIgnoreButtons(false);
        builder.setTitle(Strings.notEnoughMonstersTitle);
        builder.setYesButton(Strings.notEnoughMonstersButton, accept);
        builder.setCloseAction(true, accept);
        builder.show();
    }

    private static void showOptimizeConfirm(final Task cancel, final Task accept) {
        // Yes runs accept and no runs cancel. Unlike showNotEnough, no close action is set.
        final ConfirmationScreen.ConfirmationBuilder builder = new ConfirmationScreen.ConfirmationBuilder();
        builder.setCloseText(Strings.optimizeConfirmCloseText);
        builder.setIgnoreButtons(false);
        builder.setTitle(Strings.optimizeConfirmTitle);
        builder.setYesButton(Strings.optimizeConfirmYes, accept);
        builder.setNoButton(Strings.optimizeConfirmNo, cancel);
        builder.show();
    }

    /**
     * Shows the needed warnings before confirming a changelist
     * @see ChangelistAction#wrap(MonsterCollectionChangelist)
     */
    public static void confirmChanges(final WarningType type, final MonsterCollectionChangelist changelist, Task cancelCallback, Task.Consumer1<Task> confirmCallback) {
        // onAccepted is built once and shared by every path below, so whichever path accepts, the
        // caller's callback receives a task wrapping this changelist.
        Task onAccepted = () -> confirmCallback.accept(ChangelistAction.wrap(changelist));
        //if we did not need to show the removal warning, only the high level warning may still apply
        if (!showRemovalWarning(type, changelist, cancelCallback, onAccepted)) {
            //if we have removed a high level monster, warn the user
            if (hasHighLevelMonster(changelist.getRemoved())) {
                // A high-level removal with no warning screen still needs a yes. For example,
                // removing a level 55 monster while the fuse tutorial is on skips the warning
                // screen but arrives here.
                showOptimizeConfirm(cancelCallback, onAccepted);
            } else {
                // With nothing to warn about, acceptance runs synchronously before confirmChanges
                // returns.
                onAccepted.execute();
            }
        }
    }

    /**
     * Sends the player to the optimize screen
     */
    public static void optimize(Task callback, Task bubscribeCallback) {
        // The optimize screen is created by key with both callbacks passed through unchanged.
        App.getStageManager().push(null, (BaseScreen) App.getScreenFactory().createScreen("monster.optimize", callback, bubscribeCallback), new ResumeTransition()).show();
    }

    /**
     * @param cancelCallback some situations do not let you cancel this action
     * @param confirmCallback called when all conditions are met, before the changes are actually applied
     * @see ChangelistAction#wrap(MonsterCollectionChangelist)
     */
    public static void confirmCollection(final WarningType type, Collection<Monster> monsters, Task cancelCallback, Task.Consumer1<Task> confirmCallback) throws IllegalArgumentException {
        final MonsterCollectionManager collectionManager = App.getManager(MonsterCollectionManager.class);
        try {
            // removeMonsters produces the changelist for taking these monsters out of the
            // collection. If there are not enough monsters, it throws NotEnoughMonstersException
            // instead, and the player sees a notice whose only outcome is cancelCallback.
            final MonsterCollectionChangelist changelist = collectionManager.removeMonsters(monsters);
            confirmChanges(type, changelist, cancelCallback, confirmCallback);
        } catch (MonsterCollectionChangelist.NotEnoughMonstersException exception) {
            showNotEnough(exception, cancelCallback);
        }
    }

    /**
     * Confirms the removal of a single monster from the player's collection
     * @see #confirmCollection(WarningType, Collection, Task, Task.Consumer1)
     */
    public static void confirmMonster(final WarningType type, Monster m, Task cancelCallback, Task.Consumer1<Task> confirmCallback) throws IllegalArgumentException {
        // The single monster is wrapped in a fixed-size one-element list so that it follows the
        // same path as a group.
        confirmCollection(type, Arrays.asList(m), cancelCallback, confirmCallback);
    }

    /**
     * @see #confirmCollection(WarningType, Collection, Task, Task.Consumer1)
     */
    public static void depositWithConfirm(final List<Monster> monsters, MonsterStorage.StorageUnit unit, final Task confirmCallback, Task cancelCallback) {
        // After acceptance, the monsters are deposited into the unit first, then the task wrapping
        // the changelist is executed, and only then is the caller's confirmCallback run.
        confirmCollection(WarningType.DEPOSIT, monsters, cancelCallback, (onAccept) -> {
            final MonsterStorageManager storageMgr = App.getManager(MonsterStorageManager.class);
            storageMgr.depositMonsters(monsters, unit);
            onAccept.execute();
            Task.Functions.run(confirmCallback);
        });
    }

    /**
     * @see #confirmCollection(WarningType, Collection, Task, Task.Consumer1)
     */
    public static void sellWithConfirm(final List<Monster> monsters, final Task onBack, final Task onSoldCallback, final Task onFinishCallback) {
        // No cancel callback is given here, so the not-enough notice and the optimize
        // confirmation's no button receive null. On acceptance, onSoldCallback runs first. Each
        // monster's sell price is added to the currency before the changelist task executes, and
        // the sale is then sent through MonsterApi.sell, followed by onFinishCallback.
        confirmCollection(WarningType.SELL, monsters, null, (onAccept) -> {
            Task.Functions.run(onSoldCallback);
            for (Monster m : monsters) {
                Price p = m.getSellPrice();
                App.getCurrency().addPrice(p);
            }
            onAccept.execute();
            MonsterApi.sell(monsters);
            Task.Functions.run(onFinishCallback);
        });
    }

    /** {@link #confirmMonster} and {@link #confirmCollection} under the names the presenters use. */
    public static void showWarning(final WarningType type, Monster m, Task cancelCallback, Task.Consumer1<Task> confirmCallback) {
        confirmMonster(type, m, cancelCallback, confirmCallback);
    }

    public static void showWarnings(final WarningType type, Array<Monster> monsters, Task cancelCallback, Task.Consumer1<Task> confirmCallback) {
        // The libGDX Array is copied into a java.util.List, in the same order, because
        // confirmCollection takes a Collection.
        final List<Monster> list = new ArrayList<>();
        for (Monster m : monsters) {
            list.add(m);
        }
        confirmCollection(type, list, cancelCallback, confirmCallback);
    }

    public static void showWarningIfNeeded(final WarningType type, Array<Monster> monsters, Task cancelCallback, Task.Consumer1<Task> confirmCallback) {
        // This always delegates to showWarnings. Whether a warning actually appears is decided
        // later in confirmChanges.
        showWarnings(type, monsters, cancelCallback, confirmCallback);
    }

    public static void depositMonsters(final List<Monster> monsters, MonsterStorage.StorageUnit unit, final Task confirmCallback, Task cancelCallback) {
        depositWithConfirm(monsters, unit, confirmCallback, cancelCallback);
    }

    public static void sellMonsters(final List<Monster> monsters, final Task onBack, final Task onSoldCallback, final Task onFinishCallback) {
        sellWithConfirm(monsters, onBack, onSoldCallback, onFinishCallback);
    }

    public static int affinityAfter(Element element, ListDiff<Monster> diff) {
        // Affinity after the change, meaning the sum over the diff's result list.
        return sumResultAffinity(element, diff);
    }

    public static int affinityBefore(Element element, ListDiff<Monster> diff) {
        // Affinity before the change, meaning the sum over the diff's original list.
        return sumOriginalAffinity(element, diff);
    }

    public static int sumResultAffinity(Element element, ListDiff<Monster> diff) {
        int sum = 0;
        // Sums getAffinity for the element over every monster in the result list, and an empty
        // result gives 0. For example, affinities 2 and 3 give 5.
        for (final Monster m : diff.getResult()) {
            sum += m.getAffinity(element);
        }
        return sum;
    }

    public static int sumOriginalAffinity(Element element, ListDiff<Monster> diff) {
        int sum = 0;
        // The same sum taken over the original list, which is the state before the change.
        for (final Monster m : diff.getOriginal()) {
            sum += m.getAffinity(element);
        }
        return sum;
    }

    /**
     * Counts the monsters in the collection that are not incomplete.
     */
    public static int countCompleteMonsters() {
        // Returns 0 when there is no App instance, without asking for the manager. Any state other
        // than INCOMPLETE counts, whereas copyCompleteMonsters keeps only COMPLETE monsters.
        final App app = App.getInstance();
        if (app == null) {
            return 0;
        }
        final MonsterCollectionManager collectionMgr = App.getManager(MonsterCollectionManager.class);
        int sum = 0;
        for (Monster m : collectionMgr.getCollection().getMonsters()) {
            if (m.getState() != Monster.State.INCOMPLETE) {
                sum += 1;
            }
        }
        return sum;
    }

    /**
     * Advances the monsters, adds them to the team and sends a hatch request for them.
     */
    public static void hatchMonsters(PartySelection team, final List<Monster> monsters) {
        // Each monster's incubation is advanced before they are added to the team with an empty
        // removal list. The hatch request, built from each monster's player monster, is sent last.
        for (Monster m : monsters) {
            m.advanceIncubation();
        }
        updateTeam(team, monsters, Arrays.asList());
        HatchAPI.hatch(CollectionUtils.from(monsters).map(Monster::getPlayerMonster));
    }

    /**
     * Advances the monsters, adds them to the team and sends hurry and hatch requests for them.
     */
    public static void hurryMonsters(PartySelection team, final List<Monster> monsters) {
        for (Monster m : monsters) {
            m.advanceIncubation();
        }
        updateTeam(team, monsters, Arrays.asList());
        // The hurry request goes out before the hatch request, and both are built from the same
        // player monsters.
        HurryAPI.hurry(CollectionUtils.from(monsters).map(Monster::getPlayerMonster));
        HatchAPI.hatch(CollectionUtils.from(monsters).map(Monster::getPlayerMonster));
    }

    public static boolean isLeader(Monster m) {
        final MonsterCollectionManager collectionManager = App.getManager(MonsterCollectionManager.class);
        // m is compared with the monster returned by the collection's onDone by UUID, not by
        // object identity.
        return collectionManager.getCollection().onDone().getUuid().equals(m.getUuid());
    }

    public static boolean hasNetIncrease(final MonsterCollectionChangelist changelist) {
        int sum = 0;
        // The element keys are copied first. For each element, original affinity is subtracted
        // from result affinity, and a positive total means a net gain. For example, element A
        // going from 3 to 5 (+2) and element B going from 4 to 3 (−1) total +1, so the result is
        // true. No changed elements gives 0, which is false.
        final ArrayList<Element> elements = new ArrayList<Element>(changelist.getChangedTypes().keySet());
        for (Element e : elements) {
            sum += sumResultAffinity(e, changelist.getChangedTypes().get(e)) - sumOriginalAffinity(e, changelist.getChangedTypes().get(e));
        }
        return sum > 0;
    }

    public static int totalAffinity(final Element element) {
        // Copies the collection's monsters into an ArrayList and sums each one's affinity for the
        // element through CollectionUtils.sumOf.
        return CollectionUtils.sumOf(new ArrayList<Monster>(App.getManager(MonsterCollectionManager.class).getCollection().getMonsters()), (final Monster m) -> {
            return m.getAffinity(element);
        });
    }

    public static boolean isOnAnyTeam(final Monster m) {
        // True when the collection's rules report at least one team containing m.
        return App.getManager(MonsterCollectionManager.class).getCollection().getRules().getTeamsContaining(m).size() > 0;
    }

    public static boolean isCompleted(final Monster m) {
        return m.getState() == Monster.State.COMPLETE;
    }

    public static boolean isCompletedFor(final Monster m, final Element element) {
        // Requires the COMPLETE state and an affinity above zero for the element. Zero or negative
        // affinity gives false.
        return isCompleted(m) && hasAffinity(m, element);
    }

    public static boolean hasAffinity(final Monster m, final Element element) {
        return m.getAffinity(element) > 0;
    }

    public static boolean isOnTeam(final Monster m, final Element element) {
        // Looks up the rules' team for this element and asks whether m is a member.
        return App.getManager(MonsterCollectionManager.class).getCollection().getRules().getTeam(element).hasMonster(m);
    }

    /**
     * Applies a changelist that adds and removes the given monsters.
     */
    public static void updateTeam(final PartySelection team, final Collection<Monster> added, final Collection<Monster> removed) {
        try {
            // The changelist uses DEFAULT_SELECTOR. Popups are scheduled only after apply returns,
            // and only for the added monsters. NotEnoughMonstersException is rethrown unchecked,
            // so callers such as hatchMonsters and withdrawMonsters do not catch it.
            final MonsterCollectionChangelist changelist = new MonsterCollectionChangelist(MonsterCollectionChangelist.DEFAULT_SELECTOR, team, added, removed);
            changelist.apply();
            App.getManager(MonsterTeamChangePopupManager.class).schedulePopups(changelist, added);
        } catch (MonsterCollectionChangelist.NotEnoughMonstersException exception) {
            throw new RuntimeException(exception);
        }
    }

    public static void reconcile(final PartySelection team, final Collection<Monster> added, final Collection<Monster> removed) {
        // Identical to updateTeam.
        updateTeam(team, added, removed);
    }

    public static void withdrawMonsters(final List<Monster> monsters, final MonsterStorage.StorageUnit unit) {
        // The monsters are restored from the storage unit first and then added to the player's
        // collection, with nothing removed.
        final PartySelection target = App.getManager(MonsterCollectionManager.class).getCollection();
        final MonsterStorageManager storageMgr = App.getManager(MonsterStorageManager.class);
        storageMgr.restoreMonsters(monsters, unit);
        updateTeam(target, monsters, Arrays.asList());
    }
}
