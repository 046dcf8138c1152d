/*
 * Full-screen screen that hosts a utility bar: its own instance when embedded, or the one shared
 * through the ViewportService. initContent installs a layout of three separator-only rows, adds
 * the bar actor to the content table, subscribes to bus events and applies the initial
 * touchability. Theme-change events restyle the bar. Tutorial, hide/show and layout-change events
 * set barShown and reapply touchability through createUtilityBar.
 */
package com.quaderio.ui.utility;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.ActorProvider;
import com.quaderio.DeeplinkNavigator;
import com.quaderio.EngineConfig;
import com.quaderio.ScreenManager;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.TutorialEndEvent;
import com.quaderio.TutorialStartEvent;
import com.quaderio.UtilityBarLayout;
import com.quaderio.ViewportService;
import com.quaderio.Event;
import com.quaderio.TextureImage;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.InputProcessor;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Prioritized(priority = 3)
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Elastic
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Resizable
@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Restorable
@DeeplinkNavigator.SkipMarker
@ScreenAnnotations.ScreenDef(type = ScreenType.UTILITY)
public class UtilityBarScreen extends StageScreen {

    public static class HideBarEvent extends Event {
    }

    public static class ShowBarEvent extends Event {
    }

    /**
     * Starts true; only the tutorial and hide/show listeners change it.
     */
    private boolean barShown = true;

    protected UtilityBar utilityBar;
    private final boolean embedded;

    protected UtilityBarScreen(boolean embedded) {
        this.embedded = embedded;
    }

    /**
     * Each of the three overridden handlers returns the focused screen's isOpaque result, and this
     * adapter is combined with the processor from super.
     */
    @Override
    public InputProcessor getInputProcessor() {
        return new EngineConfig(new InputAdapter() {
            @Override
            public boolean a(long eventTime, int x, int y, int pointer, int button) {
                return App.getStageManager().getFocusedScreen().isOpaque();
            }

            @Override
            public boolean a(long eventTime, int x, int y, int pointer) {
                return App.getStageManager().getFocusedScreen().isOpaque();
            }

            @Override
            public boolean b(long eventTime, int x, int y, int pointer, int button) {
                return App.getStageManager().getFocusedScreen().isOpaque();
            }
        }, super.getInputProcessor());
    }

    @Override
    public void initContent() {
        // An embedded screen gets its own bar. Otherwise the ViewportService's bar is reused, so
        // the setLayout below replaces that shared bar's layout.
        if (embedded) {
            utilityBar = new UtilityBar(App.getInstance());
        } else {
            final ViewportService service = App.getManager(ViewportService.class);
            utilityBar = service.getUtilityBar();
        }

        // Each call fetches the ui atlas and creates a new image, so every row gets its own actor.
        final ActorProvider separatorProvider = theme -> {
            final TextureAtlasAsset atlas = App.getAssetManager().getAsset(TextureAtlasAsset.class, "ui.atlas");
            return new TextureImage(atlas.f("utilitySeparator"));
        };

        // a() returns true, so isCompact reports true. e() returns 0, so buildContent takes the
        // c().f() branch. f() returns 3, so a configured top button gets the SMALL branch, because
        // 3 is not below 3.
        utilityBar.setLayout(new UtilityBarLayout() {
            @Override
            public Array<ActorProvider> b() {
                return new Array<>(new ActorProvider[]{separatorProvider});
            }

            @Override
            public Array<ActorProvider> c() {
                return new Array<>(new ActorProvider[]{separatorProvider});
            }

            @Override
            public Array<ActorProvider> d() {
                return new Array<>(new ActorProvider[]{separatorProvider});
            }

            @Override
            public void a(boolean compactNext) {
            }

            @Override
            public boolean a() {
                return true;
            }

            @Override
            public int e() {
                return 0;
            }

            @Override
            public int f() {
                return 3;
            }
        });

        contentTable.e(utilityBar.getActor()).c().g().w().e(54).m(2);
        contentTable.a((Drawable) null);

        // createUtilityBar runs once here for the initial touchability; after that, only the
        // listeners call it.
        registerListeners();
        createUtilityBar();
    }

    /**
     * Subscriptions are keyed by this screen. A screen change that carries no theme leaves the
     * bar's theme untouched.
     */
    public void registerListeners() {
        App.getEventBus().subscribe(this, ScreenManager.ScreenChangeEvent.class, e -> {
            if (e.theme != null) {
                utilityBar.setTheme(e.theme);
            }
        });

        App.getEventBus().subscribe(this, TutorialStartEvent.class, e -> {

            barShown = false;
            createUtilityBar();
        });

        App.getEventBus().subscribe(this, TutorialEndEvent.class, e -> {
            barShown = true;
            createUtilityBar();
        });

        App.getEventBus().subscribe(this, HideBarEvent.class, e -> {

            barShown = false;
            createUtilityBar();
        });

        App.getEventBus().subscribe(this, ShowBarEvent.class, e -> {

            barShown = true;
            createUtilityBar();
        });

        App.getEventBus().subscribe(this, UtilityBar.LayoutChangedEvent.class, e -> createUtilityBar());
    }

    /**
     * The content table is touchable when the bar is shown or its layout is not compact, and
     * disabled otherwise. With the compact layout from initContent, a hidden bar disables it. The
     * root table passes touches only to its children.
     */
    private void createUtilityBar() {
        this.contentTable.a(barShown || !utilityBar.isCompact() ? Touchable.enabled : Touchable.disabled);
        this.rootTable.a(Touchable.childrenOnly);
    }

    // Override this to change the theme
    @Override
    public UtilityBar.AppTheme getAppTheme() {
        return null;
    }

    @Override
    public boolean isFramed() {
        return true;
    }

    @Override
    public boolean isBackDisabled() {
        return true;
    }

    @Override
    public boolean isSuspended() {
        return true;
    }
}
