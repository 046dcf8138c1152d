/*
 * Builds six slider panels that tune camera, launch, acceleration, disc, target and reticle
 * values, with buttons to page between them and to reset them. Each slider holds an integer equal
 * to a setting times a fixed step of 1, 10 or 100. Its listener divides by that step, shows the
 * result in the paired label and writes it into the shared LevelSettings or the HitEvaluation
 * thresholds. The page index runs from 0 to the panel count, where the count itself means no
 * panel, and changePage wraps it in both directions. addToStage must run first, because it sets
 * the stage the builders read and creates every slider later code uses.
 */
package com.quaderio;

import static com.quaderio.UiStyles.gold;
import static com.quaderio.UiStyles.green;
import static com.quaderio.UiStyles.simpleLabelStyle;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.catchgame.play.game.disc.hit.HitEvaluation;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.ui.widget.EnergySlider;

public class CameraGravityPanelsScreen {
    /**
     * Holds the six panels; currentIndex is compared against its size, and the index equal to that
     * size marks the page with no panel.
     */
    private Array<LayoutTable> panels = new Array();
    /**
     * Every listener and resetPage write into the objects reached through this reference by
     * calling setters or assigning fields, rather than keeping values of their own.
     */
    private LevelSettings settings;

    /**
     * Each slider below is paired with the label after it, which shows the slider's integer
     * divided by that row's step. All of them are assigned inside the create*Panel builders and
     * then read by the bind* methods and resetPage, so they stay null until addToStage has run.
     */
    private EnergySlider heightSlider;
    private Label heightValue;
    private EnergySlider fovSlider;
    private Label fovValue;
    private EnergySlider lookAtSlider;
    private Label lookAtValue;
    private EnergySlider rotationSlider;
    private Label rotationValue;
    private EnergySlider zSlider;
    private Label zValue;
    private EnergySlider flingXSlider;
    private Label flingXValue;
    private EnergySlider flingYSlider;
    private Label flingYValue;
    private EnergySlider velocityXSlider;
    private Label velocityXValue;
    private EnergySlider velocityYSlider;
    private Label velocityYValue;
    private EnergySlider velocityZSlider;
    private Label velocityZValue;
    private EnergySlider gravitySlider;
    private Label gravityValue;
    private EnergySlider horizontalSlider;
    private Label horizontalValue;
    private EnergySlider tiltAngleSlider;
    private Label tiltAngleValue;
    private EnergySlider ySlider;
    private Label yValue;
    private EnergySlider followSlider;
    private Label followValue;
    private EnergySlider sparklesSlider;
    private Label sparklesValue;
    private EnergySlider floorRadiusSlider;
    private Label floorRadiusValue;
    private EnergySlider targetSizeSlider;
    private Label targetSizeValue;
    private EnergySlider targetZSlider;
    private Label targetZValue;
    private EnergySlider curveSlider;
    private Label curveValue;
    private EnergySlider minSizeSlider;
    private Label minSizeValue;
    private EnergySlider raterSlider;
    private Label rateValue;
    private EnergySlider greatSlider;
    private Label greatValue;
    private EnergySlider perfectSlider;
    private Label perfectValue;

    /**
     * Stored by addToStage before any builder runs, because the builders place their widgets using
     * its l() and h() values.
     */
    private Stage stage;

    private LayoutTable cameraPanel;
    private LayoutTable flingPanel;
    private LayoutTable gravityPanel;
    private LayoutTable discPanel;
    private LayoutTable floorPanel;
    private LayoutTable curvePanel;

    private TextButton previousButton;
    private TextButton nextButton;
    private TextButton resetButton;
    /**
     * Ranges from 0 to panels.size inclusive. The value panels.size means no panel is shown, and
     * modeName returns an empty string for it.
     */
    private int currentIndex;
    private Label modeLabel;

    public CameraGravityPanelsScreen(LevelSettings settings) {
        this.settings = settings;
    }

    /**
     * The stage is stored before any create call because those methods read it when they position
     * their widgets.
     */
    public void addToStage(Stage stage) {
        this.stage = stage;
        stage.a(createHiddenSlider());
        stage.a(createPreviousButton());
        stage.a(createNextButton());
        stage.a(createModeLabel());
        stage.a(createResetButton());
        stage.a(createResetAllButton());
        // Keep the panel builders in this order: modeName and resetPage number the pages Camera 0,
        // Launch 1, Acceleration 2, Disc 3, Target 4 and Reticle 5.
        stage.a(createCameraPanel());
        stage.a(createFlingPanel());
        stage.a(createGravityPanel());
        stage.a(createDiscPanel());
        stage.a(createFloorPanel());
        stage.a(createCurvePanel());

        // With six panels this sets the index to 6, so the first Next press wraps it to 0 (Camera)
        // and the first Previous press to 5 (Reticle).
        currentIndex = panels.size;//start with no panel shown
        // Runs after the index is set so that the buttons are named for pages 5 and 0.
        updateNavButtons();
    }

