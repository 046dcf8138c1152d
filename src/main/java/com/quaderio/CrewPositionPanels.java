/*
 * Registers the textures and the sound used by the crew position UI, and builds several widgets
 * that each show a position's progress ring. The ring is a stack of three layers: back.png at the
 * bottom, a RadialDrawable made from bar.png whose alpha is set from the position's progress (0 to
 * 100), and the position icon on top. ProgressPositionWidget, PositionHeaderWidget,
 * PositionButtonWidget and CrewMemberPositionWidget each wrap that ring in layout tables with the
 * title and description, and some add a countdown, a level bar or a swap button. The widgets look
 * up bar.png and back.png by path, and loadPanelAssets registers both of them. Widgets read the
 * position's fields only while building, so a later change to the position is shown only after a
 * rebuild.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewPosition;
import com.quaderio.crews.CrewUser;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.drawable.RadialDrawable;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.CrewPositionWidgets;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.util.TimeUtils;

/**
 * Panels for Crew Position
 */
public class CrewPositionPanels extends CrewPositionWidgets {

    /**
     * Adds 27 textures and one sound to the bundle. Twenty of the textures come from the loop:
     * four variants (plain, Small, Inactive, Large) for each of the five position names. The other
     * seven entries are fixed paths.
     */
    public static void loadPanelAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/crews/positions/positionEmpty.png", new TextureLoader());
        for (final String pos : new String[]{"attack", "leader", "shield", "support", "vice"}) {
            // For "attack" the loop passes "attack.png", "attackSmall.png", "attackInactive.png"
            // and "attackLarge.png" to crewPositionPath, and does the same for each of the other
            // names.
            bundle.add(Texture.class, Assets.UiPaths.CrewPaths.CrewPositionPaths.crewPositionPath(pos + ".png"), new TextureLoader());
            bundle.add(Texture.class, Assets.UiPaths.CrewPaths.CrewPositionPaths.crewPositionPath(pos + "Small.png"), new TextureLoader());
            bundle.add(Texture.class, Assets.UiPaths.CrewPaths.CrewPositionPaths.crewPositionPath(pos + "Inactive.png"), new TextureLoader());
            bundle.add(Texture.class, Assets.UiPaths.CrewPaths.CrewPositionPaths.crewPositionPath(pos + "Large.png"), new TextureLoader());
        }
        bundle.add(Texture.class, "ui/crews/positions/swapIcon.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/positions/glow.png", new TextureLoader());
        bundle.add(Sound.class, "audio/positions/positionActivate.mp3", new SoundLoader.SoundParams());
        bundle.add(Texture.class, "ui/common/rightArrow.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/positions/bar.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/positions/back.png", new TextureLoader());
        bundle.add(Texture.class, "ui/quests/info.png", new TextureLoader());
    }

    /**
     * An avatar that always uses positionEmpty.png as its image path. CrewMemberPositionWidget
     * builds one even when the user is null.
     */
    public static class EmptyPositionWidget extends CrewPositionWidgets.CrewUserAvatar {

        public EmptyPositionWidget(CrewUser user) {
            super(user, "ui/crews/positions/positionEmpty.png");
        }
    }

    /**
     * Holds one position and builds a new layout table on each call to buildProgressActor.
     */
    public static class ProgressPositionWidget {

        CrewPosition position;

        public ProgressPositionWidget(CrewPosition position) {
            this.position = position;
        }

        public LayoutTable buildProgressActor() {
            return new LayoutTable() {
                {
                    defaults().space(16);
                    // The ring alpha here is always progress / 100, so a progress of 40 gives 0.4.
                    // Unlike the header and button widgets, this widget has no special case for a
                    // cooldown or for a progress of 100.
                    final RadialDrawable drawable = new RadialDrawable(App.getAssetManager().get(Texture.class, "ui/crews/positions/bar.png"));
                    drawable.a(Color.WHITE);
                    drawable.setAlpha(position.progress / 100f);
                    // Stack draws its children in the order they were added, so the icon is drawn
                    // over the ring and the ring over the background.
                    Stack stack = new Stack();
                    stack.add(new ImageWidget(SkinAssets.loadDrawable("ui/crews/positions/back.png")));
                    stack.add(new ImageWidget(drawable));
                    stack.add(WidgetUtils.wrapActor(CrewPositionWidgets.createPositionIcon(position, true, false)));
                    add(stack).size(86).spaceRight(10);
                    add(new LayoutTable() {
                        {
                            defaults().space(8);
                            Label title = new Label(position.title, UiStyles.simpleLabelStyle(32, UiStyles.white));
                            Label description = new Label(position.description, UiStyles.simpleLabelStyle(32, UiStyles.grey50));
                            // The label wraps inside the width the cell is told to fill, so a long
                            // description adds lines and does not widen the table.
                            description.setWrap(true);
                            add(title).expandX().left();
                            row();
                            add(description).expandX().fillX();
                        }
                    }).expandX().fillX();
                }
            };
        }

    }

    public static class PositionHeaderWidget extends CrewPositionWidgets.PositionSummaryWidget {

        private final CrewPosition crewPosition;

        /**
         * Picks the ring alpha in three cases. A position with a cooldown gets 1. A position at
         * exactly 100 gets 0, which hides the ring. Any other position gets progress / 100, so 75
         * gives 0.75. The cooldown check comes first, so a position on cooldown at 100 still gets
         * 1.
         */
        private static LayoutTable buildHeader(CrewPosition position) {
            final LayoutTable row = new LayoutTable();
            final RadialDrawable drawable = new RadialDrawable(App.getAssetManager().get(Texture.class, "ui/crews/positions/bar.png"));
            drawable.a(Color.WHITE);
            if (position.hasCooldown()) {
                drawable.setAlpha(1f);
            } else if (position.progress == 100) {
                drawable.setAlpha(0);
            } else {
                drawable.setAlpha(position.progress / 100f);
            }
            Stack stack = new Stack();
            stack.add(new ImageWidget(SkinAssets.loadDrawable("ui/crews/positions/back.png")));
            stack.add(new ImageWidget(drawable));
            // The icon's second flag follows hasCooldown, and the icon is forced to 30x30 inside
            // the 40-pixel stack cell.
            stack.add(WidgetUtils.wrapWithSize(CrewPositionWidgets.createPositionIcon(position, position.hasCooldown(), false), 30, 30));
            row.add(stack).size(40).spaceRight(10).row();
            return row;
        }

        public PositionHeaderWidget(CrewPosition position) {
            super(position);
            this.crewPosition = position;
        }

        @Override
        public LayoutTable buildSummary() {
            return new LayoutTable() {
                {
                    LayoutTable row = new LayoutTable();
                    row.add(buildHeader(crewPosition)).padRight(8);
                    // fontColor is changed on the copy, not on the shared SkinAssets style, so
                    // other labels that use mediumWhiteLabel keep their color.
                    LabelStyle style = SkinAssets.LabelStyles.mediumWhiteLabel.copy();
                    style.fontColor = UiStyles.white;
                    row.add(new Label(crewPosition.title, style)).expandX().left();
                    add(row).padTop(5).expandX().fillX().row();
                    // The description uses a copy of smallWhiteLabel recolored to cloudGrey, and
                    // it wraps to the full width of the summary.
                    LabelStyle style1 = SkinAssets.LabelStyles.smallWhiteLabel.copy();
                    style1.fontColor = UiStyles.cloudGrey;
                    Label description = new Label(String.format("%s", crewPosition.description), style1);
                    description.setWrap(true);
                    add(description).padTop(8).padLeft(5).expandX().fillX();
                }
            };
        }

    }

    /**
     * Builds a column in rootTable: the 86-pixel ring, a status label, then the action button.
     * Each rebuild replaces button and progressDrawable, so getActor and getButton return whatever
     * the latest rebuild made.
     */
    public static class PositionButtonWidget extends CrewPositionWidgets.PositionProgressWidget {

        public PositionButtonWidget(CrewPosition position) {
            super(position);
        }

        /**
         * The action button created by rebuild. It stays null until rebuild runs.
         */
        private Button button;
        /**
         * The ring drawable from the latest rebuild. playIntro animates its alpha.
         */
        private RadialDrawable progressDrawable;

        @Override
        public void playIntro(Task endAction) {
            // The intro fades the progress ring from 0 to 1 over 0.75 seconds, then runs endAction;
            // button and progressDrawable are only set by rebuild, so this must run after rebuild.
            button.l();
            button.a(Actions.sequence(Actions.tween(0.75f, 0, 1, progressDrawable::setAlpha), Actions.run(() -> Action.Functions.run(endAction))));
        }

        @Override
        public Actor getActor() {
            return button;
        }

        @Override
        public Button getButton() {
            return button;
        }

        @Override
        protected void rebuild() {
            // Uses the same three-case alpha rule as PositionHeaderWidget.buildHeader: 1 on
            // cooldown, 0 at exactly 100, otherwise progress / 100.
            progressDrawable = new RadialDrawable(App.getAssetManager().get(Texture.class, "ui/crews/positions/bar.png"));
            progressDrawable.a(Color.WHITE);
            if (position.hasCooldown()) {
                progressDrawable.setAlpha(1f);
            } else if (position.progress == 100) {
                progressDrawable.setAlpha(0);
            } else {
                progressDrawable.setAlpha(position.progress / 100f);
            }
            Stack stack = new Stack();
            stack.add(new ImageWidget(SkinAssets.loadDrawable("ui/crews/positions/back.png")));
            stack.add(new ImageWidget(progressDrawable));
            stack.add(WidgetUtils.wrapActor(CrewPositionWidgets.createPositionIcon(position, position.hasCooldown(), false)));
            rootTable.add(stack).size(86).spaceRight(10).row();
            rootTable.add(createButton()).expandX().row();
            // The assignment sits inside the add call, so the button field points to the
            // TextButton that is actually in the table.
            rootTable.add(button = new TextButton(Strings.positionAction, Style.Buttons.createBlackButton(null, true, false))).size(100, 50);
            button.a(canSwap());
        }

        /**
         * Returns a countdown when seconds is positive, and a plain percentage otherwise. For
         * seconds = 90 the target time is 90,000 ms from now, shown in the short style in coral.
         * For seconds = 0 and progress 40 the label reads "40%".
         */
        private Label createButton() {
            if (position.seconds > 0) {
                TimeUtils.Timestamp timestamp = TimeUtils.Timestamp.fromNowMillis(position.seconds * 1_000);
                // The finish listener from createProgressRow runs when this countdown ends and
                // rebuilds the whole widget.
                CountdownLabel label = new CountdownLabel(timestamp, UiStyles.simpleLabelStyle(24, UiStyles.coral), TimeUtils.TimeStyle.SHORT, createProgressRow(), null);
                label.setAlign(TextAlign.CENTER);
                label.setFitting(NewFontRenderer.Fitting.FIT);
                return label;
            } else {
                Label label = new Label(position.progress + "%", UiStyles.simpleLabelStyle(24, UiStyles.white));
                label.setAlign(TextAlign.CENTER);
                return label;
            }
        }

        /**
         * Sets seconds to 0 so that the next rebuild takes the percentage branch of createButton.
         * The children are cleared first because rebuild only appends to rootTable; skipping the
         * clear would leave a second ring, label and button under the old ones.
         */
        private CountdownLabel.FinishListener createProgressRow() {
            return (label, clock) -> {
                position.seconds = 0;
                rootTable.clearChildren();
                rebuild();
            };
        }
    }

    /**
     * Builds one row with three parts: the holder's avatar and name on the left, the position's
     * ring, stats, description and level bar in the middle, and swapButton on the right.
     */
    public static class CrewMemberPositionWidget extends CrewPositionWidgets.CrewMemberRow {

        public CrewMemberPositionWidget(Crew crew, CrewPosition position, boolean editable) {
            super(crew, position, editable);
        }

        @Override
        public LayoutTable buildRow() {
            return new LayoutTable() {
                {
                    add(new LayoutTable() {
                        {
                            // A null userId leaves user null. The row then shows the empty avatar
                            // with no left padding and the vacantPosition text in place of a
                            // login.
                            CrewUser user = null;
                            if (position.userId != null) {
                                user = crew.getMembers().get(position.userId);
                            }
                            add(new EmptyPositionWidget(user).getAvatar()).padLeft(user != null ? 16 : 0).expandY().row();
                            String name = user == null ? Strings.vacantPosition : user.getLogin();
                            // The name is fitted into a fixed width of 180, so a long login is
                            // fitted to that width and does not widen the column.
                            add(new Label(name, UiStyles.simpleLabelStyle(36, UiStyles.white), NewFontRenderer.Fitting.FIT)).padTop(10).width(180);
                        }
                    }).expandY().minWidth(200).maxWidth(250).padRight(12).top();
                    add(new LayoutTable() {
                        {
                            add(new LayoutTable() {
                                {

                                    final RadialDrawable drawable = new RadialDrawable(App.getAssetManager().get(Texture.class, "ui/crews/positions/bar.png"));
                                    drawable.a(Color.WHITE);
                                    // Alpha is progress / 100 with no cooldown case, while the
                                    // stats label below still changes color on cooldown.
                                    drawable.setAlpha(position.progress / 100f);

                                    Stack stack = new Stack();
                                    stack.add(new ImageWidget(SkinAssets.loadDrawable("ui/crews/positions/back.png")));
                                    stack.add(new ImageWidget(drawable));
                                    LayoutTable row = new LayoutTable();
                                    row.add(WidgetUtils.wrapActor(CrewPositionWidgets.createPositionIcon(position, true, false))).size(40);
                                    stack.add(row);
                                    add(stack).size(56).padRight(10);
                                    add(new LayoutTable() {
                                        {
                                            defaults().expandX().left();
                                            add(new Label(position.title, UiStyles.simpleLabelStyle(36, UiStyles.white))).row();
                                            // The stats text is green while the position has a
                                            // cooldown and coral otherwise.
                                            add(new Label(buildStats(), UiStyles.simpleLabelStyle(32, position.hasCooldown() ? UiStyles.green : UiStyles.coral)));
                                        }
                                    });
                                }
                            }).expandX().left().row();
                            // This description uses WRAP fitting and fills the middle column's
                            // width.
                            Label description = new Label(position.description, UiStyles.simpleLabelStyle(36, UiStyles.white));
                            description.setFitting(NewFontRenderer.Fitting.WRAP);
                            add(description).expandX().fillX().row();
                            add(new LayoutTable() {
                                {
                                    add(new Label(Strings.levelLabel(position.level), UiStyles.simpleLabelStyle(36, UiStyles.gold))).padRight(10);
                                    // The bar shows levelProgress out of a maximum of 100, next to
                                    // the level label in gold.
                                    add(new ProgressBar(position.levelProgress, 100, UiStyles.smallFillProgressStyle())).expandX().fill();
                                }
                            }).expandX().fillX().row();
                        }
                    }).expand().fill().top().padTop(30);
                    // swapButton is the field that createSwapButton assigns.
                    add(swapButton).expandY().top().padTop(30);
                }
            };
        }

        @Override
        public Button createSwapButton() {
            // The override colors the button's ac() with nearBlack while the state is DOWN and
            // with white for every other state.
            swapButton = new ImageButton(SkinAssets.loadDrawable("ui/crews/positions/swapIcon.png")) {
                @Override
                protected void a(ButtonState state) {
                    final boolean down = state == ButtonState.DOWN;
                    ac().a(down ? UiStyles.nearBlack : UiStyles.white);
                }
            };
            swapButton.a((Actor.a) () -> {
            });
            swapButton.b(25, 25);
            return swapButton;
        }

        /**
         * On cooldown this returns Strings.cooldownStatus. Otherwise it returns the progress
         * label, ": " and the percentage, so progress 40 gives "<progressLabel>: 40%".
         */
        private String buildStats() {
            String currentOrCooldown = position.hasCooldown() ? Strings.cooldownStatus : Strings.progressLabel + ": " + position.progress + "%";
            return currentOrCooldown;
        }
    }
}
