/*
 * Draws a connection-error overlay and runs its reconnect cycle. Each call to a(float) subscribes
 * to the pause event once, drives lazy loading of the atlas and, once loaded, carries out any show
 * that was requested earlier. ensureLoaded first asks the asset manager for the atlas and on later
 * calls polls for it, then builds the background, band, highlight, signal icons and title. show
 * starts the reconnect animation, countdown and delayed retry dialog; hide dismisses the dialog
 * and fades out. On the app's pause event the atlas is unloaded and all children removed, so the
 * next call reloads and rebuilds everything.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.debug.Log;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.resources.ResourceManager;

import java.io.IOException;
import java.nio.ByteOrder;

public class ConnectionErrorOverlay extends Group implements AssetQueueProvider {
    private static final Color errorColor = Color.RED;
    private final AssetDescriptor<?, ?> atlasAsset;
    /**
     * loaded and loadRequested form the loading state: neither set means a load must be requested,
     * requested but not loaded means poll the asset manager, and loaded means the children exist.
     * pendingShow records a show that arrived before loading finished.
     */
    private boolean loaded, loadRequested, pendingShow, reconnecting;
    private TextureAtlasAsset atlas;
    private Image overlayBackgroundImage, overlayHighlightImage, backgroundImage;
    private FreeTypeFace fontHandle;
    private Label titleLabel, countdownLabel;
    private Array<Sprite> signalIcons;
    private Actor overlayAnchor;
    private EventBus eventBus;
    /**
     * Handle for the OS retry dialog. hide runs it through Task.Dispatcher.run and clears it, and
     * the dialog's own button callback clears it too.
     */
    private Task retryDialog;

    private static final Log LOG = new Log(ConnectionErrorOverlay.class);

    public ConnectionErrorOverlay() {
        if (!AppConfig.isDesktop) {
            a(false);
        } else {
            c(1, 1, 1, 0);
        }

        // The same descriptor is used for loading in ensureLoaded and unloading in onPause, with
        // an internal resource location.
        AtlasLoaders.AtlasLoader parameters = new AtlasLoaders.AtlasLoader();
        parameters.filter = ResourceManager.ResourceLocationFilter.INTERNAL;
        atlasAsset = new AssetDescriptor<>(TextureAtlasAsset.class, "640/connectionError.atlas", parameters);
    }

    @Override
    public void a(float delta) {
        super.a(delta);
        // Cheap to repeat, because subscribeEvents only subscribes while eventBus is null.
        subscribeEvents();
        ensureLoaded();

        if (loaded) {
            // Show now if a show was requested before loading finished
            if (pendingShow) {
                // A show requested before loading finished is carried out here, on the first call
                // after loading completes.
                show();
            }
        }
    }

    @Override
    public AssetQueue createQueue(AssetQueueProvider.QueueListener listener) {
        return new AssetQueue(AssetQueue.AssetQueueCategory.SCREEN, this);
    }

    @Override
    public void a(Batch batch, float parentAlpha) {
        // Nothing is drawn before loading, because signalIcons and the images do not exist yet.
        if (!loaded) {
            return;
        }
        if (s().a > 0.0f && parentAlpha > 0.0f) {
            super.a(batch, parentAlpha);

            for (int i = 0; i < signalIcons.size; i++) {
                // One icon is lit per second, cycling every three seconds. For example, at 4500
                // ms, 4500 % 3000 = 1500, which gives 1 after dividing by 1000 and truncating;
                // with three icons index 1 is drawn at alpha 1 and the others at 0.2.
                boolean selected = (((int) ((System.currentTimeMillis() % 3000) / 1000f)) % signalIcons.size) == i;
                Sprite icon = signalIcons.b(i);
                Color c = overlayAnchor.s();
                icon.b(c.r, c.g, c.b, selected ? 1f : 0.2f);
                icon.a(batch, s().a * parentAlpha);
            }
        }

        // The countdown label is drawn with alpha 1 whatever the overlay's alpha or parentAlpha,
        // but only after loading.
        if (countdownLabel != null) {
            countdownLabel.a(batch, 1);
        }
    }

    /**
     * Clearing pendingShow stops a show requested before loading from appearing later. The
     * fade-out runs only while the reconnect cycle is active.
     */
    public void hide() {
        Task.Dispatcher.run(retryDialog);
        retryDialog = null;

        if (reconnecting) {
            l();
            hideReconnect();
        }
        pendingShow = false;
    }

    @Override
    public void dispose() {
        // Unsubscribing here stops a later pause event from touching a disposed overlay; the atlas
        // is released and cleared.
        super.dispose();
        unsubscribeEvents();
        if (atlas != null) {
            atlas.dispose();
            atlas = null;
        }
    }

    public void show() {
        if (!loaded) {
            pendingShow = true;
            return;
        }

        // If the reconnect cycle is already running, a further show does not restart its timers or
        // countdown.
        if (!reconnecting) {
            l();
            showReconnect();
        }

        pendingShow = false;
    }

    private void addBackground() {
        backgroundImage = new Image(atlas.f("background"));
        backgroundImage.e(H(), u());
        c(backgroundImage);
    }

    private void addOverlayBackground() {
        overlayBackgroundImage = new Image(atlas.a("overlayBackground"));
        overlayBackgroundImage.e(H(), 280f);
        // The band is 280 high and is offset by 140, half that height, so it is centered on u() /
        // 2.
        overlayBackgroundImage.c(0, (u() / 2) - 140f);
        c(overlayBackgroundImage);
    }

    private void addOverlayHighlight() {
        overlayHighlightImage = new Image(atlas.a("overlayHighlight"));
        overlayHighlightImage.e(overlayBackgroundImage.H(), overlayBackgroundImage.u());
        overlayHighlightImage.c(overlayBackgroundImage.I(), overlayBackgroundImage.J());
        overlayHighlightImage.c(1f, 1f, 1f, 0f);

        c(overlayHighlightImage);
    }

    private void addTitle() {
        // The font bytes are read lazily through the supplier; an IOException from the read is
        // rethrown unchecked.
        FileHandle fontFile = Gdx.d.d("fonts/bold.ttf");
        fontHandle = FreeTypeFontFactory.create("fonts/bold.ttf", () -> {
            try {
                return fontFile.a(ByteOrder.nativeOrder());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }, 0);

        Font font = new Font(fontHandle, 32);
        LabelStyle style = new LabelStyle(font, Color.WHITE);

        titleLabel = new Label(Strings.bNs, style);
        // The title is centered horizontally by subtracting half its minimum width from H() / 2,
        // and placed 50 below the band's middle.
        titleLabel.c(H() / 2 - titleLabel.getMinWidth() / 2, overlayBackgroundImage.J() + (overlayBackgroundImage.u() / 2) - 50f);
        c(titleLabel);
        // The countdown label exists only on desktop, which is why every use of countdownLabel
        // checks it for null.
        if (AppConfig.isDesktop) {
            countdownLabel = new Label(style);
            countdownLabel.setFontSize(48);
            countdownLabel.setFontColor(Color.RED);
            countdownLabel.c(0, titleLabel.J() - 40);
            countdownLabel.setAlign(TextAlign.CENTER);
            countdownLabel.h(H());
            c(countdownLabel);
        }
    }

    private void addSignalIcons() {
        // Every region named "signal" is placed at the same point, so the icons differ on screen
        // only through the alpha chosen when drawing.
        signalIcons = atlas.c("signal");
        for (Sprite sprite : signalIcons) {
            sprite.b(H() / 2 - sprite.f() / 2, overlayBackgroundImage.J() + (overlayBackgroundImage.u() / 2));
        }
    }

    private Action createSignalAnimation() {
        if (AppConfig.isDesktop) {
            return Actions.d(0);
        } else {
            return Actions.a();
        }
    }

    /**
     * The steps run in order because the highlight, signal icons and title are positioned from
     * overlayBackgroundImage, so addOverlayBackground must come before them. loadRequested is
     * reset once loading succeeds so a later onPause can start over.
     */
    private boolean ensureLoaded() {
        if (!loaded) {
            if (!loadRequested) {
                App.getAssetManager().load(this, atlasAsset);
                loadRequested = true;
            } else {
                // The lookup path must match the descriptor's path, or polling never finds the
                // atlas and loading never completes.
                atlas = (TextureAtlasAsset) App.getAssetManager().get("640/connectionError.atlas");

                if (atlas != null) {
                    addBackground();
                    addOverlayBackground();
                    addOverlayHighlight();
                    addSignalIcons();
                    addTitle();
                    overlayAnchor = new Actor();
                    c(overlayAnchor);
                    loaded = true;
                    loadRequested = false;
                }
            }
        }

        return loaded;
    }

    /**
     * Resetting the flags and removing the children lets ensureLoaded request the atlas again and
     * rebuild, without stacking duplicate images on the old ones.
     */
    private void onPause(Event event) {
        if (atlas != null) {
            LOG.verbose("onPause, disposing textures");
            App.getAssetManager().unload(this, atlasAsset);
            loaded = false;
            loadRequested = false;
            atlas = null;
            clearChildren();
        }
    }

    /**
     * Also ends the reconnect cycle: the countdown is blanked, reconnecting is cleared and the
     * stage manager's overlay flag is switched off.
     */
    private void hideReconnect() {
        a(Actions.b(Actions.b(0.2f, FadeInTransition.DEFAULT_STYLE), createSignalAnimation()));

        if (countdownLabel != null) {
            countdownLabel.l();
            countdownLabel.setText("");
        }
        reconnecting = false;

        Analytics.track("server_error,reconnect,hide");

        App.getStageManager().setOverlayActive(false);
    }

    /**
     * Both timed actions use a delay of 10, the same delay at which startCountdown blanks the
     * label, so the retry dialog appears as the countdown clears.
     */
    private void showReconnect() {
        a(Actions.b(Actions.a(10, () -> {
            Analytics.track("server_error,reconnect,showing");

            App.getStageManager().setOverlayActive(true);
        })));
        a(Actions.a(10, () -> {
            final String title = Strings.Bd;
            final String description = Strings.Bc;

            // The dialog's button restarts the whole cycle: it hides and then shows again, which
            // schedules a fresh countdown and a new dialog.
            retryDialog = App.getOs().showDialog(description, title, null, Strings.ajZ, null, () -> {
                retryDialog = null;
                l();
                hideReconnect();
                showReconnect();
            });
        }));
        startCountdown();
        reconnecting = true;

        Analytics.track("server_error,reconnect,show");
    }

    private void startCountdown() {
        if (countdownLabel != null) {
            countdownLabel.l();
            // With n steps, step i shows n - i after a delay of i; for n = 10 the label reads 10
            // at delay 0 down to 1 at delay 9, and is blanked at delay 10.
            int notificationInterval = MathUtil.f(10f);

            for (int i = 0; i < notificationInterval; i++) {
                String countdownText = String.valueOf((notificationInterval - i));
                countdownLabel.a(Actions.a(i, Actions.a(() -> countdownLabel.setText(countdownText))));
            }

            countdownLabel.a(Actions.a(10, () -> countdownLabel.setText("")));
        }
    }

    private void subscribeEvents() {
        if (eventBus == null) {
            eventBus = App.getEventBus();

            // The handler is registered with this overlay as its owner, so unsubscribe(this) in
            // dispose removes it.
            eventBus.subscribe(this, App.PauseEvent.class, (event) -> {
                onPause(event);
            });
        }
    }

    private void unsubscribeEvents() {
        if (eventBus != null) {
            eventBus.unsubscribe(this);
            eventBus = null;
        }
    }

}