    //placeholder slider placed off-screen
    private Actor createHiddenSlider() {
        // Minimum, maximum and value are all 0, following the (min, max, value) argument order
        // used by the panel sliders.
        EnergySlider energySlider = new EnergySlider(0,0,0);
        energySlider.c(-100,-100);
        return energySlider;
    }

    private Actor createPreviousButton() {
        previousButton = new TextButton("", SkinAssets.TextButtonStyles.mediumGrayStyle);
        previousButton.a(Touchable.enabled);
        previousButton.a(() -> {
            // Passing true makes changePage step the page index down by one; the Next button
            // passes false to step it up.
            changePage(true);
        });
        // The Previous, Next, Reset and Reset All buttons share one x offset and differ only in
        // their vertical offsets of 80, 180, 440 and 540.
        previousButton.c(stage.l() - 140, stage.h() - 80);
        previousButton.e(120,60);
        return previousButton;
    }

    private Actor createNextButton() {
        nextButton = new TextButton("", SkinAssets.TextButtonStyles.mediumGrayStyle);
        nextButton.a(Touchable.enabled);
        nextButton.a(() -> {
            changePage(false);
        });
        nextButton.c(stage.l() - 140, stage.h() - 180);
        nextButton.e(120,60);
        return nextButton;
    }

    private Actor createModeLabel() {
        modeLabel = new Label(UiStyles.simpleLabelStyle(30, UiStyles.white));
        modeLabel.setAlign(TextAlign.CENTER);
        modeLabel.c(stage.l() - 80, stage.h() - 100);
        return modeLabel;
    }

    private Actor createResetButton() {
        resetButton = new TextButton("Reset", SkinAssets.TextButtonStyles.mediumGrayStyle);
        resetButton.a(Touchable.enabled);
        resetButton.a(() -> {
            // Reads currentIndex at click time. On the empty page the index equals panels.size,
            // which matches no case in resetPage, so nothing changes.
            resetPage(currentIndex);
        });
        resetButton.c(stage.l() - 140, stage.h() - 180 - 260);
        resetButton.e(120,60);
        return resetButton;
    }

    private Actor createResetAllButton() {
        resetButton = new TextButton("Reset All", SkinAssets.TextButtonStyles.mediumGrayStyle);
        resetButton.a(Touchable.enabled);
        resetButton.a(() -> {
            resetAll();
        });
        resetButton.c(stage.l() - 140, stage.h() - 180 - 260 - 100);
        resetButton.e(120,60);
        return resetButton;
    }

