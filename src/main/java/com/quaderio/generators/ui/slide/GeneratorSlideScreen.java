/*
 * Pinned, high-priority full-screen view for one generator, using the same presenter and output
 * dialog setup as the activate screen. It closes itself in two ways: through the back handler, but
 * only while its root table accepts touches, or when a ready event arrives for the same generator.
 */
package com.quaderio.generators.ui.slide;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.Generator;
import com.quaderio.GeneratorReadyEvent;
import com.quaderio.GeneratorOutputDialog;
import com.quaderio.GeneratorActivatePresenter;
import com.quaderio.GeneratorOutputView;
import com.quaderio.Task;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Prioritized(priority = 3)
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Pinned
@ScreenAnnotations.LayerBounds
public class GeneratorSlideScreen extends ControllerScreen<GeneratorActivatePresenter, GeneratorOutputView, GeneratorOutputDialog> {
    private final Generator generator;

    public GeneratorSlideScreen(App app, Generator generator) {
        super(new GeneratorActivatePresenter(app, generator), new GeneratorOutputDialog());
        this.generator = Preconditions.copy(generator);
    }

    @Override
    public Task getBackHandler() {
        return () -> {
            // Back is ignored while the root table is not touch-enabled.
            if (rootTable.G() == Touchable.enabled) {
                controller.close();
            }
        };
    }

    @ScreenAnnotations.ThreadedCall(listener = GeneratorReadyEvent.class)
    private void onGeneratorEvent(GeneratorReadyEvent event) {
        // Events are matched by generator id, so events for other generators leave the screen
        // open.
        if (event.generator.getId().equals(generator.getId())) {
            controller.close();
        }
    }
}
