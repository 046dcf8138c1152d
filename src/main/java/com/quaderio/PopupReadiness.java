package com.quaderio;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.quaderio.app.AppUtils;
import com.quaderio.assets.AssetBundle;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.dialogs.ConfirmationScreen;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wires screens, layouts and systems to the app: event bus registration, {@link ScreenAnnotations.Binding}
 * assets, {@link ScreenAnnotations.RequiredKeys} buttons and layer insets, and shows the common
 * dialogs once no screen sequence is running.
 */
public final class PopupReadiness {
    private static final Log log = new Log(PopupReadiness.class);
    private static final Map<Class<?>, Object> registered = new HashMap<Class<?>, Object>();
    private static final List<Action> pending = new ArrayList<Action>();
    /** The app whose next frame polls again: a poll posted by an app that stopped since never runs. */
    private static Application polling;
    private static boolean badUdidShown;

    private PopupReadiness() {
    }

    /** Popups may show when no screen sequence is running. */
    public static boolean isReady() {
        final ScreenManager screens = App.getStageManager();
        return screens == null || !screens.hasRunningSequence();
    }

    public static void register(EventBus bus, Object object) {
        if (bus != null && object != null) {
            bus.register(object);
        }
    }

    /** Keeps the object under its class and fills its bound asset fields. */
    public static void register(Class<?> type, Object object) {
        synchronized (registered) {
            registered.put(type, object);
        }
        bind(type, object);
    }

    /** Fills the layout's bound asset fields once its screen is built. */
    public static <T> void prepare(T layout) {
        if (layout != null) {
            bind(layout.getClass(), layout);
        }
    }

