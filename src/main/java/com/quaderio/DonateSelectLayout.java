/*
 * Builds a donation modal where the player picks owned monsters to hand in against a list of
 * donatable items. buildContent first syncs the selection, matching owned monsters and
 * auto-picking some against pointsNeeded. It then lays out the per-item count row with the donate
 * button, an optional progress bar, a prompt and the monster grid. Clicks go through
 * onMonsterClicked, gated by an optional DonateListener, and then update the progress target and
 * the count row. Styles, sizes and builders come from a DonateScreenConfig read from the registry
 * at construction, and eventInfo must be set before building for the progress bar to appear.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.interactions.events.Donatable;
import com.quaderio.interactions.events.DonateProgressEvent;
import com.quaderio.player.inventory.MonsterZodiac;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.buttons.ManagementButtonFactory;
import com.quaderio.ui.widgets.ProgressBar;

public class DonateSelectLayout<T extends Donatable> extends ManagedScreen {
    public TextButton donateButton;
    public Button closeButton;
    /**
     * animate, fadeOutActors and itemActors run in parallel: populateMonsterItems appends one
     * entry to each for every MONSTER item, so the same index in all three refers to the same
     * cell, and animate records whether that item has any picked monster.
     */
    public final Array<Boolean> animate = new Array<Boolean>();
    public final Array<Actor> fadeOutActors = new Array<Actor>();
    public final Array<Actor> itemActors = new Array<Actor>();
    public ProgressBar progressBar;
    private final Array<T> items;
    /**
     * Point target handed to the auto-selection in syncSelection; it stays 0 unless a caller sets
     * it before the screen is built or reset.
     */
    public int pointsNeeded;

    public Button helpButton;
    private boolean displayHelp;
    private boolean autoSelect = true;

    /**
     * Created inside buildDonateSection; onRefresh and refreshDonateTable use it, so they only
     * work after the screen has been built.
     */
    private LayoutTable donateMonstersTable;
    LayoutTable monstersTable;
    private LayoutTable footerTable;
    /**
     * Read from the registry when the instance is created, so the config has to be registered
     * before any DonateSelectLayout is constructed.
     */
    private final DonateScreenConfig layoutConfig = App.getRegistry().get("screens.donate.select.config");
    private DonateProgressEvent eventInfo;
    private DonateListener donateListener;
    ManagementButtonFactory.IconFactory config;
    String donateButtonText;

    /**
     * items is kept by reference and drives the count row, the help text and the owned-monster
     * filter; displayHelpButton decides whether getFooter adds the help label and button.
     */
    public DonateSelectLayout(Array<T> items, boolean displayHelpButton) {
        this.items = items;
        this.displayHelp = displayHelpButton;
    }

    @Override
    public void loadAssets(AssetBundle assets) {
        super.loadAssets(assets);
        config = App.getRegistry().get("management.asset.config");
        config.loadResources(assets);
        for (MonsterZodiac zodiac : MonsterZodiac.values()) {
            String iconKey = zodiac.getIconKey();
            assets.add(Texture.class, "ui/management/" + iconKey + ".png", new TextureLoader());
        }
    }

    /**
     * The text is kept in donateButtonText, which buildDonateSection reads when it creates the
     * button, so a call made before the screen is built still takes effect.
     */
    public void setDonateButtonText(String buttonText) {
        donateButtonText = buttonText;
        if (donateButton != null) {
            donateButton.c(buttonText);
        }
    }

    /**
     * With no listener set, onMonsterClicked applies no canSelect check to a click.
     */
    public void setDonateListener(DonateListener listener) {
        donateListener = listener;
    }

    /**
     * Must be set before buildContent for the progress bar to be created; while it is null,
     * updateProgress does nothing.
     */
    public void setEventInfo(DonateProgressEvent eventInfo) {
        this.eventInfo = eventInfo;
    }

    @Override
    public void buildContent(LayoutTable root, final LayoutTable content) {
        // Runs first so allMonsters and selectedMonsters are filled before the count row, the
        // progress target and the prompt read them.
        syncSelection();
        closeButton = createCloseButton();
        WidgetUtils.addTitleLabel(root, skin, Strings.donateTitle, closeButton, null);
        // The header builder from the config is passed three times: for the root, after the donate
        // section and after the progress bar.
        Functions.Util.accept(layoutConfig.headerBuilder, root);

        // Donate portion of the modal
        final LayoutTable donateListTable = new LayoutTable();
        buildDonateSection(donateListTable);
        content.add(donateListTable).expand().fill().endRow();

        Functions.Util.accept(layoutConfig.headerBuilder, content);

        // Progress bar
        if (eventInfo != null) {
            progressBar = layoutConfig.createProgressBar(content, eventInfo, selectedMonsters);
            Functions.Util.accept(layoutConfig.headerBuilder, content);
        }

        // Message
        if (allMonsters.size > 0) {
            content.add(new Label(Strings.donateSelectPrompt, layoutConfig.emptyMessageStyle)).padBottom(16).endRow();
        } else {
            content.add(new Label(Strings.donateNoMonsters, layoutConfig.emptyMessageStyle)).center().expandX().padBottom(100).endRow();
        }

        // Monster Grid
        monstersTable = new LayoutTable();
        fillMonsterGrid(monstersTable);
        content.add(monstersTable).expandX().fill();
    }

    @Override
    protected LayoutTable getFooter() {
        if (footerTable == null) {
            footerTable = new LayoutTable();
            footerTable.addSpacer().expandX().endRow();
            if (displayHelp) {
                Label helpLabel = new Label(getHelpText(), layoutConfig.helpStyle);
                helpLabel.setWrap(true);
                helpLabel.setAlign(TextAlign.CENTER);
                footerTable.add(helpLabel).expand().fill().pad(8, 30, 8, 30).endRow();
                helpButton = layoutConfig.createHelpButton();
                footerTable.add(helpButton).size(180, 74).padTop(40);
            }
        }
        return footerTable;
    }

    /**
     * Asks MonsterSelection to pick monsters to meet pointsNeeded from the item list; when
     * autoSelect is off it returns an empty selection.
     */
    protected Array<Monster> autoSelectMonsters() {
        if (autoSelect) {
            return MonsterSelection.selectMonstersToDonate(items, pointsNeeded);
        }
        return new Array<>();
    }

    @Override
    protected String getTitle() {
        return Strings.donateTitle;
    }

    @Override
    protected void onRefresh() {
        donateMonstersTable.clear();
        populateMonsterItems(donateMonstersTable);
        refreshMonstersTable();
        layoutConfig.updateProgress(eventInfo, progressBar, selectedMonsters);

    }

    @Override
    protected void onMonsterClicked(final int index) {
        final Monster monster = allMonsters.b(index);
        int monIdx = selectedMonsters.b(monster, true);
        if (monIdx >= 0) {
            selectedMonsters.c(monIdx);
        } else {
            if (donateListener == null || donateListener.canSelect(selectedMonsters, monster)) {
                //Only can select if rules ok
                selectedMonsters.a(monster);
            }
        }
        layoutConfig.updateProgress(eventInfo, progressBar, selectedMonsters);
        onSelectionChanged();
        refreshDonateTable();
    }

    /**
     * Regenerates only the count row and leaves the monster grid untouched, which is enough after
     * a click changes the counts.
     */
    void refreshDonateTable() {
        donateMonstersTable.clear();
        populateMonsterItems(donateMonstersTable);
    }

    public void refreshMonstersTable() {
        monstersTable.clear();
        fillMonsterGrid(monstersTable);
    }

    /**
     * Build items list at top of modal
     */
    private void buildDonateSection(LayoutTable content) {
        content.add(new LayoutTable() {{
            layoutConfig.applyBackground(this);
            add(new LayoutTable() {{
                //List of items needed
                donateMonstersTable = new LayoutTable();
                add(donateMonstersTable).expand().left();
                populateMonsterItems(donateMonstersTable);

                //Buttons at the end
                donateButton = new TextButton(donateButtonText != null ? donateButtonText : Strings.donate, layoutConfig.createDonateButtonStyle());
                add(donateButton).size(layoutConfig.donateButtonWidth, layoutConfig.donateButtonHeight).right().bottom().padRight(20);
                donateButton.b_(0);
            }}).expandX().fill().padBottom(10).padTop(0).padLeft(24);
        }}).expand().fill();
    }

    private String getHelpText() {
        return hasCommonPlusMonster() ? Strings.donateHelpCommonPlus : Strings.donateHelp;
    }

    /**
     * Yields true only when the checked entry is of MONSTER type, its id resolves to a battler
     * definition and that definition's rarity name equals commonplus; ITEM entries and unknown ids
     * give false.
     */
    private boolean hasCommonPlusMonster() {
        final Donatable d = items.b(0);
        if (d.getType() == Donatable.Type.MONSTER) {
            final BattlerDefinition bd = App.getManager(BattlerRegistry.class).getBattler(d.getId());
            if (bd != null) {
                return bd.getStats().getRarityName().equals("commonplus");
            }
        }
        return false;
    }

    /**
     * Acts only when items is non-empty and the checked entry is of MONSTER type: allMonsters
     * becomes the monsters from PlayerUtils.getAllMonsters whose name equals the id of any
     * donatable, and the selection is replaced by a fresh auto pick, dropping manual choices. For
     * example, ids a and b with owned monsters a, a and c give allMonsters of the two a monsters.
     */
    private void syncSelection() {
        if (items.size > 0 && items.b(0).getType() == Donatable.Type.MONSTER) {
            setAllMonsters(MonsterSelection.filterMonsters(PlayerUtils.getAllMonsters(false, false), m -> {
                return CollectionUtils.anyMatch(items, (donatable) -> donatable.getId().equals(m.getName()));
            }));
            setSelectedMonsters(autoSelectMonsters());
        }
    }

    /**
     * Adds one 122x145 cell per MONSTER item, with an 80x80 portrait above a count label; other
     * item types get no cell and no entries in the three parallel arrays.
     */
    private void populateMonsterItems(final LayoutTable inner) {
        itemActors.a();
        fadeOutActors.a();
        animate.a();
        for (final T donatable : items) {
            final int selectedCount = MonsterSelection.countMatching(selectedMonsters, MonsterSelection.speciesPredicate(donatable.getId()));
            if (donatable.getType() == Donatable.Type.MONSTER) {
                inner.add(new LayoutTable() {
                    {
                        //Count of selected monsters versus required
                        String label = selectedCount + (donatable.getGoal() > 0 ? ("/" + donatable.getGoal()) : "");
                        final Label countLabel = new Label(label, ((donatable.getGoal() == 0 && selectedCount > 0) || ((donatable.getGoal() > 0) && (selectedCount == donatable.getGoal()))) ?
                                layoutConfig.completeCountStyle : layoutConfig.monsterCountStyle);

                        final StackTable monsterOverlay = new StackTable();
                        LayoutTable innerTable = new LayoutTable();
                        innerTable.add(new MonsterPortrait(donatable.getId(), 80, 80)).top().fillX().width(122).endRow();
                        innerTable.add(countLabel);
                        innerTable.setSize(122, 145);
                        monsterOverlay.add(innerTable);
                        animate.a(selectedCount > 0);
                        add(monsterOverlay).size(122, 145).endRow();
                        itemActors.a(monsterOverlay);
                        fadeOutActors.a(countLabel);
                    }
                }).spaceRight(15).padBottom(layoutConfig.rowPadding);
            }
        }
    }

    /**
     * Re-runs syncSelection, which replaces the selection with a new auto pick; it rebuilds no
     * table, so a refresh is needed to show the change.
     */
    public void resetSelection() {
        syncSelection();
    }

    /**
     * Holds the styles, sizes and builders the layout reads; its methods can be overridden to
     * change how the progress bar, donate button, background and help button are made.
     */
    public static class DonateScreenConfig {
        public Functions.Consumer1<LayoutTable> headerBuilder = null;
        public LabelStyle helpStyle = SkinAssets.LabelStyles.mediumGrayLabel;
        public int donateButtonHeight = 130;
        public int donateButtonWidth = 140;
        public Drawable background = SkinAssets.tint(SkinAssets.hardWhiteOutlineThin, SkinAssets.Colors.gray216Color);
        public LabelStyle monsterCountStyle = SkinAssets.LabelStyles.smallBoldGrayLabel;
        public int rowPadding = 0;
        public LabelStyle completeCountStyle = SkinAssets.LabelStyles.smallBoldPinkLabel;
        public Label emptyLabel = new Label("", monsterCountStyle);
        public LabelStyle emptyMessageStyle = SkinAssets.LabelStyles.smallBoldPinkLabel;

        /**
         * Starts the bar at pointsAt and aims it at pointsAt plus the points of the current picks;
         * for example, pointsAt 40 with three picked monsters worth 5 each targets 55.
         */
        public ProgressBar createProgressBar(LayoutTable content, DonateProgressEvent eventInfo, Array<Monster> selectedMonsters) {
            ProgressBar progressBar = DonateUtils.createProgressBar(eventInfo);
            progressBar.setTargetValue(eventInfo.pointsAt + DonateUtils.sumDonatedPoints(eventInfo, selectedMonsters, null));
            content.add(DonateUtils.createProgressRow(progressBar, eventInfo)).expandX().fill().padX(15).endRow();
            return progressBar;
        }

        public TextButton.TextButtonStyle createDonateButtonStyle() {
            TextButton.TextButtonStyle dStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.pinkLargeStyle);
            dStyle.disabled = SkinAssets.ButtonStyles.flatDisabledStyle.disabled;
            dStyle.disabledFontColor = SkinAssets.Colors.gray241Color;
            return dStyle;
        }

        public void applyBackground(final LayoutTable t) {
            t.setBackground(SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray241Color));
        }

        /**
         * Uses the same target computation as createProgressBar, so the bar follows clicks; with
         * no event it is skipped, so the progressBar, which is never created in that case, is not
         * touched.
         */
        public void updateProgress(DonateProgressEvent eventInfo, ProgressBar progressBar, Array<Monster> selectedMonsters) {
            if (eventInfo != null) {
                progressBar.setTargetValue(eventInfo.pointsAt + DonateUtils.sumDonatedPoints(eventInfo, selectedMonsters, null));
            }
        }

        public TextButton createHelpButton() {
            return null;
        }
    }

    /**
     * canSelect receives the current selection and the clicked monster and returns whether that
     * monster may be added.
     */
    public interface DonateListener {
        boolean canSelect(Array<Monster> selectedMonsters, Monster monster);
    }

}
