/*
 * Navigation menu screen. buildContent lays out a top bar with a logo and close button, plus an
 * empty menu table. setNavigationTypes later fills that table with one tab button per navigation
 * type, with slate lines between them. Clicking a button forwards its type to the callback given
 * to setCallback, and selectType finds a type's button and shows a tutorial pointing down at it.
 * The menu table is only created in buildContent, so setNavigationTypes needs buildContent to have
 * run first.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.A;
import com.quaderio.ui.tutorial.Tutorial;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;
import com.quaderio.world.nav.NavigationManager;

import java.util.HashMap;
import java.util.Map;

public class NavigationMenuLayout extends BaseDetailScreen {
    /**
     * Type-to-button map rebuilt by each setNavigationTypes call; selectType finds no button for
     * types outside the latest list.
     */
    private final Map<NavigationManager.NavigationType, NavigationTabButton> menuButtons;
    /**
     * Assigned in buildContent; null until then.
     */
    private Table menu;
    /**
     * Set through setCallback; onMenuTypeClicked hands it to Action.Dispatcher.accept together
     * with the clicked type.
     */
    private Task.Consumer1<NavigationManager.NavigationType> callback;
    private Actor close;

    public NavigationMenuLayout(App game) {
        super();
        this.app = Preconditions.checkNotNull(game);
        menuButtons = new HashMap<>();
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        // Adds the tab button assets and the two circle slot textures after the base screen's
        // assets.
        NavigationTabButton.loadAssets(bundle);
        bundle.add(Texture.class, "ui/common/circleSlotLayered.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/circleSlotLayeredMask.png", new TextureLoader());
    }

    public void setNavigationTypes(Array<NavigationManager.NavigationType> types){
        menu.a();
        // The map is emptied along with the table, so a second call replaces the buttons rather
        // than adding to them.
        menuButtons.clear();
        menu.am().a(0, 33, 0, 33);
        for(final NavigationManager.NavigationType type : types) {
            final NavigationTabButton button = new NavigationTabButton(app, type);
            menuButtons.put(type, button);
            // type is final per iteration, so each button's listener forwards its own type.
            button.a((Actor.a) () -> onMenuTypeClicked(type));
            menu.e(button).e(98).d().f().v();
            WidgetUtils.addColorLine(menu, Style.SLATE);
        }
        menu.ae().c().f();
    }

    public void setCallback(Task.Consumer1<NavigationManager.NavigationType> callback) {
        this.callback = Preconditions.checkNotNull(callback);
    }

    public void selectType(NavigationManager.NavigationType type) {
        NavigationTabButton button = menuButtons.get(type);
        if (button != null) {
            showTutorial(button);
        } else {
            // An unknown type is logged non-fatally with its string form (the text null for a null
            // type), and no tutorial is shown.
            AppUtils.logNonFatal(new IllegalStateException(String.valueOf(type)));
        }
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        content.a(Fonts.tint(Fonts.white, Style.NEAR_BLACK));

        content.e(new Table() {
            {
                a(Fonts.tint(Fonts.white, Style.BLACK));

                ae().B(70);

                e(A.ui.LOGO.image()).b(139, 62).c().b().r(6);

                e(close = createDefaultCloseButton()).B(70);
            }
        }).d().e(88).f().v();

        // The menu table is created here and wrapped in an ActorContainer; setNavigationTypes
        // fills it later.
        content.e(new ActorContainer(menu = new Table())).c().f().v();
    }

    private void onMenuTypeClicked(NavigationManager.NavigationType type) {
        Action.Dispatcher.accept(callback, type);
    }

    private void showTutorial(Actor actor) {
        final ActorTutorialTarget target = new ActorTutorialTarget(screen, actor, Direction.DOWN);
        app.findManager(TutorialManager.class).showTutorial(new Tutorial(), target, screen.getStage());
    }
}