    /** Queues the assets that the class's fields are bound to. */
    public static void prepare(AssetBundle bundle, Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                final ScreenAnnotations.Binding binding = field.getAnnotation(ScreenAnnotations.Binding.class);
                if (binding != null) {
                    bundle.add(assetType(binding.key()), binding.key(), loaderParams(binding.key()));
                }
            }
        }
    }

    public static void queue(AssetBundle bundle, Class<?> type) {
        prepare(bundle, type);
    }

    public static void queueLayoutAssets(AssetBundle bundle, Class<?> type) {
        prepare(bundle, type);
    }

    /** What each type's loader reads (an atlas loader dereferences its filter). */
    private static Object loaderParams(String key) {
        if (key.endsWith(".atlas")) {
            return new AtlasLoaders.AtlasLoader();
        }
        if (key.endsWith(".ogg") || key.endsWith(".mp3") || key.endsWith(".wav")) {
            return new SoundLoader.SoundParams();
        }
        return new TextureLoader();
    }

    private static Class<?> assetType(String key) {
        if (key.endsWith(".atlas")) {
            return TextureAtlasAsset.class;
        }
        if (key.endsWith(".ogg") || key.endsWith(".mp3") || key.endsWith(".wav")) {
            return Sound.class;
        }
        return Texture.class;
    }

    private static void bind(Class<?> type, Object target) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                final ScreenAnnotations.Binding binding = field.getAnnotation(ScreenAnnotations.Binding.class);
                if (binding == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = App.getAssetManager().getAsset(assetType(binding.key()), binding.key());
                if (!binding.name().isEmpty() && value instanceof TextureAtlasAsset) {
                    value = ((TextureAtlasAsset) value).findRegion(binding.name());
                }
                if (value == null || !field.getType().isInstance(value)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot bind " + field, e);
                }
            }
        }
    }

    public static <T> void bindAnnotated(T view, Object handler, Class<ScreenAnnotations.RequiredKeys> annotation) {
        bindKeys(view, handler, annotation);
    }

    public static <T> void applyAnnotations(T view, Object handler, Class<ScreenAnnotations.RequiredKeys> annotation) {
        bindKeys(view, handler, annotation);
    }

    /**
     * Each handler method marked with the keys (or with an OnClick id) runs when the view's actor
     * field of that name is clicked; a key that the view holds no actor for binds nothing.
     */
    private static void bindKeys(Object view, final Object handler, Class<ScreenAnnotations.RequiredKeys> annotation) {
        if (view == null || handler == null) {
            return;
        }
        for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (final Method method : c.getDeclaredMethods()) {
                final ScreenAnnotations.RequiredKeys keys = method.getAnnotation(annotation);
                final ScreenAnnotations.OnClick click = method.getAnnotation(ScreenAnnotations.OnClick.class);
                if (keys == null && click == null || method.getParameterTypes().length != 0) {
                    continue;
                }
                for (String key : keys == null ? new String[]{click.id()} : keys.keys().length > 0 ? keys.keys() : keys.value()) {
                    final Actor actor = findActor(view, key);
                    // A key with no actor in the view (not built, as a debug-only button) binds nothing.
                    if (actor == null) {
                        continue;
                    }
                    // The actor goes under its key too, as a tutorial finds its target on the stage by name.
                    if (actor.getName() == null) {
                        actor.setName(key);
                    }
                    method.setAccessible(true);
                    actor.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            try {
                                method.invoke(handler);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException("Cannot call " + method, e);
                            }
                        }
                    });
                }
            }
        }
    }

    private static Actor findActor(Object view, String key) {
        for (Class<?> c = view.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                final Field field = c.getDeclaredField(key);
                field.setAccessible(true);
                final Object value = field.get(view);
                return value instanceof Actor ? (Actor) value : null;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    /** The top inset kind of a screen: none, the utility bar (the default) or a thin bar. */
    public static int forBounds(ScreenAnnotations.LayerBounds bounds) {
        return bounds == null ? 1 : bounds.value();
    }

    public static int layerIndexOf(ScreenAnnotations.LayerBounds bounds) {
        return forBounds(bounds);
    }

    /** Runs the action once no screen sequence is running. */
    public static void whenReady(Action action) {
        synchronized (pending) {
            pending.add(action);
        }
        ThreadUtils.runOnMainThread(PopupReadiness::poll);
    }

    /** Runs the first action now and the second once no screen sequence is running. */
    public static void whenReady(Action now, Action then) {
        Action.Functions.run(now);
        whenReady(then);
    }

    public static void waitThen(Action now, Action then) {
        whenReady(now, then);
    }

    public static void runWhenReady(Action now, Action then) {
        whenReady(now, then);
    }

    /** Creates and shows a screen once no other screen sequence is running. */
    public static void show(final BaseScreen parent, final BaseScreen screen, final ScreenTransition transition) {
        whenReady(() -> App.getStageManager().pushScreenWithTransition(parent, screen, transition));
    }

    /** A message with an OK button that runs the callback. */
    public static void show(String message, Task onOk) {
        ConfirmationScreen.onDone()
                .setTitle(message)
                .setYesButton(Strings.ok, onOk)
                .show();
    }

    public static void showRetry(Callback retry) {
        showRetry(null, retry);
    }

    /** The connection error dialog: retry runs the one callback, cancel the other. */
    public static void showRetry(final Callback cancel, final Callback retry) {
        ConfirmationScreen.onDone()
                .setTitle(Strings.connectionErrorTitle)
                .setCloseText(Strings.connectionErrorMessage)
                .setYesButton(Strings.retry, () -> {
                    if (retry != null) {
                        retry.call();
                    }
                })
                .setNoButton(Strings.cancel, () -> {
                    if (cancel != null) {
                        cancel.call();
                    }
                })
                .show();
    }

    /** The server refused this device's id: tell the player once and restart. */
    public static void onBadUdid() {
        if (badUdidShown) {
            return;
        }
        badUdidShown = true;
        log.verbose("Bad udid, restarting");
        ThreadUtils.runOnMainThread(() -> show(Strings.defaultDialogMessage, AppUtils::restart));
    }

    private static void poll() {
        if (!isReady()) {
            if (polling != Gdx.app) {
                polling = Gdx.app;
                if (Gdx.app != null) {
                    Gdx.app.postRunnable(() -> {
                        polling = null;
                        poll();
                    });
                    return;
                }
            } else if (polling != null) {
                return;
            }
        }
        final List<Action> ready;
        synchronized (pending) {
            ready = new ArrayList<Action>(pending);
            pending.clear();
        }
        for (Action action : ready) {
            action.execute();
        }
    }
}
