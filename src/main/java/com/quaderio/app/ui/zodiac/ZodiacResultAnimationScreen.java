package com.quaderio.app.ui.zodiac;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.AtlasLoaders;
import com.quaderio.Callback;
import com.quaderio.CallbackCounter;
import com.quaderio.Preconditions;
import com.quaderio.CurveMoveAction;
import com.quaderio.Easing;
import com.quaderio.BitmapLibrary;
import com.quaderio.FlanimationLoader;
import com.quaderio.FlanimationPlayer;
import com.quaderio.LayoutTable;
import com.quaderio.SoundLoader;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.Actions;
import com.quaderio.assets.AssetBundle;
import com.quaderio.audio.Audio;
import com.quaderio.flanimation.Flanimation;
import com.quaderio.flanimation.FlanimationWidget;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;

/**
 * Plays the zodiac level up (or failure) animation. The actors to move in and out of the animation and the anchor they
 * move to are configured in {@link ResultConfig}.
 */
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.LayerBounds
public class ZodiacResultAnimationScreen extends StageScreen {
    /**
     * Callbacks for the stages of the result animation.
     */
    public interface ResultListener {
        void onFinish ();

        void onReset ();

        void onBegin ();
    }

    private final ResultConfig config;
    private LayoutTable table;
    private FlanimationWidget flanimationWidget;

    public ZodiacResultAnimationScreen (final ResultConfig config) {
        // The listener is required up front because onBegin, onReset and onFinish are called on it
        // without null checks.
        this.config = Preconditions.notNull (config);

        Preconditions.notNull (config.listener);
    }

    @Override
    public void queueAssets (final AssetBundle bundle) {
        super.queueAssets (bundle);
        // The flanimation, atlas and sound are fetched later by these same paths, so each getter
        // must return the same string at queue time and at use time.
        bundle.add (Flanimation.class, getFlanimPath (config.success), new FlanimationLoader.FlanimationKey ());
        bundle.add (TextureAtlasAsset.class, getAtlasPath (config.success), new AtlasLoaders.AtlasLoader ());
        bundle.add (Sound.class, getSoundPath (config.success), new SoundLoader.SoundParams ());
    }

    @Override
    public void initContent () {
        stage.d ();
        // The result sound starts as soon as content is built, before the entering actors have
        // moved.
        App.get (Audio.class).play (App.getAssetManager ().get (Sound.class, getSoundPath (config.success)));

        createUtilityBar ();
    }

    /**
     * Moves the exiting actors up into place after the animation, then closes the screen.
     */
    private void animateExitingActors () {
        // The counter starts at 1 and is invoked once at the end, so onAnimationFinished runs even
        // when there are no exiting actors.
        Callback [] tasks = new Callback [1];
        tasks [0] = () -> onAnimationFinished ();
        final float moveDuration = 3.0f;
        final CallbackCounter completion = new CallbackCounter (1, tasks);
        if (config.exitingActors != null) {
            for (final Actor actor : config.exitingActors) {
                final Vector2 bounds = new Vector2 (0, 0);
                // Each exiting actor is placed 400 below its current spot so that the later moveBy
                // of 400 lands it back where it started.
                bounds.f (actor.b (bounds.f (actor.I (), actor.J ()))).a (0, -400.0f);

                actor.P ();
                stage.a (actor); // put on top of everything
                actor.c (bounds.x, bounds.y);
                // Exiting actors are only animated when the entering phase found an anchor;
                // otherwise they are just reparented and offset.
                if (origin != null) {
                    completion.increment ();
                    // Waits 3 seconds, then rises 400 over 1 second, finishing exactly on the
                    // original position.
                    actor.a (Actions.sequence (Actions.delay (moveDuration), Actions.moveBy (0, 400, 1.0f, Easing.RISE), Actions.run (completion::invoke)));
                }
            }
        }

        completion.invoke ();
    }

    private Vector2 origin = null; //the anchor's origin

