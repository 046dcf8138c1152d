package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;

/**
 * A panel of an event's featured content: a title over a button that runs the panel's action.
 * Once the event is over the button is switched off.
 */
public class FramedPanel extends LayoutTable {
    /** The width that the featured content row gives each panel. */
    public static final float DEFAULT_WIDTH = 240;

    protected final App app;
    private final TextButton button;
    private boolean ended;

    public FramedPanel(App app, String title, String caption, final Action onPress) {
        this.app = Preconditions.checkNotNull(app);
        e(new Label(title, Style.createBoldLabelStyle(28, Style.WHITE), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).d().f().m(20).v();
        button = new TextButton(caption, Style.Buttons.createGreenButton(null, true, false));
        button.b(new ClickListener() {
            @Override
            public void onClick() {
                if (!ended) {
                    Action.Functions.run(onPress);
                }
            }
        });
        e(button).d().f();
    }

    /** Tells the panel whether the event is over; an ended panel's button does nothing. */
    public void setEnded(boolean ended) {
        this.ended = ended;
        button.setDisabled(ended);
    }

    public boolean isEnded() {
        return ended;
    }
}
