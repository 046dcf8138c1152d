/*
 * Base for layout screens that split touch handling at the bottom inset. A touch whose scaled y is
 * at least the inset is consumed, and a press there closes the screen unless shouldStayOpen says
 * otherwise. This handler is added to an EngineConfig that wraps the inherited input processor.
 */
package com.quaderio.screen.layout;

import com.quaderio.App;
import com.quaderio.BaseLayout;
import com.quaderio.EngineConfig;
import com.quaderio.InputHandler;
import com.quaderio.InputHandlerAdapter;
import com.quaderio.Task;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Prioritized(priority = 3)
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public abstract class FixedSizeLayoutScreen<T extends BaseLayout> extends LayoutScreen<T> {
    public FixedSizeLayoutScreen(T layout) {
        super(layout);
    }

    @Override
    public InputHandler getInputProcessor() {
        // The inherited processor is wrapped and the adapter is added to it, rather than replacing
        // it.
        final EngineConfig engineConfig = new EngineConfig(super.getInputProcessor());
        final InputHandlerAdapter adapter = new InputHandlerAdapter(true) {
            @Override
            public boolean touchDown(long millis, int screenX, int screenY, int pointer, int button) {
                // Dividing by the app scale gives unscaled units: with scale 2, y 300 becomes 150,
                // which is consumed only if the bottom inset is 150 or less.
                return (screenY / App.getScale()) >= FixedSizeLayoutScreen.this.getBottomInset();
            }

            @Override
            public boolean touchUp(long millis, int screenX, int screenY, int pointer) {
                return screenY / App.getScale() >= FixedSizeLayoutScreen.this.getBottomInset();
            }

            @Override
            public boolean handleTouchDown(long millis, int screenX, int screenY, int pointer, int button) {
                if (screenY / App.getScale() >= FixedSizeLayoutScreen.this.getBottomInset()) {
                    new Task() {
                        @Override
                        public void execute() {
                            // Subclasses can veto the close by overriding shouldStayOpen.
                            if (!FixedSizeLayoutScreen.this.shouldStayOpen()) {
                                FixedSizeLayoutScreen.this.close();
                            }
                        }
                    }.execute();
                    return true;
                }
                return false;
            }
        };
        engineConfig.addHandler(adapter);
        return engineConfig;
    }

    @Override
    public boolean isSuspended() {
        return true;
    }

    protected boolean shouldStayOpen() {
        return false;
    }
}