    /**
     * Moves the entering actors along curves onto the anchor, then shows the result animation.
     */
    private void createUtilityBar () {
        // Starting at 1 with a final invoke means showResult fires once, after every animated
        // entering actor reports in, or right away if none are animated.
        final CallbackCounter completion = new CallbackCounter (1, () -> showResult ());

        if (config.enteringActors != null) {
            // remember where the anchor is
            if (config.anchor != null) {
                final Actor anchor = config.anchor;
                // origin stays null without an anchor; entering actors then get no increment, no
                // action and are left at zero alpha.
                anchor.b (origin = new Vector2 (anchor.I (), anchor.J ()));

                origin.a (anchor.H () / 2.0f, anchor.u () / 2.0f);
            }
            // save off the original positions
            final ObjectMap<Actor, Vector2> offsets = new ObjectMap<> ();
            // All positions are captured in a first pass, before any actor is reparented onto the
            // stage in the loop below.
            for (final Actor actor : config.enteringActors) {
                offsets.a (actor, actor.b (new Vector2 (0, 0)));
            }

            int index = 0;
            for (final Actor actor : config.enteringActors) {
                final Vector2 pos = new Vector2 (0, 0);

                pos.f (offsets.b (actor));

                actor.P ();
                stage.a (actor);

                // prepare for the animation
                actor.s ().a = 0.0f; // start fully transparent

                if (origin != null) {
                    completion.increment ();

                    // The target is shifted by half the actor's size, so the actor is aligned on
                    // the anchor point rather than by its corner.
                    final Bezier<Vector2> curve = buildCurve (pos, new Vector2 (origin).g (actor.H () / 2.0f, actor.u () / 2.0f));

                    // The delay of index * 0.5 staggers the actors: the third animated actor waits
                    // 1.0 second. index only counts actors that are actually animated.
                    actor.a (Actions.sequence (Actions.moveBy (0.0f, 98.0f),
                            Actions.alpha (1.0f), // set its max alpha
                            // delay to stagger the icons
                            Actions.delay (index * 0.5f),
                            new CurveMoveAction (curve, 0.5f, Easing.CURVE),
                            Actions.run (config.listener::onReset),
                            Actions.run (completion::invoke),
                            Actions.removeActor ()));
                    // Increment only after scheduling, so the first actor has no delay.
                    index += 1;
                }

            }
        }

        // This releases the initial count of 1.
        completion.invoke ();
    }

    private void showResult () {
        final ResultListener listener = config.listener;
        listener.onBegin ();

        final Flanimation flanimation = App.getAssetManager ().get (Flanimation.class, getFlanimPath (config.success));
        final BitmapLibrary bitmapLibrary = BitmapLibrary.load (App.getAssetManager ().get (TextureAtlasAsset.class, getAtlasPath (config.success)));
        final FlanimationPlayer player = new FlanimationPlayer (flanimation, bitmapLibrary);
        // ONCE_FINAL playback; its listener starts the exit phase when playback ends.
        flanimationWidget = new FlanimationWidget (player, FlanimationWidget.PlaybackMode.ONCE_FINAL.createBehavior ());
        flanimationWidget.setListener (() -> animateExitingActors ());
        // Playback is paused now and started 0.5 seconds later by this delayed action.
        flanimationWidget.a (Actions.delay (0.5f, flanimationWidget::resume));
        flanimationWidget.pause ();

        stage.a (table = new LayoutTable ());
        final LayoutTable layout = config.layout;
        Vector2 bounds = new Vector2 (0, 0);
        layout.b (bounds.f (0, 0));
        table.c (stage.l () / 2.0f - layout.H () / 2.0f, bounds.y);
        table.e (layout.H (), layout.u ());
        // A negative top pad of 150 draws the animation above the table's top edge.
        table.add (flanimationWidget).expand ().fill ().padTop (-150.0f);
    }

    /**
     * Once the animation finishes, notify the listener and close the screen.
     */
    private void onAnimationFinished () {
        config.listener.onFinish ();
        // onFinish runs before the screen closes.
        close ();
    }

    /**
     * Builds a three-point Bezier from start to end; the middle point built inline is replaced at
     * 194 by a midpoint offset 80 to the side.
     */
    private Bezier<Vector2> buildCurve (final Vector2 origin, final Vector2 end) {
        final Vector2 controlPoints[] = { new Vector2 (origin.x, origin.y), new Vector2 (end.x + origin.x, end.y + origin.y).e (0.5f, 0.5f), // top middle
                new Vector2 (end.x, end.y) };

        final Vector2 middle = new Vector2 (end.x + origin.x, end.y + origin.y).e (0.5f);
        final Vector2 direction = end.g (origin);
        final Vector2 topMiddle = middle.a (new Vector2 (direction.y, -1.0f * direction.x).e ().e (80));
        controlPoints[1] = topMiddle; // top middle

        return new Bezier<> (controlPoints);
    }

    private static String getAtlasPath (final boolean success) {
        // Success and failure draw from different asset folders; the flanim and atlas paths must
        // stay paired.
        return success ? "animations/fuse/levelUp.atlas" : "animations/zodiac/failed.atlas";
    }

    private static String getSoundPath (final boolean success) {
        return success ? "audio/zodiac/success.ogg" : "audio/zodiac/failed.ogg";
    }

    private static String getFlanimPath (final boolean success) {
        return success ? "animations/fuse/levelUp.flanim" : "animations/zodiac/failed.flanim";
    }

    /**
     * layout: layout within the table to show the flanimation
     * listener: {@link ResultListener}
     * success: whether or not the levelup succeeded, fail otherwise
     * anchor: the actor the entering actors move to
     * exitingActors: optional array of actors to move once the animation ends
     * enteringActors: optional array of actors to move to the anchor before the animation
     */
    public static class ResultConfig {
        public LayoutTable layout;
        public ZodiacResultAnimationScreen.ResultListener listener;
        public boolean success;
        public Actor anchor;
        public Actor exitingActors[];
        public Actor enteringActors[];
    }
}
