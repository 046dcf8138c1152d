/*
 * Builds and animates a utility-bar widget for one currency: its amount, a tap target, an optional
 * regen countdown and a plus icon. getActor builds root once through createRoot and createButton;
 * when root is added to the stage it subscribes to currency, quest-node and visibility events, and
 * on removal it unsubscribes and calls reset. On compact actors a drop in lives is summed in
 * pendingGain and handed to the popup system, whose provider runs playHeartBreakAnimation: one
 * heart shatters per lost unit while two stacked labels made by updateCount roll the number down.
 * CurrencyOrigin events run playFlyAnimation, which moves a copy of the icon along an arc built by
 * createArcPoints. The fields animating, pendingGain, previousValue and pendingCallback are shared
 * by these paths, and reset clears them together.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.currency.Currency.CurrencyType;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.ui.drawable.AnimatedDrawable;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.popups.PopupDisplaySystem;
import com.quaderio.world.questmap.node.QuestMapNode;

public class CurrencyUtilityActor extends CurrencyActorBase {
    /**
     * Hidden label in the non-counting layout; updateCount shows it in place of currencyLabel,
     * with a copy of that label's text.
     */
    private Label premiumLabel;
    /**
     * Holds the hearts that playHeartBreakAnimation builds; it exists only in the counting layout
     * and is cleared before each run and by reset.
     */
    private LayoutTable heartGroup;
    /**
     * Holds the two stacked labels from updateCount in the counting layout, or premiumLabel
     * otherwise; it clips in the counting layout so labels sliding by 25 px vanish outside it.
     */
    private LayoutTable countGroup;
    /**
     * Reused by updateCount to copy currencyLabel's text into premiumLabel; it is created on first
     * use.
     */
    private StringBuffer textBuffer;
    /**
     * Copy of icon, hidden until playFlyAnimation runs; it is only created in the non-counting
     * layout, so the fly animation does nothing when the currency has a regen maximum.
     */
    private ImageWidget flyIcon;
    /**
     * Set each time createButton runs, from whether the currency has a regen maximum;
     * onCurrencyTypeChanged compares against it to decide on a rebuild.
     */
    private boolean hasCount;
    /**
     * Popup completion waiting on the heart animation; kept in a field so reset can still run it
     * if root is removed mid-animation.
     */
    private Action pendingCallback;
    /**
     * Amount before the first change of an animation run; playHeartBreakAnimation counts the label
     * down from it to the current amount.
     */
    private int previousValue;
    private ImageWidget plusIcon;

    public static void loadAssets(AssetBundle bundle) {
        // Registers the atlas that playHeartBreakAnimation reads by the same name, so it must be
        // loaded before any heart animation plays.
        bundle.add(TextureAtlasAsset.class, "brokenHeartAnimation.atlas", new AtlasLoaders.AtlasLoader());
    }

    /**
     * True while the lives animation is pending.
     */
    private boolean animating;
    private LayoutTable root;

    /**
     * Combined change amount for subsequent currency change events. This should only reset once the animation reverts back to normal state.
     */
    private int pendingGain;
    private boolean stretched;

    @Override
    protected void refresh() {
        super.refresh();
        if (plusIcon != null) {
            // The plus icon follows the countdown label: it is shown when there is no countdown or
            // the countdown is visible. currencyLabel calls this through its callback whenever it
            // changes.
            plusIcon.setVisible(countdownLabel == null || countdownLabel.isVisible());
        }
    }

    public CurrencyUtilityActor(App app, CurrencyType currencyType, boolean compact, boolean transparent) {
        super(app, currencyType, compact, transparent);
    }

    /** If true, the root is built on a stretched header background. */
    public void setStretched(boolean stretched) {
        this.stretched = stretched;
    }

    /**
     * Returns the root actor for the item, creating it on first use.
     */
    @Override
    public Actor getActor(UtilityBar.AppTheme appTheme) {
        // Root is built only once, so setStretched must be called before the first getActor call
        // to take effect. The theme argument is not used.
        if (root == null) {
            createRoot();

        }
        return root;
    }

    public Actor getDefaultActor() {
        return getActor(null);
    }

    /**
     * Plays the flying icon animation from the position of the given origin.
     * The icon is moved along an arc while it is resized.
     */
    protected void playFlyAnimation(Currency.CurrencyOrigin origin) {
        // Reacts only to an origin for this actor's own currency.
        if (flyIcon != null && origin.currency.equals(currencyType)) {
            flyIcon.setVisible(true);

            Vector2 deltaPos = new Vector2();
            float width = App.getScaledHeight(0);
            float height = App.getScaledWidth(0);

            Vector2 widgetOrigin = flyIcon.localToStageCoordinates(new Vector2(0, 0));

            // Places the icon's spawn point from the origin's stage position, offset by the icon's
            // stage position and half its width, so it starts near where the currency came from.
            deltaPos.x = width - widgetOrigin.x - flyIcon.getWidth() / 2f + origin.position.x - width / 2;
            deltaPos.y = 140 + (origin.position.y - height);

            //move the actor to the initial position of the animation
            flyIcon.setOrigin(flyIcon.getWidth() / 2f, flyIcon.getHeight() / 2f);
            flyIcon.setPosition(deltaPos.x, deltaPos.y);

            float initialSpawnTime = 0.18333334f;
            float initialRiseTime = 0.41666666f;
            float initialScaleMoveDown = 0.38333333f;

            final Actions.Parallel flyInDestination = Actions.parallel(Actions.scaleTo(5, 5, initialSpawnTime, Interpolation.smooth), Actions.moveTo(flyIcon.getX(), -500, initialSpawnTime, Interpolation.smooth));
            // Built from the position just set, before any action runs, so the rise target is 250
            // above the spawn point and not above the -500 dip.
            Vector2 startPos = new Vector2(flyIcon.getX(), flyIcon.getY() + 250);
            Vector2 centerPos = new Vector2(startPos.x + 40.0f, startPos.y + 200);
            Vector2 endPos = new Vector2(0, 0);
            // Five points over 0.38333333 s give five move steps of about 0.0767 s each, matching
            // the parallel scale back to 1.
            Action[] pointsToTarget = createArcPoints(startPos, centerPos, endPos, 5, initialScaleMoveDown);

            // Steps: scale to 5 and drop to y -500 (0.183 s), swing up to startPos (0.417 s),
            // follow the arc to (0,0) while shrinking to 1, pulse to 1.1 and back, then refresh
            // the shown count.
            Actions.Sequence iconAnimation = Actions.sequence(
                    flyInDestination,
                    Actions.moveTo(startPos.x, startPos.y, initialRiseTime, Interpolation.swingOut),
                    Actions.parallel(Actions.sequence(pointsToTarget), Actions.scaleTo(1, 1, initialScaleMoveDown, Interpolation.smooth)),
                    Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.23333333f), Actions.scaleTo(1, 1, 0.16666667f)),
                    Actions.run(() -> updateCount(false, 1))
            );
            flyIcon.addAction(iconAnimation);
        }
    }

    private void onCurrencyAdded(Currency.CurrencyLevelChanged event) {
        // Only compact actors of the same currency react.
        if (!compact || currencyType != event.currency) {
            return;
        }

        // The first event of a run records the old amount and builds the stacked labels; later
        // events during an animation only add to pendingGain, so the count keeps rolling from the
        // first value.
        if (!animating) {
            pendingGain = 0;
            previousValue = event.oldAmount;
            // Example: lives go from 5 to 3, so count is -2 and the labels read 3 and 3-(-2)=5.
            updateCount(true, event.newAmount - event.oldAmount);
        }

        // Old minus new, so a decrease adds to the total; continuing the example, pendingGain
        // becomes 2 and two hearts will shatter.
        pendingGain += event.oldAmount - event.newAmount;

        switch (event.currency) {
            case LIVES:
                // The animation is queued as a named popup (for example "LIVES_lives_animation"),
                // so it plays when the popup system reaches it, and onDone tells that system it
                // may go on.
                app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(PopupScreens.createNamedPopup(onDone -> {
                    if (root.getTouchable().a()) {
                        Task.Functions.run(onDone);
                    } else {
                        pendingCallback = onDone;

                        playHeartBreakAnimation(() -> {
                            Task.Functions.run(pendingCallback);
                            // Cleared before reset so reset does not run the same callback a
                            // second time.
                            pendingCallback = null;
                            reset();
                        });
                    }
                }, String.format("%s_lives_animation", this.currencyType.toString()))));
                // Set only for lives; for other currencies every event starts a fresh run.
                animating = true;
                break;
        }
    }

    /**
     * @param onComplete - Callback for when the animation has completed
     *                   Plays the heart break animation for each heart received
     *                   Includes the shattering of the heart and the label updating logic
     */
    private void playHeartBreakAnimation(final Task onComplete) {
        // Precondition: countGroup must already hold the two labels from updateCount, since
        // children 0 and 1 are cast to Label below.
        heartGroup.clear();
        if (pendingGain > 0) {
            final StackTable heartTable = new StackTable();
            heartGroup.add(heartTable).fill().expand();

            final int HEART_SPRITE_NUM = 60;
            int totalHearts = pendingGain;
            pendingGain = 0;//start tracking any new lives earned at this point
            Actions.Parallel flightActionGroup = Actions.group();
            Actions.Sequence animationActionGroup = Actions.chain();
            final int currentValue = app.getCurrencyManager().getCurrency(currencyType);
            final Actions.Sequence labelAnimation = currentValue < previousValue ? Actions.chain() : null;

            Array<TextureRegion> pieces = ((TextureAtlasAsset) App.getAssetManager().get("brokenHeartAnimation.atlas")).findRegions("frame");
            final Label oldLabel = ((Label) countGroup.getChildren().get(0));
            final Label newLabel = ((Label) countGroup.getChildren().get(1));

            // Frames per label step, shared among hearts: 2 hearts give min(8, 12) = 8, and 6
            // hearts give 4, so more hearts roll faster.
            final float frameCount = Math.min(8f, 24f / totalHearts);

            for (int i = 0; i < totalHearts; i++) {
                final ImageWidget heart = new ImageWidget(icon.getDrawable());
                final AnimatedDrawable anim = new AnimatedDrawable(pieces, HEART_SPRITE_NUM, 0);
                final ImageWidget animWidget = new ImageWidget(anim);
                final boolean finalHeart = i == totalHearts - 1;

                // Only the last heart ends the run: it re-enables touch, shows the normal label
                // again and calls onComplete.
                anim.setOnComplete(() -> {
                    animWidget.addAction(Actions.sequence(Actions.delay(2 / 24f, Actions.pause(1 / 3f)), Actions.run(() -> {
                        if (finalHeart) {
                            root.setTouchable(Touchable.enabled);
                            currencyLabel.setVisible(true);
                            Task.Functions.run(onComplete);
                        }
                    })));
                });

                heart.setOrigin(heartGroup.getWidth() / 2f, heartGroup.getHeight() / 2f);
                animWidget.setOrigin(heart.getOriginX(), heart.getOriginY());

                Actor heartActiveImage = new LayoutTable() {{
                    add(animWidget).size(heart.getWidth(), heart.getHeight()).b();
                    animWidget.setVisible(false);
                }};

                heartTable.add(new StackTable() {{
                    add(heart); // Here is the solid heart
                    add(heartActiveImage); // Here is the animation
                }});

                // Each heart falls further than the one before it: i=0 moves -90 and i=1 moves
                // -165, while scaling to 1.7 over 1/6 s.
                float offset = -90 - 75 * i;
                flightActionGroup.add(Actions.run(() -> heart.addAction(
                        Actions.parallel(Actions.moveBy(0, offset, 1 / 6f), Actions.scaleTo(1.7f, 1.7f, 1 / 6f)))));

                // The chain runs these one after another, so the swaps from solid heart to
                // shattering sprite are staggered by i/60 s.
                animationActionGroup.add(Actions.delay((float) i / HEART_SPRITE_NUM, () -> {
                    heart.setVisible(false);
                    animWidget.setPosition(heart.getX() + 3, heart.getY());
                    animWidget.setVisible(true);
                }));
            }

            if (labelAnimation != null) {
                for (int j = 0; j < previousValue - currentValue; j++) {
                    // Example with previousValue 5 and currentValue 3: step j=0 shows 4 and step
                    // j=1 shows 3. After each slide of 25 px the labels swap positions, and the
                    // upper one is reset to the next lower value, never below 0.
                    final int newCount = previousValue - (j + 1);
                    labelAnimation.add(Actions.sequence(Actions.delay(j > 0 ? (frameCount + 1) / HEART_SPRITE_NUM : 0), Actions.parallel(Actions.run(() -> newLabel.addAction(Actions.moveBy(0, -25, frameCount / HEART_SPRITE_NUM))), Actions.run(() -> oldLabel.addAction(Actions.moveBy(0, -25, frameCount / HEART_SPRITE_NUM))), Actions.delay((1 + frameCount) / HEART_SPRITE_NUM, () -> {
                        newLabel.setText(newCount);
                        newLabel.setY(oldLabel.getY());

                        oldLabel.setY(newLabel.getY() + 25);
                        oldLabel.setText(newCount > 0 ? newCount - 1 : 0);
                    }))));
                }
            }


            heartGroup.setVisible(true);
            // Disabled while hearts animate and re-enabled by the final heart's completion.
            root.setTouchable(Touchable.disabled);
            heartGroup.addAction(Actions.sequence(flightActionGroup, Actions.delay(.25f), animationActionGroup));
            if (labelAnimation != null) {
                countGroup.addAction(Actions.delay(1f / 15f, labelAnimation));
            } else {
                // If the amount did not fall below previousValue there is nothing to roll, so the
                // stacked labels are dropped and the normal label comes back at once.
                countGroup.setVisible(false);
                countGroup.clear();
                currencyLabel.setVisible(true);
            }
        } else {
            // Nothing was lost, so the popup completes right away.
            currencyLabel.setVisible(true);
            Task.Functions.run(onComplete);
        }
    }

    /**
     * Returns every piece of animation state to idle. It runs after a heart animation and when
     * root leaves the stage.
     */
    private void reset() {
        animating = false;
        pendingGain = 0;
        currencyLabel.setVisible(true);
        if (heartGroup != null) {
            heartGroup.clear();
        }
        if (countGroup != null) {
            countGroup.clear();
        }
        // Runs a popup completion still waiting on a cut-short animation, so the popup system is
        // not left waiting.
        if (pendingCallback != null) {
            Task.Functions.run(pendingCallback);
            pendingCallback = null;
        }
    }

    private void createRoot() {
        root = new LayoutTable() {
            {
                if (stretched) {
                    // The stretched layout draws a 70 %-opaque header image stretched
                    // horizontally, with a 60-wide button laid over it.
                    ImageWidget bg = A.playHome.HEADER_BUTTON_STRETCH.create();
                    bg.getColor().a = 0.7f;
                    bg.setScaling(Scaling.stretchX);
                    addAll(bg, new LayoutTable() {
                        {
                            add(createButton()).width(60).padLeft(10);
                        }
                    });
                } else {
                    setBackground(transparent ? Fonts.transparent : Fonts.withPadding(Fonts.white, 0, 0, 0, 0.85f));
                    add(createButton()).fill().expand();
                }
            }

            @Override
            protected void onAdded() {
                super.onAdded();

                // All handlers use root as owner, so the single unregister(this) in onRemoved
                // removes every one of them.
                app.getEvents().register(this, Currency.CurrencyRegenChanged.class, CurrencyUtilityActor.this::onCurrencyRefresh);
                app.getEvents().register(this, Currency.CurrencyMaxRegenChanged.class, CurrencyUtilityActor.this::onCurrencyTypeChanged);
                app.getEvents().register(this, Currency.CurrencyOrigin.class, CurrencyUtilityActor.this::playFlyAnimation);
                app.getEvents().register(this, QuestMapNode.NodeEvent.class, e -> {
                    if (e.enabled && currencyType == CurrencyType.PREMIUM) {
                        // A quest node being enabled shows premiumLabel in place of the live
                        // label, for the premium currency only.
                        updateCount(true, 1);
                    }
                });
                app.getEvents().register(this, VisibilityRules.VisibilityEvent.class, e -> {
                    // When premiumLabel is showing, the rule's visibility toggles between it and
                    // currencyLabel. Otherwise, a rule turning visible during an animation sends a
                    // change of 0 to 0, which adds nothing to pendingGain but, for lives, queues
                    // the animation popup again.
                    if (premiumLabel != null && premiumLabel.isVisible()) {
                        updateCount(e.getRule().isVisible(), 1);
                    } else if (e.getRule().isVisible() && animating) {
                        onCurrencyAdded(new Currency.CurrencyLevelChanged(currencyType, 0, 0));
                    }
                });
                app.getEvents().register(this, Currency.CurrencyLevelChanged.class, CurrencyUtilityActor.this::onCurrencyAdded);
            }

            @Override
            protected void onRemoved() {
                super.onRemoved();
                app.getEvents().unregister(this);
                reset();
            }
        };
    }

    private Button createButton() {
        final Button button = new Button() {
            {
                final LabelStyle cStyle = Style.BODY_28;
                // The icon region is chosen by currency id, for example "utility-" followed by the
                // id.
                icon = new ImageWidget(UiAssets.getUiRegion("utility-" + currencyType.getId()));
                icon.setScaling(Scaling.fit);

                // A currency with a regen maximum gets the counting layout with hearts, rolling
                // labels and a countdown; any other gets the fly-icon layout.
                hasCount = currencyType.getMaxRegenAmount() > 0;

                if (hasCount) {
                    a(new Actor[]{new LayoutTable() {{
                                addAll(icon, heartGroup = new LayoutTable() {{
                                    setVisible(false);
                                }}).width(37).pad(0, compact ? -9 : 12, 1, 0);
                            }},
                            new LayoutTable() {{
                                setFillParent(true);
                                addAll(new LayoutTable() {{
                                    add(new NotificationBadge().tint(NotificationBadge.defaultColor)).d().expand();
                                }}, new LayoutTable() {{
                                    addAll(
                                            currencyLabel = new SubscribedCurrencyLabel(currencyType, Style.LABEL_25, 3),
                                            countGroup = new LayoutTable() {{
                                                setClip(true);
                                                setVisible(false);
                                            }}).pad(2, 7, 0, 7).minHeight(25);
                                }}).pad(0, compact ? 30 : 54, compact ? 40 : 20, 0);
                            }},
                            new LayoutTable() {{
                                plusIcon = new ImageWidget(UiAssets.getUiRegion("currencyPlus"));
                                add(plusIcon).pad(compact ? 29 : 20, compact ? 32 : 67, 0, 0);
                            }}});

                    titleLabel = new Label(Strings.regenTimerTitle.toUpperCase(), cStyle, NewFontRenderer.Fitting.FIT);
                    countdownLabel = new CountdownLabel(currencyType.getNextRegen(), cStyle, TimeUtils.TimeStyle.FULL);

                    // Compact uses padding 15 left and 11 right; the full size uses 5 and 21. Both
                    // add up to 26.
                    float init = compact ? 15 : 5;
                    float width = 26 - init;

                    a(new Actor[]{titleLabel, countdownLabel}).pad(0, init, compact ? 5 : 1, width).height(65);
                } else {
                    a(new Actor[]{new LayoutTable() {{
                                flyIcon = new ImageWidget(icon.getDrawable());
                                addAll(icon, flyIcon).width(37).pad(0, -9, 1, 0);
                                flyIcon.setVisible(false);
                            }},
                            new LayoutTable() {{
                                plusIcon = new ImageWidget(UiAssets.getUiRegion("currencyPlus"));
                                add(plusIcon).pad(compact ? 29 : 18, compact ? 32 : 46, 0, 0);
                            }}});

                    // Compact uses padding 15 left and 5 right; the full size uses 12 and 8. Both
                    // add up to 20.
                    float offset = compact ? 15 : 12;
                    float padding = compact ? 5 : 1;

                    a(new Actor[]{currencyLabel = new SubscribedCurrencyLabel(currencyType, cStyle, 9),
                            countGroup = new LayoutTable() {{
                                add(premiumLabel = new Label(cStyle) {{
                                    setVisible(false);
                                }});
                            }}}).pad(0, offset, padding, 20 - offset);
                }

                // Keeps the plus icon's visibility in step with the countdown whenever the label
                // changes.
                currencyLabel.setCallback(CurrencyUtilityActor.this::refresh);

                setTouchable(Touchable.enabled);

                a((Actor.a) () -> CurrencyPurchaseFlow.ensureCurrency(currencyType));
                refresh();
            }

            @Override
            protected void a(Button.ButtonState newState) {
                float targetOpacity;
                // Pressed or checked states dim the whole button to 30 % opacity; every other
                // state restores it to full.
                switch (newState) {
                    case DOWN:
                    case CHECKED:
                        targetOpacity = 0.3f;
                        break;
                    default:
                        targetOpacity = 1f;
                }
                e(false);
                getColor().a = targetOpacity;
            }
        };
        return button;
    }

    /** Builds move actions along the circular arc through the three given points. */
    private Action[] createArcPoints(final Vector2 startPoint, final Vector2 midPoint, final Vector2 endPoint, final int numPoints, final float duration) {

        // Finds the centre of the circle through the three points by solving the two
        // perpendicular-bisector equations. theta is their determinant, so collinear points make
        // it zero and the centre infinite or NaN.
        final double k1 = Math.pow(midPoint.x, 2) + Math.pow(midPoint.y, 2);
        final double k2 = (Math.pow(startPoint.x, 2) + Math.pow(startPoint.y, 2) - k1) / 2.0;
        final double k3 = (k1 - Math.pow(endPoint.x, 2) - Math.pow(endPoint.y, 2)) / 2.0;
        final double theta = ((startPoint.x - midPoint.x) * (midPoint.y - endPoint.y)) - ((midPoint.x - endPoint.x) * (startPoint.y - midPoint.y));
        final double invTheta = 1.0 / theta;

        final double cX = (((midPoint.y - endPoint.y) * k2) - ((startPoint.y - midPoint.y) * k3)) * invTheta;
        final double cY = (((startPoint.x - midPoint.x) * k3) - ((midPoint.x - endPoint.x) * k2)) * invTheta;


        final Vector2 origin = new Vector2((float) cX, (float) cY);
        final double radiusSquare = Math.pow(midPoint.x - cX, 2) + Math.pow(midPoint.y - cY, 2);
        final double radius = Math.sqrt(radiusSquare);

        final double fromAngle = Math.atan2(startPoint.y - origin.y, startPoint.x - origin.x);
        final double toAngle = Math.atan2(endPoint.y - origin.y, endPoint.x - origin.x);

        final Vector2[] allPoints = new Vector2[numPoints];
        final Double[] arcArray = new Double[numPoints - 2];

        // A difference above pi makes the angles step downward; theta2 takes the shorter sweep,
        // min(diff, 2π − diff), and splits it into numPoints − 1 equal steps.
        double angleDiff = toAngle - fromAngle;
        boolean counterclockwise = angleDiff > Math.PI;
        final double theta2 = Math.min(angleDiff, 2 * Math.PI - angleDiff);
        final Double increment = theta2 / (numPoints - 1);

        // With 5 points there are 3 interior angles: fromAngle, fromAngle plus one increment, and
        // fromAngle plus two increments.
        for (int i = 0; i < arcArray.length; i++) {
            if (counterclockwise) {
                arcArray[i] = fromAngle - (i * increment);
            } else {
                arcArray[i] = fromAngle + (i * increment);
            }
        }

        allPoints[0] = startPoint;
        allPoints[allPoints.length - 1] = endPoint;

        for (int arrayIndex = 1; arrayIndex < numPoints - 1; arrayIndex++) {
            final Vector2 point = new Vector2();
            point.x = (float) (origin.x + (radius * Math.cos(arcArray[arrayIndex - 1])));
            point.y = (float) (origin.y + (radius * Math.sin(arcArray[arrayIndex - 1])));

            allPoints[arrayIndex] = point;
        }

        final Action[] arrActions = new Action[numPoints];
        // The actions go to allPoints[0] through allPoints[numPoints-2], then the last action goes
        // to endPoint. Each lasts duration/numPoints, so together they take the whole duration.
        for (int pointIndex = 0; pointIndex < allPoints.length - 1; pointIndex++) {
            final float xNext = allPoints[pointIndex].x;
            final float yNext = allPoints[pointIndex].y;
            arrActions[pointIndex] = Actions.moveTo(xNext, yNext, duration / numPoints);
        }

        arrActions[arrActions.length - 1] = Actions.moveTo(endPoint.x, endPoint.y, duration / numPoints);

        return arrActions;
    }

    private void onCurrencyTypeChanged(Currency.CurrencyMaxRegenChanged event) {
        CurrencyType type = event.currency;
        boolean hasMaxRegen = type.getMaxRegenAmount() > 0;
        if (currencyType == type) {
            // Rebuilds only when the currency gains or loses a regen maximum relative to the
            // current layout. For example, a maximum dropping to 0 while hasCount is true swaps to
            // the fly-icon layout, and createButton updates hasCount for the next event.
            if (root != null && ((hasCount && !hasMaxRegen) || (!hasCount && hasMaxRegen))) {
                root.clear();
                root.add(createButton());
            }
        }
    }

    private void updateCount(boolean visible, int count) {
        switch (currencyType) {
            case LIVES:
                // Lives swap the normal label for two stacked labels: the current amount on top
                // and current minus count below, which playHeartBreakAnimation later rolls.
                currencyLabel.setVisible(false);
                countGroup.setVisible(true);
                countGroup.clear();
                Label label = new Label(Style.LABEL_25);
                Label secondLabel = new Label(Style.LABEL_25);
                int currentValue = app.getCurrencyManager().getCurrency(currencyType);
                label.setText(currentValue);
                secondLabel.setText(currentValue - count);

                countGroup.add(label).padRight(-25).row();
                countGroup.add(secondLabel).row();
                break;
            case PREMIUM:
                if (premiumLabel != null) {
                    // Skipped only when asked to show premiumLabel while it is already visible;
                    // hiding always goes through.
                    if (!visible || !premiumLabel.isVisible()) {
                        currencyLabel.setVisible(!visible);
                        premiumLabel.setVisible(visible);

                        if (premiumLabel.isVisible()) {
                            if (textBuffer == null) {
                                textBuffer = new StringBuffer();
                            }
                            premiumLabel.setText((CharSequence) currencyLabel.getText(textBuffer));
                        }
                    }
                }
                break;
            default:
        }
    }

    private void onCurrencyRefresh(Currency.CurrencyRegenChanged event) {
        // Regen events for other currencies are ignored.
        if (currencyType == event.currency) {
            refresh();
        }
    }
}
