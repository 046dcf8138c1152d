package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.world.nav.NavigationManager;
import com.quaderio.world.nav.NavigationManager.NavigationType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The tab bar of the main navigation: a button for each tab that is not in the "more" menu. A tap
 * selects the tab and hands its type to the button listener, with a task that selects it again.
 */
public class NavigationTabBar extends BaseLayout implements NavigationTabView {
    private final Map<NavigationType, NavigationTabButton> buttons = new EnumMap<>(NavigationType.class);
    private Action.Consumer2<Object, Object> buttonListener;
    private NavigationType selected;

    public NavigationTabBar(App app) {
        super(app);
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        NavigationTabButton.loadAssets(bundle);
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        final Array<NavigationType> more = NavigationManager.getMoreNavigationTypes();
        final Array<NavigationType> tabs = new Array<>();
        for (final NavigationType type : NavigationType.values()) {
            if (!more.a(type, true) && type != NavigationType.ZONE) {
                tabs.add(type);
            }
        }
        // The bar lies at the bottom of the content table, which fills the screen: the tabs share its width evenly.
        final float width = App.getLayoutWidth(ScreenType.FULL_SCREEN) / (float) tabs.size;
        LayoutTable bar = new LayoutTable();
        for (final NavigationType type : tabs) {
            final NavigationTabButton button = new NavigationTabButton(app, type);
            button.a((Actor.a) () -> onTabClicked(type));
            button.setChecked(type == selected);
            buttons.put(type, button);
            bar.e(button).B(width).f();
        }
        content.e(bar).c().g().a();
    }

    public void setButtonListener(Action.Consumer2<Object, Object> listener) {
        this.buttonListener = listener;
    }

    @Override
    public void selectTab(NavigationType type, boolean animate) {
        selected = type;
        for (Map.Entry<NavigationType, NavigationTabButton> entry : buttons.entrySet()) {
            entry.getValue().setChecked(entry.getKey() == type);
        }
    }

    private void onTabClicked(final NavigationType type) {
        selectTab(type, true);
        if (buttonListener != null) {
            buttonListener.accept(type, (Task) () -> selectTab(type, false));
        }
    }
}