    private Actor createCameraPanel() {
        // One StringBuilder formats every default for this panel's labels, and setLength(0) before
        // each later row clears the previous number.
        StringBuilder stringBuilder = new StringBuilder();
        cameraPanel = new LayoutTable() {
            {
                // Every row follows the same pattern. The label shows the exact default, while the
                // slider starts at default times step cast to int, which truncates toward zero: a
                // height of 2.57 starts the slider at 25, which the listener later shows as 2.5.
                float defaultHeight = settings.getCamera().getHeight();
                stringBuilder.append(defaultHeight);
                e(new Label("Height", simpleLabelStyle(36,gold)));
                int step = 10;
                int min = 0;
                int max = 100;
                int intValue = (int) (defaultHeight * step);
                // Height uses step 10 over 0..100, so it covers 0.0 to 10.0.
                e(heightSlider = new EnergySlider(min, max, intValue)).B(300).e(50);
                e(heightValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                float defaultFov = settings.getCamera().getFov();
                stringBuilder.append(defaultFov);
                e(new Label("FOV", simpleLabelStyle(36,gold)));
                step = 10;
                // The range 200..900 at step 10 covers FOV values from 20.0 to 90.0.
                min = 200;
                max = 900;
                intValue = (int) (defaultFov * step);
                e(fovSlider = new EnergySlider(min, max, intValue)).e(50);
                e(fovValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                float defaultLookAt = settings.getCamera().getLookAt();
                stringBuilder.append(defaultLookAt);
                e(new Label("LookAt", simpleLabelStyle(36,gold)));
                // LookAt uses step 100, so 250..750 covers 2.50 to 7.50.
                step = 100;
                min = 250;
                max = 750;
                intValue = (int) (defaultLookAt * step);
                e(lookAtSlider = new EnergySlider(min, max, intValue)).e(50);
                e(lookAtValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                float defaultZ = settings.getCamera().getZ();
                // Z has its sign flipped on the slider and the label. A camera Z of 2.0 shows as
                // -2.0 and starts the slider at -20, so the range -50..-10 spans camera Z from 5.0
                // down to 1.0.
                stringBuilder.append(-defaultZ);
                e(new Label("Z", simpleLabelStyle(36,gold)));
                step = 10;
                min = -50;
                max = -10;
                intValue = (int) (-defaultZ * step);
                e(zSlider = new EnergySlider(min, max, intValue)).e(50);
                e(zValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                float defaultRotation = settings.getCamera().getRotation();
                // Rotation is offset by 180: a camera rotation of 270 shows as 90 and starts the
                // slider at 90, so the 0..360 range maps to camera rotations 180..540.
                stringBuilder.append(defaultRotation - 180);
                e(new Label("ROT", simpleLabelStyle(36,gold)));
                step = 1;
                min = 0;
                max = 360;
                intValue = (int) ((defaultRotation - 180) * step);
                e(rotationSlider = new EnergySlider(min, max, intValue)).e(50);
                e(rotationValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();
                
                heightSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                fovSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                lookAtSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                zSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                rotationSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
            }
        };
        cameraPanel.c(220, stage.h() - 135);
        cameraPanel.a(false);
        // Binding has to come after construction, because the slider fields are assigned inside
        // the anonymous table's initializer and are null before it runs.
        bindCameraSliders();
        panels.a(cameraPanel);
        return cameraPanel;
    }

    private void bindCameraSliders() {
        // Each camera listener divides the slider integer by its row's step (25 becomes 2.5),
        // updates the label, calls the setter and then calls update(). The listeners of the other
        // panels write their values without any update call.
        heightSlider.addListener((val, both) -> {
            float height = val;
            height = height / 10.0f;
            heightValue.setText(height);
            settings.getCamera().setHeight(height);
            settings.getCamera().update();
        });

        fovSlider.addListener((val, both) -> {
            float fov = val;
            fov = fov / 10.0f;
            fovValue.setText(fov);
            settings.getCamera().setFov(fov);
            settings.getCamera().update();
        });

        lookAtSlider.addListener((val, both) -> {
            float lookat = val;
            lookat = lookat / 100.0f;
            lookAtValue.setText(lookat);
            settings.getCamera().setLookAt(lookat);
            settings.getCamera().update();
        });

        rotationSlider.addListener((val, both) -> {
            // Rotation uses step 1, so the integer is used without division.
            int rotation = val;
            rotationValue.setText(rotation);
            // Reverses the -180 applied when the slider was built, so slider 90 stores rotation
            // 270.
            settings.getCamera().setRotation(rotation + 180);//offset
            settings.getCamera().update();
        });

        zSlider.addListener((val, both) -> {
            float z = val;
            z = z / 10.0f;
            zValue.setText(z);
            // Negated back, so slider -20 gives z -2.0 and then setZ(2.0), matching the sign flip
            // at construction.
            settings.getCamera().setZ(-z);
            settings.getCamera().update();
        });

    }

    private Actor createFlingPanel() {
        StringBuilder stringBuilder = new StringBuilder();
        flingPanel = new LayoutTable() {
            {
                // All five launch rows use step 10 over 0..100, which covers 0.0 to 10.0.
                float defaultFlingX = settings.getGameplay().getLaunch().getFling().x;
                stringBuilder.append(defaultFlingX);
                e(new Label("FlingX", simpleLabelStyle(36,gold)));
                int step = 10;
                int min = 0;
                int max = 100;
                int intValue = (int) (defaultFlingX * step);
                e(flingXSlider = new EnergySlider(min, max, intValue)).B(300).e(50);
                e(flingXValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                float defaultFlingY = settings.getGameplay().getLaunch().getFling().y;
                stringBuilder.append(defaultFlingY);
                e(new Label("FlingY", simpleLabelStyle(36,gold)));
                step = 10;
                min = 0;
                max = 100;
                intValue = (int) (defaultFlingY * step);
                e(flingYSlider = new EnergySlider(min, max, intValue)).e(50);
                e(flingYValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                float defaultVelocityX = settings.getGameplay().getLaunch().getVelocity().x;
                stringBuilder.append(defaultVelocityX);
                e(new Label("VelocityX", simpleLabelStyle(36,gold)));
                step = 10;
                min = 0;
                max = 100;
                intValue = (int) (defaultVelocityX * step);
                e(velocityXSlider = new EnergySlider(min, max, intValue)).e(50);
                e(velocityXValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                float defaultVelocityY = settings.getGameplay().getLaunch().getVelocity().y;
                stringBuilder.append(defaultVelocityY);
                e(new Label("VelocityY", simpleLabelStyle(36,gold)));
                step = 10;
                min = 0;
                max = 100;
                intValue = (int) (defaultVelocityY * step);
                e(velocityYSlider = new EnergySlider(min, max, intValue)).e(50);
                e(velocityYValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                float defaultVelocityZ = settings.getGameplay().getLaunch().getVelocity().z;
                stringBuilder.append(defaultVelocityZ);
                e(new Label("VelocityZ", simpleLabelStyle(36,gold)));
                step = 10;
                min = 0;
                max = 100;
                intValue = (int) (defaultVelocityZ * step);
                e(velocityZSlider = new EnergySlider(min, max, intValue)).e(50);
                e(velocityZValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();
                
                flingXSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                flingYSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                velocityXSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                velocityYSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                velocityZSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
            }
        };
        flingPanel.c(225, stage.h() - 135);
        flingPanel.a(false);
        bindFlingSliders();
        panels.a(flingPanel);
        return flingPanel;
    }

    private void bindFlingSliders() {
        flingXSlider.addListener((val, both) -> {
            float flingX = val;
            flingX = flingX / 10.0f;
            flingXValue.setText(flingX);
            // The fling and velocity vectors are written field by field on the objects returned by
            // the getters, with no setter involved.
            settings.getGameplay().getLaunch().getFling().x = flingX;
        });

        flingYSlider.addListener((val, both) -> {
            float flingY = val;
            flingY = flingY / 10.0f;
            flingYValue.setText(flingY);
            settings.getGameplay().getLaunch().getFling().y = flingY;
        });

        velocityXSlider.addListener((val, both) -> {
            float xVel = val;
            xVel = xVel / 10.0f;
            velocityXValue.setText(xVel);
            settings.getGameplay().getLaunch().getVelocity().x = xVel;
        });

        velocityYSlider.addListener((val, both) -> {
            float yVel = val;
            yVel = yVel / 10.0f;
            velocityYValue.setText(yVel);
            settings.getGameplay().getLaunch().getVelocity().y = yVel;
        });

        velocityZSlider.addListener((val, both) -> {
            float zVel = val;
            zVel = zVel / 10.0f;
            velocityZValue.setText(zVel);
            settings.getGameplay().getLaunch().getVelocity().z = zVel;
        });
    }

    private Actor createGravityPanel() {
        StringBuilder stringBuilder = new StringBuilder();
        gravityPanel = new LayoutTable() {
            {
                // The range -150..-50 at step 10 keeps gravity between -15.0 and -5.0, so it is
                // always negative; the reset value -11.5 sits at -115.
                float defaultGravity = settings.getGameplay().getDisc().getGravity();
                stringBuilder.append(defaultGravity);
                e(new Label("Gravity", simpleLabelStyle(36,gold)));
                int step = 10;
                int min = -150;
                int max = -50;
                int intValue = (int) (defaultGravity * step);
                e(gravitySlider = new EnergySlider(min, max, intValue)).B(300).e(50);
                e(gravityValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                float defaultHorizontal = settings.getGameplay().getDisc().getHorizontal();
                stringBuilder.append(defaultHorizontal);
                e(new Label("Horizontal", simpleLabelStyle(36,gold)));
                step = 10;
                // Horizontal covers 1.0 to 20.0 at step 10.
                min = 10;
                max = 200;
                intValue = (int) (defaultHorizontal * step);
                e(horizontalSlider = new EnergySlider(min, max, intValue)).e(50);
                e(horizontalValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();
                
                gravitySlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                horizontalSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
            }
        };
        gravityPanel.c(230, stage.h() - 65);
        gravityPanel.a(false);
        bindGravitySliders();
        panels.a(gravityPanel);
        return gravityPanel;
    }

    private void bindGravitySliders() {
        gravitySlider.addListener((val, both) -> {
            float gravity = val;
            gravity = gravity / 10.0f;
            gravityValue.setText(gravity);
            settings.getGameplay().getDisc().setGravity(gravity);
        });

        horizontalSlider.addListener((val, both) -> {
            float horizontal = val;
            horizontal = horizontal / 10.0f;
            horizontalValue.setText(horizontal);
            settings.getGameplay().getDisc().setHorizontal(horizontal);
        });
    }

    private Actor createDiscPanel() {
        StringBuilder stringBuilder = new StringBuilder();
        discPanel = new LayoutTable() {
            {
                // Y uses step 1, so the slider works directly in whole units from 119 to 500.
                float defaultY = settings.getGameplay().getDisc().getPosition().y;
                stringBuilder.append(defaultY);
                e(new Label("Y", simpleLabelStyle(36,gold)));
                int step = 1;
                int min = 119;
                int max = 500;
                int intValue = (int) (defaultY * step);
                e(ySlider = new EnergySlider(min, max, intValue)).B(300).e(50);
                e(yValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                float defaultSparkles = settings.getGameplay().getDisc().getSparkles();
                stringBuilder.append(defaultSparkles);
                e(new Label("Sparkles", simpleLabelStyle(36,gold)));
                // Sparkles uses step 100 over 0..100, which covers 0.00 to 1.00.
                step = 100;
                min = 0;
                max = 100;
                intValue = (int) (defaultSparkles * step);
                e(sparklesSlider = new EnergySlider(min, max, intValue)).e(50);
                e(sparklesValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                float defaultFollow = settings.getGameplay().getDisc().getFollow();
                stringBuilder.append(defaultFollow);
                e(new Label("Follow", simpleLabelStyle(36,gold)));
                step = 10;
                // Follow covers 15.0 to 100.0 at step 10.
                min = 150;
                max = 1000;
                intValue = (int) (defaultFollow * step);
                e(followSlider = new EnergySlider(min, max, intValue)).e(50);
                e(followValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                float defaultTilt = settings.getGameplay().getDisc().getTiltAngle();
                stringBuilder.append(defaultTilt);
                e(new Label("Tilt Angle", simpleLabelStyle(36,gold)));
                step = 10;
                // Tilt angle covers 75.0 to 110.0 at step 10; the reset value 88.2 sits at 882.
                min = 750;
                max = 1100;
                intValue = (int) (defaultTilt * step);
                e(tiltAngleSlider = new EnergySlider(min, max, intValue)).e(50);
                e(tiltAngleValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();
                
                ySlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                sparklesSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                followSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                tiltAngleSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
            }
        };
        discPanel.c(225, stage.h() - 110);
        discPanel.a(false);
        bindDiscSliders();
        panels.a(discPanel);
        return discPanel;
    }

    private void bindDiscSliders() {
        ySlider.addListener((val, both) -> {
            // With step 1 the slider integer goes unchanged into the label and into setY.
            int y = val;
            yValue.setText(y);
            settings.getGameplay().getDisc().setY(y);
        });

        sparklesSlider.addListener((val, both) -> {
            float sparkles = val;
            sparkles = sparkles / 100.0f;
            sparklesValue.setText(sparkles);
            settings.getGameplay().getDisc().setSparkles(sparkles);
        });

        followSlider.addListener((val, both) -> {
            float follow = val;
            follow = follow / 10.0f;
            followValue.setText(follow);
            settings.getGameplay().getDisc().setFollow(follow);
        });

        tiltAngleSlider.addListener((val, both) -> {
            float tiltAngle = val;
            tiltAngle = tiltAngle / 10.0f;
            tiltAngleValue.setText(tiltAngle);
            settings.getGameplay().getDisc().setTiltAngle(tiltAngle);
        });
    }

    private Actor createFloorPanel() {
        StringBuilder stringBuilder = new StringBuilder();
        floorPanel = new LayoutTable() {
            {
                float defaultFloorRadius = settings.getGameplay().getTarget().getFloorRadius();
                stringBuilder.append(defaultFloorRadius);
                e(new Label("FloorRadius", simpleLabelStyle(36,gold)));
                // Floor radius uses step 100, so 10..200 covers 0.10 to 2.00; the reset value 0.67
                // sits at 67.
                int step = 100;
                int min = 10;
                int max = 200;
                int intValue = (int) (defaultFloorRadius * step);
                e(floorRadiusSlider = new EnergySlider(min, max, intValue)).B(300).e(50);
                e(floorRadiusValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                // Only the x component of the target size is read for the default. The listener
                // passes the same number as both arguments to f.
                float defaultTargetSize = settings.getGameplay().getTarget().getTargetSize().x;
                stringBuilder.append(defaultTargetSize);
                e(new Label("TargetSize", simpleLabelStyle(36,gold)));
                step = 10;
                // Target size covers 1.0 to 3.0 at step 10.
                min = 10;
                max = 30;
                intValue = (int) (defaultTargetSize * step);
                e(targetSizeSlider = new EnergySlider(min, max, intValue)).e(50);
                e(targetSizeValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                float defaultTargetZ = settings.getGameplay().getTarget().getTargetZ();
                stringBuilder.append(defaultTargetZ);
                e(new Label("TargetZ", simpleLabelStyle(36,gold)));
                step = 10;
                // Target Z covers 1.0 to 10.0 at step 10.
                min = 10;
                max = 100;
                intValue = (int) (defaultTargetZ * step);
                e(targetZSlider = new EnergySlider(min, max, intValue)).e(50);
                e(targetZValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();
                
                floorRadiusSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                targetSizeSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                targetZSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
            }
        };
        floorPanel.c(235, stage.h() - 85);
        floorPanel.a(false);
        bindFloorSliders();
        panels.a(floorPanel);
        return floorPanel;
    }

    private void bindFloorSliders() {
        floorRadiusSlider.addListener((val, both) -> {
            float floorRadius = val;
            floorRadius = floorRadius / 100.0f;
            floorRadiusValue.setText(floorRadius);
            settings.getGameplay().getTarget().setFloorRadius(floorRadius);
        });

        targetSizeSlider.addListener((val, both) -> {
            float targetSize = val;
            targetSize = targetSize / 10.0f;
            targetSizeValue.setText(targetSize);
            settings.getGameplay().getTarget().getTargetSize().f(targetSize, targetSize);
        });

        targetZSlider.addListener((val, both) -> {
            float targetZ = val;
            targetZ = targetZ / 10.0f;
            targetZValue.setText(targetZ);
            settings.getGameplay().getTarget().setTargetZ(targetZ);
        });

    }

    private Actor createCurvePanel() {
        StringBuilder stringBuilder = new StringBuilder();
        curvePanel = new LayoutTable() {
            {
                // The curve row has no numeric default. The slider starts at 0, and its positions
                // 0 to 3 stand for linear, pow2, pow2In and pow3, while the label names the curve
                // currently held in settings through curveName.
                Interpolation defaultInterp = settings.getGameplay().getReticle().getCurve();
                e(new Label("Curve", simpleLabelStyle(36,gold)));
                int min = 0;
                int max = 3;
                int intValue = 0;
                e(curveSlider = new EnergySlider(min, max, intValue)).B(300).e(50);
                e(curveValue = new Label(curveName(defaultInterp), simpleLabelStyle(36, green))).v();

                // Nothing was appended for the curve row, so this clear leaves the builder empty,
                // as it already was.
                stringBuilder.setLength(0);
                float defaultMinSize = settings.getGameplay().getReticle().getMinSize();
                stringBuilder.append(defaultMinSize);
                e(new Label("MinSize", simpleLabelStyle(36,gold)));
                // MinSize uses step 100, so 10..65 covers 0.10 to 0.65.
                int step = 100;
                min = 10;
                max = 65;
                intValue = (int) (defaultMinSize * step);
                e(minSizeSlider = new EnergySlider(min, max, intValue)).e(50);
                e(minSizeValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                float defaultRate = settings.getGameplay().getReticle().getRate();
                stringBuilder.append(defaultRate);
                e(new Label("Rate", simpleLabelStyle(36,gold)));
                step = 100;
                // Rate covers 0.10 to 1.00 at step 100.
                min = 10;
                max = 100;
                intValue = (int) (defaultRate * step);
                e(raterSlider = new EnergySlider(min, max, intValue)).e(50);
                e(rateValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                // Great and Perfect read their defaults from the HitEvaluation constants rather
                // than from settings. Both share the 5..100 range at step 100, which covers 0.05
                // to 1.00.
                float defaultGreat = HitEvaluation.GREAT.getThreshold();
                stringBuilder.append(defaultGreat);
                e(new Label("Great", simpleLabelStyle(36,gold)));
                step = 100;
                min = 5;
                max = 100;
                intValue = (int) (defaultGreat * step);
                e(greatSlider = new EnergySlider(min, max, intValue)).e(50);
                e(greatValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();

                stringBuilder.setLength(0);
                float defaultPerfect = HitEvaluation.PERFECT.getThreshold();
                stringBuilder.append(defaultPerfect);
                e(new Label("Perfect", simpleLabelStyle(36,gold)));
                step = 100;
                min = 5;
                max = 100;
                intValue = (int) (defaultPerfect * step);
                e(perfectSlider = new EnergySlider(min, max, intValue)).e(50);
                e(perfectValue = new Label(stringBuilder.toString(), simpleLabelStyle(36, green))).v();
                
                curveSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                minSizeSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                raterSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                greatSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
                perfectSlider.setStyle(EnergySlider.SliderStyle.PLAIN);
            }
        };
        curvePanel.c(235, stage.h() - 135);
        curvePanel.a(false);
        bindCurveSliders();
        panels.a(curvePanel);
        return curvePanel;
    }

    private void bindCurveSliders() {
        curveSlider.addListener((val, both) -> {
            // pow3 is the fallback, so position 3 and any value outside 0..2 select pow3.
            Interpolation interp = Interpolation.pow3;
            switch (val) {
                case 0:
                    interp = Interpolation.linear;
                    break;
                case 1:
                    interp = Interpolation.pow2;
                    break;
                case 2:
                    interp = Interpolation.pow2In;
                    break;
            }
            curveValue.setText(curveName(interp));
            // The Interpolation instance itself is stored, and curveName later matches it by
            // reference.
            settings.getGameplay().getReticle().setCurve(interp);
        });

        minSizeSlider.addListener((val, both) -> {
            float minSize = val;
            minSize = minSize / 100.0f;
            minSizeValue.setText(minSize);
            settings.getGameplay().getReticle().setMinSize(minSize);
        });

        raterSlider.addListener((val, both) -> {
            float rate = val;
            rate = rate / 100.0f;
            rateValue.setText(rate);
            settings.getGameplay().getReticle().setRate(rate);
        });

        greatSlider.addListener((val, both) -> {
            float greatRate = val;
            greatRate = greatRate / 100.0f;
            greatValue.setText(greatRate);
            // The threshold is written to the HitEvaluation.GREAT constant, which is not part of
            // the LevelSettings passed to this screen, and PERFECT is handled the same way below.
            HitEvaluation.GREAT.setThreshold(greatRate);
        });

        perfectSlider.addListener((val, both) -> {
            float pRate = val;
            pRate = pRate / 100.0f;
            perfectValue.setText(pRate);
            HitEvaluation.PERFECT.setThreshold(pRate);
        });
    }

    /**
     * When left is true the index steps back. The outgoing panel is acted on only when the index
     * names a real panel, since index panels.size has no entry.
     */
    private void changePage(boolean left) {
        if (currentIndex != panels.size) {// a panel is currently shown
            LayoutTable toHide = panels.b(currentIndex);
            toHide.a(false);
        }

        // The pre-decrement and pre-increment only produce the new value; the result equals
        // currentIndex minus or plus one.
        currentIndex = left ? --currentIndex : ++currentIndex;
        //clamp to keep menu circular
        currentIndex = currentIndex > panels.size ? 0 : currentIndex < 0 ? panels.size : currentIndex;

        //index == panels.size means no panel is shown
        if (currentIndex != panels.size) {
            LayoutTable toPage = panels.b(currentIndex);
            toPage.a(true);
        }

        // The mode label shows the current page's name and is empty on the no-panel page; the
        // buttons are then renamed for the new neighbours.
        modeLabel.setText(modeName(currentIndex));
        updateNavButtons();
    }

    /**
     * Compares by reference against the four Interpolation constants the curve slider can choose,
     * so any other instance yields "unknown".
     */
    private String curveName(Interpolation interp) {
        if (interp == Interpolation.linear) {
            return "linear";
        } else if (interp == Interpolation.pow2) {
            return "pow2";
        } else if (interp == Interpolation.pow2In) {
            return "pow2In";
        } else if (interp == Interpolation.pow3) {
            return "pow3";
        }
        return "unknown";
    }

    /**
     * Each button is given the name of the page it leads to, using the same wrap rule as
     * changePage. On page 0, for example, Previous gets "" (the empty page 6) and Next gets
     * "Launch".
     */
    private void updateNavButtons() {
        int prevIndex = currentIndex - 1;
        int nextIndex = currentIndex + 1;
        //clamp to keep menu circular
        prevIndex = prevIndex < 0 ? panels.size : prevIndex;
        nextIndex = nextIndex > panels.size ? 0 : nextIndex;
        previousButton.c(modeName(prevIndex));
        nextButton.c(modeName(nextIndex));
    }

    private void resetAll() {
        // Resets pages 0 to panels.size - 1 in turn; the empty page index is not included.
        for(int i = 0; i < panels.size; i++) {
            resetPage(i);
        }
    }

    /**
     * Restores fixed values page by page. Each entry sets the slider integer, the label and the
     * setting separately, so the three must agree through the row's step (FOV slider 475 at step
     * 10 is 47.5).
     */
    private void resetPage(int index) {
        switch (index) {
            case 0:
                heightSlider.setValue(20);
                heightValue.setText(2.0d);
                settings.getCamera().setHeight(2.0f);

                fovSlider.setValue(475);
                fovValue.setText(47.5d);
                settings.getCamera().setFov(47.5f);

                lookAtSlider.setValue(500);
                lookAtValue.setText(5.0d);
                settings.getCamera().setLookAt(5.0f);

                rotationSlider.setValue(0);
                rotationValue.setText(0);
                // Camera rotation 180 pairs with slider 0 because of the 180 offset.
                settings.getCamera().setRotation(180);

                // Slider -20 and label -2.0 pair with camera Z 2.0 because of the sign flip.
                zSlider.setValue(-20);
                zValue.setText(-2.0d);
                settings.getCamera().setZ(2.0f);

                // The camera is updated once after all five setters, whereas the camera listeners
                // call update after each change.
                settings.getCamera().update();
                break;
            case 1:
                flingXSlider.setValue(80);
                flingXValue.setText(8.0d);
                settings.getGameplay().getLaunch().getFling().x = 8.0f;

                flingYSlider.setValue(100);
                flingYValue.setText(10.0d);
                settings.getGameplay().getLaunch().getFling().y = 10.0f;

                velocityXSlider.setValue(20);
                velocityXValue.setText(2.0d);
                settings.getGameplay().getLaunch().getVelocity().x = 2.0f;

                velocityYSlider.setValue(40);
                velocityYValue.setText(4.0d);
                settings.getGameplay().getLaunch().getVelocity().y = 4.0f;

                velocityZSlider.setValue(70);
                velocityZValue.setText(7.0d);
                settings.getGameplay().getLaunch().getVelocity().z = 7.0f;
                break;
            case 2:
                gravitySlider.setValue(-115);
                gravityValue.setText(-11.5d);
                settings.getGameplay().getDisc().setGravity(-11.5f);

                horizontalSlider.setValue(45);
                horizontalValue.setText(4.5d);
                settings.getGameplay().getDisc().setHorizontal(4.5f);
                break;
            case 3:
                // Y uses step 1, so the slider, the label and the setting all take 201.
                ySlider.setValue(201);
                yValue.setText(201);
                settings.getGameplay().getDisc().setY(201);

                sparklesSlider.setValue(40);
                sparklesValue.setText(0.4d);
                settings.getGameplay().getDisc().setSparkles(0.4f);

                followSlider.setValue(180);
                followValue.setText(18.0d);
                settings.getGameplay().getDisc().setFollow(18.0f);

                tiltAngleSlider.setValue(882);
                tiltAngleValue.setText(88.2d);
                settings.getGameplay().getDisc().setTiltAngle(88.2f);
                break;
            case 4:
                floorRadiusSlider.setValue(67);
                floorRadiusValue.setText(0.67d);
                settings.getGameplay().getTarget().setFloorRadius(0.67f);

                // Slider 16 at step 10 is 1.6, which is passed as both arguments to f, as in the
                // listener.
                targetSizeSlider.setValue(16);
                targetSizeValue.setText(1.6d);
                settings.getGameplay().getTarget().getTargetSize().f(1.6f, 1.6f);

                targetZSlider.setValue(52);
                targetZValue.setText(5.2d);
                settings.getGameplay().getTarget().setTargetZ(5.2f);
                break;
            case 5:
                // Position 0 is linear in the listener's switch, so the slider, the label and the
                // setting agree.
                curveSlider.setValue(0);
                Interpolation curve = Interpolation.linear;
                curveValue.setText(curveName(curve));
                settings.getGameplay().getReticle().setCurve(curve);

                minSizeSlider.setValue(25);
                minSizeValue.setText(0.25d);
                settings.getGameplay().getReticle().setMinSize(0.25f);

                raterSlider.setValue(50);
                rateValue.setText(0.5d);
                settings.getGameplay().getReticle().setRate(0.5f);

                // The thresholds go back onto the HitEvaluation constants: Great 0.3 (slider 30)
                // and Perfect 0.1 (slider 10), at step 100.
                greatSlider.setValue(30);
                greatValue.setText(0.3d);
                HitEvaluation.GREAT.setThreshold(0.3f);

                perfectSlider.setValue(10);
                perfectValue.setText(0.1d);
                HitEvaluation.PERFECT.setThreshold(0.1f);
                break;
        }
    }

    /**
     * Page numbers match the creation order in addToStage and the cases of resetPage. Any other
     * index, including panels.size, gets an empty name.
     */
    private String modeName(int index) {
        switch (index) {
            case 0:
                return "Camera";
            case 1:
                return "Launch";
            case 2:
                return "Acceleration";
            case 3:
                return "Disc";
            case 4:
                return "Target";
            case 5:
                return "Reticle";
        }
        return ""; // end index shows no panel
    }
}
