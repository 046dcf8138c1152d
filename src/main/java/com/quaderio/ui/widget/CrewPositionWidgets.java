/*
 * Builds the scene2d widgets that show crew positions: position icons, a compact position button,
 * a full member row with stats, info and summary panels, member avatars, and an animated progress
 * panel with a swap button. Icon textures are named by a position-type segment plus a size or
 * state segment, so loadAssets must queue every name iconPath can produce before any icon is
 * built. The builders read a CrewPosition's user id, level, progress, cooldown and countdown
 * seconds when they run. Only PositionProgressWidget rebuilds itself, when its countdown ends, and
 * it must be built through getRootTable before playIntro runs.
 */
package com.quaderio.ui.widget;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.Actions;
import com.quaderio.App;
import com.quaderio.AssetPaths;
import com.quaderio.AvatarImage;
import com.quaderio.ClickListener;
import com.quaderio.CrewUserCell;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.SkinAssets;
import com.quaderio.SoundLoader;
import com.quaderio.Stack;
import com.quaderio.Task;
import com.quaderio.TextureLoader;
import com.quaderio.WidgetAnimation;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewPosition;
import com.quaderio.crews.CrewUser;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.user.User;
import com.quaderio.util.TimeUtils;

public class CrewPositionWidgets {
    /**
     * Queues four icon variants (normal, Small, Inactive, Large) for each of the five type names,
     * twenty textures in all, plus the avatar placeholder, swap icon, glow and arrow textures and
     * the activation sound. These names must match what iconPath builds: a type segment of
     * "shield" with SMALL gives shieldSmall.png.
     */
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/facebook/placeholder.png", new TextureLoader());
        for (final String type : new String[] {"attack", "shield", "support", "leader", "vice"}) {
            bundle.add(Texture.class, AssetPaths.Ui.crews.positions.path(type + ".png"), new TextureLoader());
            bundle.add(Texture.class, AssetPaths.Ui.crews.positions.path(type + "Small.png"), new TextureLoader());
            bundle.add(Texture.class, AssetPaths.Ui.crews.positions.path(type + "Inactive.png"), new TextureLoader());
            bundle.add(Texture.class, AssetPaths.Ui.crews.positions.path(type + "Large.png"), new TextureLoader());
        }
        bundle.add(Texture.class, "ui/crews/positions/swapIcon.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/positions/glow.png", new TextureLoader());
        bundle.add(Sound.class, "audio/positions/positionActivate.mp3", new SoundLoader.SoundParams());
        bundle.add(Texture.class, "ui/common/rightArrow.png", new TextureLoader());
    }

    /**
     * Joins the position type's file segment and the icon type's segment. NORMAL adds nothing, so
     * a type segment "attack" yields attack.png, and LARGE yields attackLarge.png, both under the
     * positions path.
     */
    public static String iconPath(CrewPosition position, PositionIconType iconType) {
        return AssetPaths.Ui.crews.positions.path(String.format("%s%s.png", position.toPositionType().fileSegment, iconType.fileSegment));
    }

    /**
     * Builds a clickable row for one position: its activated icon, a level or empty-seat label
     * and, for styles with highlightSelf set, a trailing arrow. Pressed-state styling is handed to
     * the style on every state change.
     */
    public static Actor createPositionButton(final CrewPosition position, final boolean highlighted, final boolean includeLevel,
            final CrewUserCell.CrewUserCellStyle style) {
        // The anonymous subclass keeps icon and content as fields so that the state override below
        // can pass them to style.applyPressedState after construction.
        return new Button() {
            private LayoutTable content;
            private ImageWidget icon;

            {
                this.am().w(8.0F);
                
                // The icon is always the normal activated variant, whatever the position's
                // progress or cooldown.
                final ImageWidget icon1 = com.quaderio.ui.widget.CrewPositionWidgets.createPositionIcon(position, true, false);
                this.icon = icon1;

                this.content = new LayoutTable() {
                    {
                        this.e(icon1).v(55.0F);
                        icon1.b(27.0F, 27.0F);
                    }
                };
                this.e(this.content).v(55.0F);

                String levelString;
                // The level shows only when a user holds the seat and the caller asked for it;
                // level 4 gives "L4". An empty seat, or includeLevel false, shows the
                // empty-position text instead, and the value passed with the label switches from
                // 33 to 0 along with it.
                boolean isAdded = position.userId != null && includeLevel;
                if (isAdded) {
                    levelString = String.format("L%d", position.level);
                }
                else {
                    levelString = Strings.crewPositionEmpty;
                }

                Label levelName = new Label(levelString, style.nameStyle);
                this.e(levelName).o(isAdded ? 33.0F : 0.0F);

                // The arrow is always created and tinted, but it is added only when the style's
                // highlightSelf flag is set.
                ImageWidget arrow = new ImageWidget(SkinAssets.loadDrawable("ui/common/rightArrow.png"));
                arrow.a(style.arrowTint);
                if (style.highlightSelf) {
                    this.e(arrow).n(16.0F);
                }

            }

            // Runs on each state change: super first, then the style restyles icon and content
            // using the highlighted flag captured from the factory call, which is that flag's only
            // use.
            @Override
            protected void a(ButtonState state) {
                super.a(state);
                style.applyPressedState(state, highlighted, this.icon, this.content);
            }

        };
    }

    /**
     * isLarge wins over isActivated, so large gives LARGE whether activated or not; only when not
     * large does activation choose NORMAL or INACTIVE. The image is scaled with Scaling.fit.
     */
    public static ImageWidget createPositionIcon(CrewPosition position, boolean isActivated, boolean isLarge) {
        PositionIconType type = isLarge ? PositionIconType.LARGE : isActivated ? PositionIconType.NORMAL : PositionIconType.INACTIVE;
        return new ImageWidget(SkinAssets.loadDrawable(iconPath(position, type)), Scaling.fit);
    }

    /**
     * Unlike createPositionIcon, this passes no Scaling argument to ImageWidget.
     */
    public static ImageWidget createSmallPositionIcon(CrewPosition position) {
        return new ImageWidget(SkinAssets.loadDrawable(iconPath(position, PositionIconType.SMALL)));
    }

    /**
     * Row describing one crew seat: avatar and login on the left, then header, description and
     * stats on the right. For editable rows createSwapButton must be called before buildRow,
     * because buildHeader adds whatever swapButton holds at that moment.
     */
    public static class CrewMemberRow {
        public final CrewPosition position;
        public final Crew crew;
        /**
         * Public and set by createSwapButton, so callers can attach listeners to the same instance
         * the header shows.
         */
        public Button swapButton;
        private final boolean editable;

        public CrewMemberRow(Crew crew, CrewPosition position, boolean editable) {
            this.position = position;
            this.crew = crew;
            this.editable = editable;
        }

        public LayoutTable buildRow() {
            return new LayoutTable() {
                {
                    this.e(new LayoutTable() {
                        {

                            // The seat holder is looked up in the crew's member list by
                            // position.userId and cast to CrewUser. An empty seat gives null,
                            // which CrewUserAvatar draws as the placeholder image and which leaves
                            // out the login label.
                            final CrewUser user = position.userId != null ? (CrewUser) crew.getMembers().getUser(position.userId) : null;
                            this.e(new CrewUserAvatar(user).getAvatar()).n(user != null ? 16.0F : 0.0F).v();
                            if (user != null) {
                                this.e(new Label(user.getLogin(), SkinAssets.labels.smallBoldGrayLabel));
                            }


                        }
                    }).e().B(200.0F).i(250.0F).o(12.0F);
                    this.e(new LayoutTable() {
                        {
                            this.am().a(8.0F, 0.0F, 8.0F, 0.0F);
                            this.e(buildHeader()).d().f().v();
                            Label descriptionLabel = new Label(position.description, SkinAssets.labels.mediumGrayLabel);
                            descriptionLabel.setWrap(true);
                            this.e(descriptionLabel).c().g().w().v();
                            this.e(buildStats()).d().f();
                        }
                    }).c().f();
                }
            };
        }

        public Button createSwapButton() {
            // Each call replaces swapButton with a new button, so a later buildHeader adds only
            // the latest one. On each state change it passes 0.9 and the gray230 color while the
            // state is DOWN, and 1.0 and white otherwise.
            this.swapButton = new ImageButton(SkinAssets.loadDrawable("ui/crews/positions/swapIcon.png")) {
                @Override
                protected void a(ButtonState state) {
                    boolean isActive = state == ButtonState.DOWN;
                    this.m(isActive ? 0.9F : 1.0F);
                    this.ac().a(isActive ? SkinAssets.colors.gray230Color : SkinAssets.colors.whiteColor);
                }
            };
            this.swapButton.b(true);
            this.swapButton.b(25.0F, 25.0F);
            return this.swapButton;
        }

        private LayoutTable buildHeader() {
            LayoutTable header = new LayoutTable();
            header.e(createPositionIcon(this.position, true, false)).v(70.0F);
            header.e(new Label(this.position.title, SkinAssets.labels.mediumBoldGrayLabel)).d().n(16.0F).t();
            // Only editable rows get the swap button; a non-editable row never reads swapButton.
            if (this.editable) {
                header.e(this.swapButton).v(50.0F).e().w();
            }

            return header;
        }

        /**
         * Stats block: a cooldown notice or progress readout, the level text, then a green bar for
         * progress and a blue bar for level progress, both on a 0–100 scale.
         */
        private LayoutTable buildStats() {
            LayoutTable stats = new LayoutTable();
            stats.am().y().b(8.0F, 0.0F, 8.0F, 0.0F);

            // During cooldown the cooldown text replaces the progress readout. Otherwise the
            // progress string is followed by " 40%" for progress 40, because the doubled percent
            // in the format prints a literal sign.
            if (this.position.hasCooldown()) {
                stats.e(new Label(Strings.crewPositionCooldown, SkinAssets.labels.smallBoldGreenLabel)).d().t();
            }
            else {
                LayoutTable progressLabel = new LayoutTable();
                progressLabel.e(new Label(Strings.crewPositionProgress, SkinAssets.labels.smallBoldGrayLabel));
                progressLabel.e(new Label(String.format(" %d%%", this.position.progress), SkinAssets.labels.smallBoldGreenLabel));
                stats.e(progressLabel).d().t();
            }

            stats.ae().B(80.0F);
            // Level 7 at max level gives the level text, " 7" and then " (" plus the max-level
            // text plus ")"; below max level the suffix is empty.
            String levelString = String.format("%s %d%s", Strings.crewPositionLevel, this.position.level, this.position.isMaxLevel() ? String.format(" (%s)", Strings.crewPositionMaxLevel) : "");
            stats.e(new Label(levelString, SkinAssets.labels.smallBoldBlueLabel)).d().t();

            stats.aG();
            // This green bar shows position.progress even during cooldown, whereas
            // PositionProgressWidget draws its bar full at 100 then.
            stats.e(new ProgressBar(this.position.progress, 100.0F, SkinAssets.progressBars.smallGreenStyle)).d().f();

            stats.ae();
            ProgressBar counterBar = new ProgressBar(this.position.levelProgress, 100.0F, SkinAssets.progressBars.smallBlueStyle);
            counterBar.setMinimumFill(true);
            stats.e(counterBar).d().f();

            return stats;
        }

    }

    /**
     * Each suffix is appended to the position type's file segment in iconPath, so each constant
     * must match a file name that loadAssets queues.
     */
    public enum PositionIconType {
        INACTIVE("Inactive"), LARGE("Large"), NORMAL(""), SMALL("Small");

        public final String fileSegment;

        PositionIconType(String fileSegment) {
            this.fileSegment = fileSegment;
        }
    }

    /**
     * Builds a panel with the position's activated icon beside its title and wrapped description;
     * it reads the position only when buildDetails runs.
     */
    public static class PositionInfoWidget {
        CrewPosition position;

        public PositionInfoWidget(CrewPosition position) {
            this.position = position;
        }

        public LayoutTable buildDetails() {
            return new LayoutTable() {
                {
                    this.am().w(16.0F);

                    Actor icon = com.quaderio.ui.widget.CrewPositionWidgets.createPositionIcon(PositionInfoWidget.this.position, true, false);
                    this.e(icon).v(70.0F).e().w();
                    LayoutTable detail = new LayoutTable() {
                        {
                            this.am().w(8.0F);

                            Label titleTable = new Label(PositionInfoWidget.this.position.title, SkinAssets.labels.mediumBoldGrayLabel);
                            Label descriptionLabel = new Label(PositionInfoWidget.this.position.description, SkinAssets.labels.mediumGrayLabel);
                            descriptionLabel.setWrap(true);
                            this.e(titleTable).d().t();
                            this.aG();
                            this.e(descriptionLabel).d().f();

                        }
                    };
                    this.e(detail).d().f();
                }
            };
        }
    }

    /**
     * Builds one avatar actor on first use and caches it, so repeated getAvatar calls return the
     * same actor.
     */
    public static class CrewUserAvatar {
        private final CrewUser user;
        private final String imagePath;
        private Actor avatar;

        /**
         * The fallback image for a null user defaults to the placeholder texture that loadAssets
         * queues.
         */
        public CrewUserAvatar(CrewUser user) {
            this(user, "ui/facebook/placeholder.png");
        }

        public CrewUserAvatar(CrewUser user, String imagePath) {
            this.user = user;
            this.imagePath = imagePath;
        }

        public Actor getAvatar() {
            if (this.avatar == null) {
                // With no user, the image at imagePath is shown in place of an avatar.
                if (this.user == null) {
                    return this.avatar = new ImageWidget(SkinAssets.loadDrawable(this.imagePath));
                }

                ServerInventory inventory = this.user.getEquippedInventory();
                User localUser = App.getModules().getUser();
                // For the local player the avatar comes from the local user's own inventory rather
                // than the crew member's equipped inventory; every other member uses the equipped
                // one.
                ServerInventory localInventory = this.user.userId.equals(localUser.userId) ? localUser.getInventory() : inventory;
                return this.avatar = new AvatarImage(localInventory, new AvatarImage.Options(200, 250));
            }
            return this.avatar;
        }
    }

    /**
     * Panel with the position icon over a glow, a progress bar topped by a countdown or
     * percentage, and a button whose table receives canSwap. getRootTable builds it on first use
     * and the countdown's end rebuilds it. playIntro animates the change from the button to the
     * progress row.
     */
    public static class PositionProgressWidget {

        public final CrewPosition position;
        protected final LayoutTable rootTable = new LayoutTable();
        private final boolean isOwnPosition;
        private final LayoutTable stateTable = new LayoutTable();
        /**
         * Static, so it is built once from the small gray style and shared by every instance; the
         * static block replaces its up and down backgrounds with the green ones and its font color
         * with white.
         */
        private static final TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(SkinAssets.textButtons.smallGrayStyle);
        private Actor progressActor;
        private Button button;
        private LayoutTable countdownRow;
        private Actor buttonActor;
        private Actor iconActor;
        private WidgetAnimation buttonContainer;
        private WidgetAnimation pulseContainer;
        private ImageWidget glowImage;

        static {
            buttonStyle.down = SkinAssets.greenButtonDown;
            buttonStyle.up = SkinAssets.greenButtonUp;
            buttonStyle.fontColor = SkinAssets.colors.whiteColor;
        }

        public PositionProgressWidget(CrewPosition position) {
            this.position = position;
            // The local user's id is the receiver of equals, so a seat with a null userId is
            // simply not the player's own.
            this.isOwnPosition = App.getModules().getUser().userId.equals(position.userId);
        }

        /**
         * Plays the activation animation. Call it only after getRootTable has built the widget,
         * because it uses glowImage, iconActor and the animation containers. It shows the button,
         * fades the glow in and out while spinning it, and squashes then grows the icon. It then
         * collapses the button and swaps in the progress row with a pulse, and then runs the
         * completion callback.
         */
        public void playIntro(final Task completionCallback) {
            this.stateTable.a(true);
            // The progress row starts with this value at 0; the pulse sequence sets it back to 1
            // after its first step, before its final 0.25-second step and the callback.
            this.progressActor.s().a = 0.0F;
            this.glowImage.a(Scaling.none);
            this.glowImage.b(this.glowImage.H() / 2.0F, this.glowImage.u() / 2.0F);
            Actions.Sequence glowSequence = Actions.d();
            glowSequence.a(Actions.b(0.25F));
            glowSequence.a(Actions.a(Actions.c(0.0F, 10.0F), Actions.c(2.4F, 2.4F, 0.25F), Actions.a(1.0F, 0.25F)));
            glowSequence.a(Actions.b(0.5F));
            glowSequence.a(Actions.a(0.0F, 0.25F));
            glowSequence.a(Actions.c(0.0F, -10.0F));
            glowSequence.a(Actions.g(1.0F, 1.0F));
            this.glowImage.a(glowSequence);
            // The glow gets this action separately, so it runs alongside the glow sequence rather
            // than after it.
            this.glowImage.a(Actions.e(50.0F, 3.0F));

            Actions.Sequence iconScaleSequence = Actions.d();
            iconScaleSequence.a(Actions.c(1.3F, 0.7F, 0.25F));
            iconScaleSequence.a(Actions.c(1.3F, 1.3F, 0.25F));
            iconScaleSequence.a(Actions.b(1.0F));
            iconScaleSequence.a(Actions.c(1.0F, 1.0F, 0.3F));
            this.iconActor.b(this.iconActor.H() / 2.0F, 0.0F);
            this.iconActor.a(iconScaleSequence);

            WidgetAnimation.AnimationState transitionState = new WidgetAnimation.AnimationState();
            transitionState.setOffset(0.5F, 0.5F);
            Actions.Sequence transitionSequence = Actions.d();
            transitionSequence.a(Actions.c(1.0F, 0.0F, 0.25F));
            // This callback runs only after the button transition's first 0.25-second step. The
            // pulse and the completion callback are chained behind it, and the callback runs last,
            // after the pulse's final step.
            transitionSequence.a(Actions.a(() -> {
                PositionProgressWidget.this.stateTable.a(false);
                WidgetAnimation.AnimationState animationState = new WidgetAnimation.AnimationState();
                Actions.Sequence animationSequence = Actions.d();
                animationSequence.a(Actions.g(1.0F, 0.0F));
                animationSequence.a(Actions.a(() -> {
                    PositionProgressWidget.this.progressActor.s().a = 1.0F;
                }));

                animationSequence.a(Actions.c(1.0F, 1.0F, 0.25F));
                animationSequence.a(Actions.a(() -> Task.Functions.run(completionCallback)));
                animationState.setOffset(0.5F, 0.5F);
                animationState.addWidget(animationSequence);
                // pulseContainer is the wrapper rebuild made around the progress row, which is why
                // the widget must be built before playIntro.
                PositionProgressWidget.this.pulseContainer.start(animationState);
            }));
            transitionState.addWidget(transitionSequence);
            this.buttonContainer.start(transitionState);
        }

        /**
         * The listener goes on the root table itself, which rebuild reuses rather than replaces.
         */
        public void addContent(ClickListener onClickListener) {
            this.rootTable.b(onClickListener);
        }

        /**
         * Returns the animation wrapper around the button, not the button. rebuild replaces it, so
         * a caller holding an earlier result keeps the old actor.
         */
        public Actor getActor() {
            return this.buttonActor;
        }

        public Actor getRootTable() {
            // glowImage is null only before the first rebuild, so it marks whether the widget has
            // been built; later calls return the same table without rebuilding.
            if (this.glowImage == null) {
                this.rebuild();
            }
            return this.rootTable;
        }

        public Button getButton() {
            return this.button;
        }

        /**
         * All three must hold: the local user holds the seat, progress is full, and no cooldown
         * runs. Full progress during a cooldown gives false.
         */
        public boolean canSwap() {
            return this.isOwnPosition && this.position.isProgressFull() && !this.position.hasCooldown();
        }

        /**
         * Creates every child afresh and reassigns the glow, icon, progress, button and container
         * fields; rootTable and stateTable are final and reused.
         */
        protected void rebuild() {
            LayoutTable contentRow = new LayoutTable();
            LayoutTable iconContainer = new LayoutTable();
            this.rootTable.a();
            this.countdownRow = new LayoutTable();
            iconContainer.e(this.glowImage = new ImageWidget(SkinAssets.loadDrawable("ui/crews/positions/glow.png")));
            this.glowImage.s().a = 0.0F;
            // The icon uses the activated variant when progress is full or a cooldown runs, and
            // the inactive one otherwise.
            contentRow.a(new Actor[]{iconContainer, this.iconActor = CrewPositionWidgets.createPositionIcon(this.position, this.position.isProgressFull() || this.position.hasCooldown(), false)}).v(80.0F).a(16.0F, 12.0F, 22.0F, 12.0F);
            this.pulseContainer = new WidgetAnimation(this.createProgressRow());
            this.progressActor = this.pulseContainer.getActor();
            this.buttonContainer = new WidgetAnimation(this.button = this.createButton());
            this.buttonActor = this.buttonContainer.getActor();
            LayoutTable progressTable = new LayoutTable();
            progressTable.e(this.progressActor).c().g().a().e(24.0F).m(10.0F).v();
            this.stateTable.a();
            // The state table receives canSwap here; playIntro passes true and later false to the
            // same call during its animation.
            this.stateTable.a(this.canSwap());
            this.stateTable.e(this.buttonActor).c().g().a().e(34.0F);
            this.countdownRow.a(new Actor[]{progressTable, this.stateTable}).c().B(100.0F).f().a();

            this.rootTable.a(new Actor[]{contentRow, this.countdownRow});
        }

        private Button createButton() {
            return new TextButton(Strings.crewPositionButton, buttonStyle);
        }

        private Actor createProgressRow() {
            Stack progressStack = new Stack();
            // During cooldown the bar is drawn full at 100 rather than at the progress value.
            progressStack.e(new ProgressBar(this.position.hasCooldown() ? 100.0F : this.position.progress, 100.0F, SkinAssets.progressBars.smallGreenStyle));
            progressStack.e(this.createTimeLabel());
            return progressStack;
        }

        private Label createTimeLabel() {
            // A positive seconds value shows a live countdown ending that many seconds from now,
            // so 90 gives 90,000 ms. Zero or less falls back to a static label.
            if (this.position.seconds > 0) {
                TimeUtils.Timestamp countdown = TimeUtils.Timestamp.fromNowMillis(this.position.seconds * 1000);
                CountdownLabel timestampLabel = new CountdownLabel(countdown, SkinAssets.labels.smallBoldWhiteLabel, TimeUtils.TimeStyle.SHORT, this.createCountdownListener(), null);
                timestampLabel.setAlign(TextAlign.CENTER);
                timestampLabel.setFitting(NewFontRenderer.Fitting.FIT);
                return timestampLabel;
            }

            // Static text is the cooldown string, or the progress as "75%" for 75.
            String percentageText = this.position.hasCooldown() ? Strings.crewPositionCooldown : String.format("%d%%", this.position.progress);
            Label percentageLabel = new Label(percentageText, SkinAssets.labels.smallBoldWhiteLabel);
            percentageLabel.setAlign(TextAlign.CENTER);
            return percentageLabel;
        }

        /**
         * Zeroing seconds before rebuild makes the rebuilt time label take the static branch;
         * without it, rebuild would start a fresh countdown of the same length.
         */
        private CountdownLabel.FinishListener createCountdownListener() {
            return (label, timestamp) -> {
                position.seconds = 0;
                rebuild();
            };
        }
    }

    /**
     * Compact summary: small icon and title on one line and the wrapped description below, read
     * from the position when buildSummary runs.
     */
    public static class PositionSummaryWidget {
        CrewPosition position;

        public PositionSummaryWidget(CrewPosition position) {
            this.position = position;
        }

        public LayoutTable buildSummary() {
            return new LayoutTable() {
                {
                    LayoutTable header = new LayoutTable();
                    header.e(CrewPositionWidgets.createSmallPositionIcon(PositionSummaryWidget.this.position)).o(8.0F);
                    header.e(new Label(PositionSummaryWidget.this.position.title, SkinAssets.labels.mediumGrayLabel)).d().t();
                    this.e(header).d().f().v();
                    Label descriptionLabel = new Label(String.format("%s", PositionSummaryWidget.this.position.description), SkinAssets.labels.smallGrayLabel);
                    descriptionLabel.setWrap(true);
                    this.e(descriptionLabel).d().f();
                }
            };
        }
    }
}
