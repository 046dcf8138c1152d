/*
 * Runs one tutorial step as an overlay. initContent adds a tap listener, an optional skip button,
 * an arrow and touch circle placed at the target's position, an optional glow over an actor from
 * another stage, and finally a text popup pushed as its own screen. While the screen is up, update
 * moves the arrow, touch and pulse groups to the target's current coordinates every frame. close
 * pops this screen and its popup in one commit, or, if the screen is not yet visible, marks the
 * close as pending until onActivate. Subclasses supply the arrow drawable and the popup screen.
 */
package com.quaderio.ui.tutorial;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.App;
import com.quaderio.Group;
import com.quaderio.Actions;
import com.quaderio.AssetPaths;
import com.quaderio.BaseScreen;
import com.quaderio.Preconditions;
import com.quaderio.ConstantInputHandler;
import com.quaderio.TutorialManager;
import com.quaderio.Event;
import com.quaderio.Fonts;
import com.quaderio.Image;
import com.quaderio.InputHandler;
import com.quaderio.InputProcessor;
import com.quaderio.ClickListener;
import com.quaderio.Interpolation;
import com.quaderio.FadeOutTransition;
import com.quaderio.FadeInTransition;
import com.quaderio.ScreenRectProvider;
import com.quaderio.LayoutTable;
import com.quaderio.Table;
import com.quaderio.TapListener;
import com.quaderio.TextureLoader;
import com.quaderio.ScreenTransition;
import com.quaderio.TutorialOverlayScreen;
import com.quaderio.TutorialTarget;
import com.quaderio.api.FinishedTutorialAPI;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.drawable.ReversePatchDrawable;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Animated
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Prioritized(priority = 3)
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.ScreenDef(type = ScreenType.WINDOW)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public abstract class AbstractTutorialScreen extends StageScreen implements TutorialOverlayScreen {
    /**
     * Posted from close on each call that gets past the closed check, whether the close happens
     * now or is deferred, unless the step was skipped.
     */
    @Deprecated
    public static class TutorialShownEvent extends Event {
    }

    /**
     * Posted only when the skip button is tapped.
     */
    public static class TutorialCompletedEvent extends Event {
    }

    public static class DimOverlay {
        /**
         * Tints the white drawable to black at half opacity; it serves as the background of the
         * skip button row.
         */
        public void applyDim(LayoutTable table) {
            table.a(Fonts.tint(Fonts.white, new Color(0f, 0f, 0f, 0.50f)));
        }
    }

    private static final Interpolation interpolation = Interpolation.F;
    private final DimOverlay styleConfig;

    protected final Tutorial tutorial;
    private final Stage highlightStage;
    private final TutorialTarget controller;
    protected boolean shown;
    /**
     * Set only after a visible close finishes, so any later close call returns at once.
     */
    private boolean closed;
    /**
     * Set when close is called before the screen is visible; onActivate sees it and calls close
     * again.
     */
    private boolean closePending;
    /**
     * Set by the skip button before it closes the screen, so close posts no TutorialShownEvent.
     */
    private boolean skipped;
    /**
     * The popup pushed by showPopup; close closes it together with this screen and then clears it.
     */
    private BaseScreen nextScreen;
    /**
     * Each group is placed at a target point and holds one actor. update moves only the groups,
     * and the actors follow their targets that way.
     */
    private Group arrowGroup;
    private Group touchGroup;
    private Group glowGroup;
    private Group flashGroup;
    private Image glowImage;
    private Actor arrowActor;
    private Actor touchCircle;
    private Actor flashImage;
    // Tutorial sets that offer a skip button
    private final String[] screenNames = {"gacha", "fuse", "leader", "hurry", "details"};

    /**
     * Straight directions use a 50-unit vector. Diagonals use 35.355 on each axis, which is 50
     * divided by the square root of two, so the diagonal vector is also 50 long (35.355² × 2 ≈
     * 2500). The first step of the repeated pair uses (-dx, -dy) and the second uses (dx, dy),
     * each over 0.7 with the shared interpolation.
     */
    public static void animateHint(Actor arrow, Actor touch, Direction direction) {
        if (arrow != null) {
            float dx = 0;
            float dy = 35.355f;
            switch (direction) {
                case DOWN:
                    dx = 0;
                    dy = 50;
                    break;
                case DOWN_LEFT:
                    dx = 35.355f;
                    dy = 35.355f;
                    break;
                case DOWN_RIGHT:
                    dx = -35.355f;
                    dy = 35.355f;
                    break;
                case LEFT:
                    dy = 0;
                    dx = 50;
                    break;
                case RIGHT:
                    dy = 0;
                    dx = -50;
                    break;
                case UP:
                    dx = 0;
                    dy = -50;
                    break;
                case UP_LEFT:
                    dx = 35.355f;
                    dy = -35.355f;
                    break;
                case UP_RIGHT:
                    dx = -35.355f;
                    dy = -35.355f;
                    break;
                // Any other direction leaves both components at zero, so the arrow's steps are (0,
                // 0).
                default:
                    dy = 0;
                    break;
            }

            arrow.a(Actions.a(Actions.b(Actions.a(-dx, -dy, 0.7f, interpolation), Actions.a(dx, dy, 0.7f, interpolation))));
        }

        // The touch actor is reset to white, given 0.6, and then given a repeated 0.4/0.6 pair
        // over 0.7 each.
        if (touch != null) {
            touch.a(Actions.a(Color.WHITE));
            touch.a(Actions.g(0.6f, 0.6f));

            touch.a(Actions.a(Actions.b(Actions.c(0.4f, 0.4f, 0.7f, interpolation), Actions.c(0.6f, 0.6f, 0.7f, interpolation))));
        }
    }

    public AbstractTutorialScreen(Tutorial tutorial, TutorialTarget controller, Stage highlightStage) {
        // Only the tutorial is required and the controller may be null. Every use of the
        // controller sits behind a null check or is reached only through one: showArrow,
        // isFocusHigh and resolveDirection run only inside such checks.
        if (tutorial == null) {
            throw new NullPointerException("Tutorial must not be null");
        }
        this.styleConfig = Preconditions.copy(App.getScreenConfigs().get("screens.abstract.tutorial.config"));

        this.tutorial = tutorial;
        this.controller = controller;
        this.highlightStage = highlightStage;
    }

    @Override
    public void queueAssets(AssetBundle assets) {
        // showPulse fetches nine.png straight from the asset manager, so it must be queued here
        // before content is built; the touch circle texture is queued beside it.
        super.queueAssets(assets);
        assets.add(Texture.class, "ui/popups/tutorial/tutorialTouchCircle.png", new TextureLoader());
        assets.add(Texture.class, AssetPaths.UiPaths.TutorialPaths.TutorialPopupPaths.tutorialPopupPath("nine.png"), new TextureLoader());
    }

    protected abstract Drawable createArrow(Direction direction);

    public abstract BaseScreen createPopup(String id);

    /**
     * Pops this screen with a fade whose flag is the inverse of the dimmed state, then closes the
     * popup. A single commit follows, so both screens leave together.
     */
    @Override
    public void close() {
        if (closed) {
            return;
        }

        if (isVisible()) {
            App.getStageManager().pop(this, new FadeOutTransition(!isTutorialPending()));
            if (nextScreen != null) {
                nextScreen.close();
            }
            App.getStageManager().commit();
            nextScreen = null;
            closed = true;
        } else {
            // Not visible yet; closed again once the screen activates
            closePending = true;
        }

        if (!skipped) {
            App.getEventBus().post(new TutorialShownEvent());
        }
    }

    /**
     * Repeats a close that arrived before the screen was visible. closePending is not cleared
     * here, but if the screen is visible now, that call sets closed and any further call returns
     * early.
     */
    @Override
    public void onActivate() {
        super.onActivate();

        if (closePending) {
            close();
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        if (controller != null) {
            controller.dispose();
        }
    }

    /**
     * While the controller reports itself disabled, a ConstantInputHandler built with false takes
     * the place of the screen's usual input processor.
     */
    @Override
    public InputProcessor getInputProcessor() {
        if (controller != null && controller.isDisabled()) {
            return new ConstantInputHandler(false);
        }

        return super.getInputProcessor();
    }

    @Override
    public Tutorial getTutorial() {
        return tutorial;
    }

    /**
     * Order matters here. showArrow creates the arrow and touch actors that animateHint then
     * animates, and showPopup runs last, so the popup is pushed only after this screen's content
     * is built.
     */
    @Override
    public void initContent() {
        contentTable.aD();

        installInputListener();
        showSkipButton();

        if (controller != null) {
            showArrow();
            animateHint(arrowActor, touchCircle, resolveDirection());

            // The controller is reset only after the arrow and touch have been placed at its
            // current position.
            controller.reset();
        }

        if (tutorial.highlight != null) {
            showHighlight();
        }

        showPopup();
    }

    @Override
    public void pushOnce() {
        if (!shown) {
            App.getStageManager().push(null, this, new FadeInTransition(true)).commit();

            shown = true;
        }
    }

    /**
     * arrowGroup and touchGroup are created only in showArrow, which runs only when a controller
     * exists, so those branches always have one. flashGroup can also come from showHighlight,
     * which runs without a controller, hence the extra check.
     */
    @Override
    public void update(float delta) {
        super.update(delta);

        if (arrowGroup != null) {
            Vector2 arrowPos = controller.getPosition(resolveDirection(), 0);
            arrowGroup.c(arrowPos.x, arrowPos.y);
        }
        if (touchGroup != null) {
            Vector2 touchPos = controller.getCenter();
            touchGroup.c(touchPos.x, touchPos.y);
        }

        if (flashGroup != null && controller != null) {
            Vector2 flashPos = controller.getCenter();
            flashGroup.c(flashPos.x, flashPos.y);
        }
    }

    /**
     * Transition used when showPopup pushes the popup.
     */
    public ScreenTransition createUtilityBar() {
        return new FadeInTransition(true);
    }

    private void installInputListener() {
        contentTable.a(Touchable.enabled);

        // Without a controller-supplied listener any tap closes the tutorial. The listeners take
        // the taps on the root table, which covers the screen (the content table is packed to its
        // preferred size).
        final ClickListener clickListener = controller != null ? controller.createListener(this) : null;
        if (clickListener != null) {
            rootTable.b(clickListener);
        } else {
            rootTable.b(new TapListener() {
                @Override
                public void a() {
                    AbstractTutorialScreen.this.close();
                }
            });
        }
    }

    /**
     * Asks the other stage for the actor named by tutorial.highlight and builds a point from its
     * position, its size and the tutorial's highlight offsets. When no actor comes back, the miss
     * is logged and no glow is added.
     */
    private void showHighlight() {
        Actor actor = highlightStage.a(tutorial.highlight);

        if (actor != null) {
            Vector2 actorPos = new Vector2();
            actorPos.f(actor.I(), actor.J());
            actor.d(actorPos);
            actorPos.a(actor.H() / 2.0f + tutorial.highlightOffsetX, actor.u() / 2.0f + tutorial.highlightOffsetY);

            ScreenRectProvider.ScreenRect referenceRect = App.getScreenLayout().getRect(0, 0, ScreenType.WINDOW);

            // The scale is this screen's stage width divided by that of a window-framed reference
            // rect at depth 0; for example 1080 against 720 gives 1.5, which moves (100, 200) to
            // (150, 300).
            float scale = this instanceof StageScreen ? (float) App.getScreenLayout().getRect(getStackDepth(), getBottomInset(), getFramingType()).stageWidth / referenceRect.stageWidth : 1;
            actorPos.b(scale);

            // Grows with the aspect ratio: a ratio of 1.0 gives 0, 1.5 gives 15 and 2.0 gives 30.
            float offset = App.getAspectRatio() * 30.0f - 30;
            glowImage = new Image(Fonts.loadDrawable("ui/popups/tutorial/glow.png"));
            glowImage.s().a = 0.0f;
            glowImage.h(tutorial.highlightWidth);
            glowImage.b((float) tutorial.highlightHeight);
            glowImage.c(-glowImage.H() / 2 + offset, -glowImage.u() / 2);
            glowImage.b(glowImage.H() / 2, glowImage.u() / 2);
            glowImage.a(Touchable.disabled);
            glowGroup = new Group();
            glowGroup.c(actorPos.x, actorPos.y);
            glowGroup.c(glowImage);
            glowGroup.a(Touchable.disabled);
            // The pulse is added only while the tutorial manager reports dimming.
            if (isTutorialPending()) {
                showPulse(actorPos.x, actorPos.y);
            }
            stage.a(glowGroup);
            glowImage.a(Actions.a(1.0f, 0.3f, interpolation));
        } else {
            Log.logError("Actor not found: " + tutorial.highlight);
        }
    }

    private void showArrow() {
        Vector2 arrowPos = controller.getPosition(resolveDirection(), 0);
        Vector2 touchPos = controller.getCenter();
        Direction direction = resolveDirection();

        // A null position skips the arrow, and a null centre skips the touch circle and its pulse.
        if (arrowPos != null) {
            arrowActor = new Image(createArrow(resolveDirection()));
            Vector2 offset = arrowOffset(arrowActor, direction);
            offset.a(tutorial.arrowOffsetX, tutorial.arrowOffsetY);
            // With H() of 40 and u() of 60, DOWN gives an offset of (0, 30), so the arrow sits at
            // (-20 + 0, -30 + 30) = (-20, 0) inside its group, plus the tutorial's own arrow
            // offsets.
            arrowActor.c(-arrowActor.H() / 2 + offset.x, -arrowActor.u() / 2 + offset.y);
            arrowActor.a(Touchable.disabled);
            arrowActor.m(tutorial.arrowScale);

            arrowGroup = new Group();
            arrowGroup.c(arrowPos.x, arrowPos.y);
            arrowGroup.c(arrowActor);
            stage.a(arrowGroup);
        }

        if (touchPos != null) {
            touchCircle = new Image(Fonts.loadDrawable("ui/popups/tutorial/tutorialTouchCircle.png"));
            touchCircle.c(-touchCircle.H() / 2, -touchCircle.u() / 2);
            touchCircle.b(touchCircle.H() / 2, touchCircle.u() / 2);
            touchCircle.a(Touchable.disabled);
            touchCircle.c(1.0f, 1.0f, 1.0f, 0.0f);
            touchGroup = new Group();
            touchGroup.c(touchPos.x, touchPos.y);
            touchGroup.c(touchCircle);
            touchGroup.a(Touchable.disabled);
            stage.a(touchGroup);
        }

        if (touchPos != null && isTutorialPending()) {
            showPulse(touchPos.x, touchPos.y);
        }

        if (arrowGroup != null) {
            arrowGroup.R();
        }
    }

    private void showPulse(float x, float y) {
        // Needs nine.png to be loaded already; queueAssets adds it.
        Texture texture = (Texture) App.getAssetManager().get(AssetPaths.UiPaths.TutorialPaths.TutorialPopupPaths.tutorialPopupPath("nine.png"));
        ReversePatchDrawable rpd = new ReversePatchDrawable(texture);
        flashImage = new Image(rpd, Scaling.fill);
        flashImage.e(stage.l() * 2, stage.h() * 2);
        flashImage.c(-flashImage.H() / 2, -flashImage.u() / 2);
        flashImage.b(flashImage.H() / 2, flashImage.u() / 2);
        flashImage.a(Touchable.disabled);
        flashImage.c(1.0f, 1.0f, 1.0f, 0.0f);

        flashImage.a(Actions.a(0.2f, FadeInTransition.DEFAULT_STYLE));

        // If both showArrow and showHighlight call this, the later call, from showHighlight,
        // replaces flashImage and flashGroup.
        flashGroup = new Group();
        flashGroup.c(x, y);
        flashGroup.c(flashImage);
        flashGroup.a(Touchable.disabled);
        stage.a(flashGroup);
        flashGroup.Q();
    }

    private void showSkipButton() {
        // The button appears only when the tutorial's set is one of screenNames and the tutorial
        // manager is active; a null set returns early.
        if (tutorial.set == null) {
            return;
        }

        boolean found = false;
        for (int i = 0; i < screenNames.length; i++) {
            if (screenNames[i].equals(tutorial.set)) {
                found = true;
                break;
            }
        }

        if (found && App.getManager(TutorialManager.class).isActive()) {
            contentTable.e(new Table() {
                {
                    styleConfig.applyDim(this);
                    final Label skip = new Label(Strings.skip.toUpperCase(), Fonts.LabelStyles.mediumBoldWhiteLabel);
                    e(skip).c().u().e(52.0f).o(15.0f);
                    skip.b(new TapListener() {
                        @Override
                        public void a() {
                            // skipped is set before close so that close posts no shown event.
                            // After that the set is marked complete in the manager, the completed
                            // event is posted, and the finish is sent through FinishedTutorialAPI.
                            if (skip.O()) {
                                skipped = true;
                                AbstractTutorialScreen.this.close();

                                App.getManager(TutorialManager.class).completeTutorial(tutorial.set);
                                App.getEventBus().post(new TutorialCompletedEvent());
                                FinishedTutorialAPI.finishTutorial(tutorial.set);
                            }
                        }
                    });
                }
            }).d().f();
            contentTable.aG();
            contentTable.ae().e();
        }
    }

    /**
     * Asks the controller for a position with no direction; the result is true only when that
     * point exists and its y is above 400.
     */
    private boolean isFocusHigh() {
        Vector2 adjStage = controller.getPosition(null, 0);
        return adjStage != null && adjStage.y > 400;
    }

    /**
     * Returns half of H() and half of u() with signs set by the direction; for example, DOWN gives
     * (0, u()/2) and LEFT gives (H()/2, 0). Any direction not listed returns null.
     */
    private Vector2 arrowOffset(Actor arrow, Direction direction) {
        float halfX = arrow.H() / 2;
        float halfY = arrow.u() / 2;

        switch (direction) {
            case DOWN:
                return new Vector2(0, halfY);

            case LEFT:
                return new Vector2(halfX, 0);

            case RIGHT:
                return new Vector2(-halfX, 0);

            case UP:
                return new Vector2(0, -halfY);

            case UP_LEFT:
                return new Vector2(halfX, -halfY);

            case UP_RIGHT:
                return new Vector2(-halfX, -halfY);

            case DOWN_LEFT:
                return new Vector2(halfX, halfY);

            case DOWN_RIGHT:
                return new Vector2(-halfX, halfY);
        }

        return null;
    }

    /**
     * Tries three sources in order: the controller's own direction, then tutorial.arrow parsed as
     * a direction name, then UP when the focus point's y is above 400 and DOWN otherwise. The
     * controller must be non-null.
     */
    private Direction resolveDirection() {
        Direction direction = controller.getDirection();

        if (direction != null) {
            return direction;
        }

        direction = Direction.fromName(tutorial.arrow);

        if (direction == null) {
            direction = isFocusHigh() ? Direction.UP : Direction.DOWN;
        }

        return direction;
    }

    private boolean isTutorialPending() {
        return App.getManager(TutorialManager.class).isDimmed();
    }

    private void showPopup() {
        if (tutorial.text != null) {
            // No popup is created when the tutorial has no text, and without a popup id the
            // position id top is used.
            String id = tutorial.popup != null ? tutorial.popup : "top";
            nextScreen = createPopup(id);
            App.getStageManager().push(null, nextScreen, createUtilityBar()).commit();
        }
    }
}
