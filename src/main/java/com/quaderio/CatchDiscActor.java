/*
 * Draws and animates the catch-game disc as a scene actor, turns touches into calls on the
 * DiscThrowController, and reacts to throw and session events. Touches reach the listener built in
 * createTouchListener, are mirrored and projected to world space, and go to the controller. The
 * controller and the session then call back the listener methods here, which set targetPosition,
 * spinVelocity and the state flags. Each advance step runs the flight, spin, tilt and intro pose
 * updates in that order, and draw reads the resulting position, rotation, scale, currentAngle and
 * spinAngle. Listeners are registered in onShow and removed in onHide.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.animation.KeyframePlayback;
import com.quaderio.catchgame.play.game.disc.hit.HitEvaluation;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CatchDiscActor extends GameActor implements CatchSession.Listener, DiscThrowController.ThrowListener {
    private final TextureRegion discSprite;
    private final DiscThrowController throwController;
    /**
     * position is where the disc is drawn; targetPosition is where the callbacks want it, and
     * updateFlight eases position toward it until release; startPosition is the projected rest
     * point fixed in the constructor.
     */
    private final Vector3 position = new Vector3(), targetPosition = new Vector3(), startPosition, toTarget = new Vector3();
    private final DiscSettings disc;
    private final WorldBatch renderer;
    private boolean dragging;
    private final DecalRenderer renderContext;
    private final InputListener listener;
    /**
     * spinAngle is the in-plane spin in degrees, kept within 360 either way by updateSpin;
     * currentAngle is the eased tilt that updateRotation moves toward targetAngle.
     */
    private float spinAngle, currentAngle;
    /**
     * halted and resolved both stop the touch listener from forwarding input, and this class never
     * clears either of them once set.
     */
    private boolean halted;
    private Image hudBackground;
    private boolean resolved;
    private DiscTrajectory.Path throwResult;
    private float aimProgress;
    /**
     * Depths of the resolved path's start and end, used by updateRotation to turn position.z into
     * aimProgress.
     */
    private float minZ, maxZ;
    private Label hudText;
    private float targetAngle;
    private boolean released;
    private float spinVelocity;
    private ParticleEmitter particles;
    private Group arrows;
    /**
     * Seconds since the hit, compared against keyframe frame numbers divided by frameRate.
     */
    private float flightTime;
    private boolean introFinished;
    private Actor animationPlayer;
    private Vector3 pos = new Vector3();
    private Vector3 startScale = new Vector3(1, 1, 1);
    private Vector3 scale = new Vector3(1, 1, 1);
    private Quaternion rotation = new Quaternion();
    /**
     * Catch flight keyframes, read in pairs by updateFlight; frame numbers must ascend with index
     * for its backward scan to pick the right pair.
     */
    private Array<Keyframe> keyframes = new Array<>();
    private float frameRate = 60f;
    /**
     * Set by startFlight; switches updateFlight from chasing targetPosition to keyframe playback.
     */
    private boolean thrownActive;

    public CatchDiscActor(LevelSettings context, DiscThrowController controller, float verticalOffset, float height) {
        super(context);
        this.throwController = Preconditions.notNull(controller);
        e(verticalOffset, height);
        a(Touchable.enabled);

        renderContext = context.renderer();
        renderer = renderContext.getBatch();
        listener = createTouchListener();
        disc = context.config().disc();
        Camera camera = context.renderer().getCamera();
        Vector2 temp = new Vector2();
        // The rest point comes from projecting a screen point onto the rest-depth plane; the
        // projector writes into temp, whose x and y become startPosition, with getRestDepth as z.
        context.projector().project(new Vector2(camera.k / 2f, camera.j - disc.screenPosition().y * camera.j / u()), temp);
        startPosition = new Vector3(temp.x, temp.y, disc.getRestDepth());
        targetPosition.i(position.i(startPosition));
        discSprite = new TextureRegion((Texture) context.asset("game/catch/disc.png"));

        createHud();
        loadParticles();
        // In intro mode onShow does not attach the touch listener; the intro's completion action
        // attaches it instead.
        if (context.flow().isIntro()) {
            playIntro();
            arrows.a(Actions.a(55f / 60f, Actions.c(10f / 60f)));
        }

        // Catch keyframes at 60 frames per second: frame 15 is 0.25 s, and frame 65 is about 1.083
        // s, when updateFlight ends the flight. All of them sit at the catch depth, and the
        // quaternion's w term is cos 45°, about 0.707. The last two frames grow the scale to 2 by
        // 2.5 and then to 3.
        float frontZ = context.config().catching().catchZ();
        keyframes.a(new Keyframe(15, new Vector3(-.625f, 2.125f, frontZ),
                new Quaternion(1f, .05f, -.2f, (float) Math.cos(Math.toRadians(45))), new Vector3(1.45f, 1f, 1f)));
        keyframes.a(new Keyframe(41, new Vector3(-.625f, 2.025f, frontZ),
                new Quaternion(1f, .05f, -.2f, (float) Math.cos(Math.toRadians(45))), new Vector3(1.45f, 1f, 1f)));
        keyframes.a(new Keyframe(47, new Vector3(-.825f, 2.225f, frontZ),
                new Quaternion(1f, .05f, -.2f, (float) Math.cos(Math.toRadians(45))), new Vector3(1.45f, 1f, 1f)));
        keyframes.a(new Keyframe(51, new Vector3(-.85f, 1.75f, frontZ),
                new Quaternion(1f, .05f, -.2f, (float) Math.cos(Math.toRadians(45))), new Vector3(1.45f, 1f, 1f)));
        keyframes.a(new Keyframe(57, new Vector3(-.875f, 1.125f, frontZ),
                new Quaternion(.7f, .35f, -.2f, (float) Math.cos(Math.toRadians(45))), new Vector3(2f, 2.5f, 2.5f)));
        keyframes.a(new Keyframe(65, new Vector3(0f, 0.3f, frontZ),
                new Quaternion(.2f, .05f, -.2f, (float) Math.cos(Math.toRadians(45))), new Vector3(3f, 3f, 3f)));

    }

    /**
     * Setting released turns off the follow branch of updateFlight, which freezes the disc at the
     * position it has reached.
     */
    @Override
    public void onLanded(float x, float y, float z) {
        spinVelocity = 0;
        released = true;
    }

    /**
     * Clearing dragging returns updateRotation to the camera-based tilt; released is not set on a
     * miss, so the follow step in updateFlight keeps running.
     */
    @Override
    public void onMiss() {
        dragging = false;
        spinVelocity = 0;

        targetPosition.i(startPosition);
        spinAngle = 0;
        arrows.a(Actions.c(10f / 60f));
    }

    @Override
    public void onAim(Vector3 target) {
    }

    /**
     * Once resolved is set, no later touch is forwarded; minZ and maxZ come from the path so
     * updateRotation can turn the disc's depth into aim progress.
     */
    @Override
    public void onThrowResolved(DiscTrajectory.Path result) {
        throwResult = result;
        resolved = true;
        minZ = result.startPosition().z;
        maxZ = result.endPosition().z;

        context.audio().play((Sound) context.asset("game/audio/catch/disc_throw.ogg"));
    }

    /**
     * spinVelocity still holds the previous speed at this check, so the emitter calls run only on
     * the step where the speed falls from a non-zero value to zero, not on every zero-speed
     * update.
     */
    @Override
    public void onDiscMoved(float x, float y, float z, float speed) {
        targetPosition.i(x, y, z);
        if (speed == 0f && spinVelocity != speed) {
            particles.d();
            particles.e();
        }
        spinVelocity = speed;

        pos.i(targetPosition);
        context.renderer().camera().a(pos, 0f, 0f, H(), u());
        // The particle x is mirrored as H() minus the disc x, while y is used as is.
        particles.a(H() - pos.x, pos.y);
    }

    /**
     * Advancing the level flow happens inside the action chain, not directly in this callback.
     */
    @Override
    public void onRoundComplete(int points) {
        a(Actions.b(Actions.b(15f / 60f), Actions.d(30f / 60f), Actions.a(() -> context.flow().advance()), Actions.c()));
    }

    /**
     * A hit stops the spin and switches updateFlight to keyframe playback, starting from the
     * disc's current target.
     */
    @Override
    public void onHit(HitEvaluation evaluation, boolean bold) {
        spinVelocity = 0;
        startFlight();
        context.audio().play((Sound) context.asset("game/audio/catch/hit.ogg"));
    }

    @Override
    public void onHalted() {
        spinVelocity = 0;
        halted = true;
    }

    /**
     * Drops and streaks only stop the spin; position is left to the other callbacks.
     */
    @Override
    public void onDropped() {
        spinVelocity = 0;
    }

    @Override
    public void onStreak(int streak) {
        spinVelocity = 0;
    }

    @Override
    public void onReleased() {
        arrows.a(Actions.d(10f / 60f));
    }

    /**
     * The touch listener is attached here only outside the intro. Both event sources are
     * subscribed on every show, and onHide undoes each of these steps.
     */
    @Override
    protected void onShow() {
        super.onShow();
        if (!context.flow().isIntro()) {
            b(listener);
            arrows.a(Actions.c(10f / 60f));
        }
        throwController.addListener(this);
        context.session().subscribe(this);
    }

    /**
     * Removes the touch listener and both subscriptions, so neither the controller nor the session
     * calls this actor while it is hidden.
     */
    @Override
    protected void onHide() {
        super.onHide();
        d(listener);
        throwController.removeListener(this);
        context.session().unsubscribe(this);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        batch.f();
        final Matrix4 matrix = renderer.transform();
        matrix.a(16);
        matrix.f();
        // The disc size follows the keyframe scale: the radius is 0.425 × scale.x and the
        // thickness 0.425 × scale.z, so at the final catch scale of 3 the disc is 1.275 units
        // across.
        final float discRadius = 0.425f * this.scale.x, discThickness = 0.425f * this.scale.z;

        matrix.c(-discRadius / 2, 0f, -discThickness / 2);
        matrix.b(position);
        matrix.a(rotation); // apply flight rotation
        matrix.c(0f, 0f, discThickness / 2); // back up
        matrix.a(-1, 0f, 0f, 90f); // rotate upright

        matrix.c(0f, 0f, -discThickness / 2);
        matrix.c(discRadius / 2, 0f, discThickness / 2);
        matrix.a(1f, 0f, 0f, currentAngle); // tilt

        matrix.c(-discRadius / 2, 0f, -discThickness / 2);
        matrix.c(discRadius / 2, 0f, discThickness / 2);
        matrix.a(0f, -1f, 0f, -spinAngle); // spin
        matrix.c(-discRadius / 2, 0f, -discThickness / 2);

        renderer.flush();
        renderer.setColor(1f, 1f, 1f, s().a);
        renderer.drawRegion(discSprite, 0f, 0f, 0f, discRadius, discThickness);
        renderer.apply();
        matrix.e();
        renderer.flush();
        batch.c();
        // Particles are drawn only while the absolute spin speed exceeds particleThreshold, and
        // they advance by the frame's delta time.
        if (Math.abs(spinVelocity) > this.disc.particleThreshold()) {
            particles.a(batch, Gdx.g.getDeltaTime());
        }
    }

    /**
     * The order matters: updateRotation reads position.z after updateFlight has moved it, and
     * updateCatchPose runs last so that the intro pose overrides the flight result in the same
     * step.
     */
    @Override
    protected void advance(float delta) {
        super.advance(delta);

        updateFlight(delta);
        updateSpin(delta);
        updateRotation(delta);
        updateCatchPose();
    }

    /**
     * The first keyframe is built at frame 0 from targetPosition itself, not a copy, with an
     * identity quaternion and startScale, so playback begins where the disc was last told to be.
     */
    private void startFlight() {
        thrownActive = true;
        keyframes.a(0, new Keyframe(0, targetPosition, new Quaternion(), startScale));
    }

    /**
     * hudText is filled once from context.session().remaining(), and nothing in this class
     * refreshes it afterwards.
     */
    private void createHud() {
        arrows = new Group();
        arrows.c(H() / 2 + 38, this.disc.screenPosition().y - 85);
        arrows.s().a = 0f;
        c(arrows);

        hudBackground = new Image(Fonts.loadDrawable("ui/management/itemAmountLarge.png"));
        arrows.c(hudBackground);

        hudText = new Label(UiStyles.labelStyleAlt(40, UiStyles.white));
        hudText.setAlign(TextAlign.CENTER);
        hudText.setText(context.session().remaining());
        hudText.c(hudBackground.H() / 2, hudBackground.u() / 2);
        arrows.c(hudText);
    }

    /**
     * Any IOException while opening or parsing the particle file is rethrown unchecked, so a
     * missing or broken file makes the actor's construction fail.
     */
    private void loadParticles() {
        InputStream stream;
        try {
            stream = App.get().file("game/particles/emitter.particles").open();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        BufferedReader particleBuffer;
        try {
            particleBuffer = new BufferedReader(new InputStreamReader(stream));
            particles = new ParticleEmitter(particleBuffer);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        Texture texture = (Texture) context.asset("game/catch/discParticle.png");
        Sprite sprite = new Sprite(texture);
        particles.a(sprite);
    }

    private void playIntro() {
        animationPlayer = new Actor();
        c(animationPlayer);
        // disToMid × 0.75 equals startPosition.y, so frames 18, 33, 45 and 60, which use that
        // product, come back to startPosition.y; the other frames range from 0.5 to 1.1 times
        // disToMid.
        final float disToMid = startPosition.y / .75f;
        TimelineBuilder animation = TimelineBuilder.create();
        animation.add(ActorFrame.at(0, Interpolation.s, 0f, 0f, 0f, 1f, 1f, Color.WHITE));
        animation.add(ActorFrame.at(1, Interpolation.s, 0f, 0f, 0f, 1f, 1f, Color.WHITE));
        animation.add(ActorFrame.at(3, Interpolation.s, 0f, disToMid * .5f, 0f, .082f, 1f, Color.WHITE));
        animation.add(ActorFrame.at(5, Interpolation.s, 0f, disToMid * .8f * 1f, 0f, .734f, 1f, Color.WHITE));
        animation.add(ActorFrame.at(7, Interpolation.s, 0f, disToMid * .95f * 1f, 0f, .070f, 1f, Color.WHITE));
        animation.add(ActorFrame.at(10, Interpolation.s, 0f, disToMid * 1.1f * 1f, 0f, .610f, 1f, Color.WHITE));
        animation.add(ActorFrame.at(13, Interpolation.s, 0f, disToMid * 1.025f * 1f, 0f, .070f, 1f, Color.WHITE));
        animation.add(ActorFrame.at(18, Interpolation.s, 0f, disToMid * .75f, 0f, 1f, 1f, Color.WHITE));
        animation.add(ActorFrame.at(23, Interpolation.s, 0f, disToMid * .9f * 1f, 0f, .108f, 1f, Color.WHITE));
        animation.add(ActorFrame.at(26, Interpolation.s, 0f, disToMid * .9f * 1f, 0f, .652f, 1f, Color.WHITE));
        animation.add(ActorFrame.at(30, Interpolation.s, 0f, disToMid * .8f * 1f, 0f, 1f, 1f, Color.WHITE));
        animation.add(ActorFrame.at(33, Interpolation.s, 0f, disToMid * .75f, 0f, 1f, 1f, Color.WHITE));
        animation.add(ActorFrame.at(40, Interpolation.s, 0f, disToMid * .8f * 1f, 0f, .5f, 1f, Color.WHITE));
        animation.add(ActorFrame.at(45, Interpolation.s, 0f, disToMid * .75f, 0f, .108f, 1f, Color.WHITE));
        animation.add(ActorFrame.at(60, Interpolation.v, 0f, disToMid * .75f, 0f, 1f, 1f, Color.WHITE));
        TimelineAction anim = TimelineAction.of(animation, KeyframePlayback.obtain(KeyframePlayback.Type.FORWARD, 0));
        // When the timeline ends, introFinished stops updateCatchPose from copying the animation,
        // and only then is the touch listener attached.
        Actions.Base runnable = Actions.a(() -> {
            introFinished = true;
            b(listener);
        });
        animationPlayer.a(Actions.b(anim, runnable));
    }

    /**
     * Each handler forwards to throwController unless resolved or halted is set; the first handler
     * still returns true when gated, and it sets dragging only after forwarding a touch.
     */
    private InputListener createTouchListener() {
        return new ClickListener() {
            private final Vector2 touchPoint = new Vector2(), worldTouch = new Vector2();

            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                if (resolved || halted) {
                    return true;
                }
                throwController.touchDown(toWorld(x, y));
                CatchDiscActor.this.dragging = true;
                return true;
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer) {
                if (resolved || halted) {
                    return;
                }
                throwController.touchDrag(toWorld(x, y));
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                if (resolved || halted) {
                    return;
                }
                throwController.touchUp();
            }

            // x is mirrored as screen width minus x before projecting. The returned worldTouch is
            // reused on every call, so callers must use it before the next event.
            private Vector2 toWorld(float evenX, float evenY) {
                touchPoint.f(evenX, evenY);
                CatchDiscActor.this.E().b(touchPoint);
                touchPoint.x = Gdx.g.getWidth() - touchPoint.x;
                CatchDiscActor.this.context.projector().project(touchPoint, worldTouch);
                return worldTouch;
            }
        };
    }

    /**
     * aimProgress is how far the disc has gone from minZ to maxZ: with minZ 0, maxZ 10 and
     * position.z 4 it is 0.4. Before any throw is resolved it stays 0.
     */
    private void updateRotation(float elapsed) {
        if (throwResult != null) {
            aimProgress = (position.z - minZ) / (maxZ - minZ);
        }

        // While dragging, the target tilt runs from minTilt at progress 0 to 90 degrees at
        // progress 1, so minTilt 30 and progress 0.5 give 60. Otherwise it is the angle, in
        // degrees, whose tangent is camera height over camera distance.
        float min = context.config().disc().minTilt();
        //aimProgress * potential change in angle added to starting angle
        targetAngle = dragging ? min + (aimProgress * (90 - min)) :
                (float) Math.toDegrees(Math.atan(context.renderer().cameraHeight() / context.renderer().cameraDistance()));
        float delta = targetAngle - currentAngle;
        // Eases by a step proportional to the squared gap times frame time, capped at the full
        // gap. The step takes the sign of the gap, so it eases in both directions.
        float acceleration = Math.signum(delta) * Math.min(Math.abs(delta), 0.25f * delta * delta * elapsed);
        currentAngle += acceleration;
    }

    private void updateFlight(float elapsed) {
        if (thrownActive) {
            flightTime += elapsed;
            // Playback ends once flightTime passes the last keyframe, 65/60 ≈ 1.083 s for the
            // catch frames.
            if (flightTime > keyframes.b(keyframes.size - 1).frame / frameRate) {
                a(Actions.c());
                return;
            }

            // The backward scan finds the latest keyframe not after flightTime and blends toward
            // the next one. At 0.8 s the pair is frames 47 (0.783 s) and 51 (0.85 s), for a blend
            // of 0.0167/0.0667 = 0.25.
            for (int i = keyframes.size - 2; i >= 0; i--) {
                Keyframe prev = keyframes.b(i);
                float prevTime = prev.frame / frameRate;
                if (flightTime >= prevTime) {
                    Keyframe next = keyframes.b(i + 1);
                    float nextTime = next.frame / frameRate;
                    float progress = flightTime - prevTime;
                    float timeBetweenKf = nextTime - prevTime;
                    float interpolationValue = MathUtil.clamp(progress / timeBetweenKf, 0, 1f);
                    position.i(prev.position).b(next.position, interpolationValue);
                    rotation.b(prev.rotation).a(next.rotation, interpolationValue);
                    scale.i(prev.scale).b(next.scale, interpolationValue);
                    return;
                }
            }
        } else if (!released) {
            // Before release the disc chases targetPosition with a step of followRate × distance²
            // × frame time, capped at the remaining distance. With followRate 4, distance 0.5 and
            // 1/60 s, the step is about 0.0167.
            toTarget.i(targetPosition).j(position);
            float remainingDistance = toTarget.d();
            float discAcceleration = Math.min(remainingDistance,
                    disc.followRate() * remainingDistance * remainingDistance * elapsed);
            position.a(toTarget.f().d(discAcceleration));
        }
    }

    /**
     * Spin advances spinVelocity × 2000 degrees per second, so 0.5 at 1/60 s adds about 16.7
     * degrees. Java's % keeps the sign, which leaves negative spins in the range (-360, 0].
     */
    private void updateSpin(float elapsed) {
        spinAngle = (spinAngle + spinVelocity * elapsed * 2000) % 360f;
    }

    /**
     * During the intro, until introFinished is set, position.y comes from animationPlayer.J() and
     * scale.x from animationPlayer.C() on each step; x and z keep their flight values.
     */
    private void updateCatchPose() {
        if (context.flow().isIntro() && !introFinished) {
            position.i(position.x, animationPlayer.J(), position.z);
            scale.i(animationPlayer.C(), 1f, 1f);
        }
    }

    /**
     * Keeps the passed vectors and quaternion as given, without copying, so later changes to those
     * objects show up in playback.
     */
    class Keyframe {
        public int frame;
        public Vector3 position;
        Quaternion rotation;
        Vector3 scale;

        Keyframe(int frame, Vector3 pos, Quaternion rot, Vector3 scale) {
            this.frame = frame;
            this.position = pos;
            this.rotation = rot;
            this.scale = scale;
        }
    }
}
