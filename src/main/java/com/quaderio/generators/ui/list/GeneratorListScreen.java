/*
 * Shows the app's generators from its GeneratorManager as a scrolling column of cards under a
 * title bar. Card assets are queued along with the screen's own. initContent then adds the title
 * with a close button, a gradient divider, a tinted background and the scroll container, which it
 * fills with one card for each generator in the array sorted by id.
 */
package com.quaderio.generators.ui.list;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.CollectionUtils;
import com.quaderio.Preconditions;
import com.quaderio.Generator;
import com.quaderio.GeneratorCard;
import com.quaderio.GeneratorManager;
import com.quaderio.LayoutTable;
import com.quaderio.ScrollContainer;
import com.quaderio.SkinAssets;
import com.quaderio.SlideInFromScreenTransition;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.Strings;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.utility.UtilityBar;

/**
 * A Screen that displays a list of {@linkplain Generator generators}.
 */
@ScreenAnnotations.Standalone
@ScreenAnnotations.Pausable
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.LIGHT)
@ScreenAnnotations.Fadeable
@ScreenAnnotations.Reusable
public class GeneratorListScreen extends StageScreen {
    private final App app;

    /**
     * Create a generator list screen.
     */
    public GeneratorListScreen(App app) {
        this.app = Preconditions.copy(app);
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        super.queueAssets(bundle);
        // Adds the card assets to the same bundle as the screen's own assets.
        GeneratorCard.load(bundle);
    }

    @Override
    public void initContent() {
        WidgetUtils.addTitleText(contentTable, Strings.generatorListTitle, createUtilityBar(), null);
        WidgetUtils.addGradientDividerDefault(contentTable);
        contentTable.a(SkinAssets.tint(SkinAssets.white, Style.BLACK));
        contentTable.e(new ScrollContainer(new LayoutTable() {
            {
                am().c().x().f();
                sortedGenerators().l().a(generator -> { e(new GeneratorCard(app, generator)).v(); });
            }
        })).c().w().g().v();
    }

    private Array<Generator> sortedGenerators() {
        final Array<Generator> sortedGenerators = CollectionUtils.toArray(app.findManager(GeneratorManager.class).getGenerators());
        // Orders by id with String.compareTo, which is lexicographic: an id "g10" sorts before
        // "g2".
        sortedGenerators.sort((a, b) -> a.getId().compareTo(b.getId()));
        return sortedGenerators;
    }

    private Actor createUtilityBar() {
        final Button button;
        // The button style depends on how the screen is framed: an image button under a slide-in
        // transition, a plain button otherwise.
        if (frame instanceof SlideInFromScreenTransition)
            button = WidgetUtils.createImageButton();
        else
            button = WidgetUtils.createPlainButton();

        // Registers this screen's close method on the button.
        button.a((Actor.a) this::close);

        return button;
    }
}
