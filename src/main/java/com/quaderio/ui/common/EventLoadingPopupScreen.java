/*
 * Shows a full-screen loading panel with a spinner and a loading label, and closes itself once any
 * of the given event classes is published on the event bus. The constructor demands at least one
 * event class, and onActivate registers one close handler per class. initContent builds the 280 by
 * 200 panel, and getTransition slides the screen down when it leaves.
 */
package com.quaderio.ui.common;

import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.EventBus;
import com.quaderio.LayoutTable;
import com.quaderio.ScreenTransition;
import com.quaderio.SkinAssets;
import com.quaderio.SlideOutTransition;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Restorable
public class EventLoadingPopupScreen extends StageScreen {
    private final EventBus eventBus;
    /**
     * Events that end the popup; the varargs array is kept as passed, so onActivate iterates the
     * caller's array.
     */
    private final Class<? extends Event>[] eventClasses;

    @SafeVarargs
    public EventLoadingPopupScreen(Class<? extends Event>... eventClasses) {
        // Defaults to the app-wide bus returned by App.getEventBus().
        this(App.getEventBus(), eventClasses);
    }

    @SafeVarargs
    public EventLoadingPopupScreen(EventBus eventBus, Class<? extends Event>... eventClasses) {
        // An empty list is rejected because no handler would be registered, and nothing in this
        // class would ever call close.
        if (eventClasses.length < 1) {
            throw new IllegalArgumentException("Requires at least 1 event");
        }
        this.eventBus = eventBus;
        this.eventClasses = eventClasses;
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // Close the popup as soon as any of the awaited events arrives
        for (Class clazz : eventClasses) {
            eventBus.register(this, clazz, event -> close());
        }
    }

    @Override
    public void initContent() {
        // Clearing first keeps a repeated initContent call from stacking a second panel.
        contentTable.clear();
        contentTable.add(new LayoutTable() {
            {
                setBackground(SkinAssets.withPadding(SkinAssets.whiteFilled, 0, 0, 0, 0.75f));
                add(WidgetUtils.createLoadingSpinner("loadingbar.atlas")).height(46).width(60);
                row();
                LabelStyle style = new LabelStyle(SkinAssets.LabelStyles.mediumBoldWhiteLabel);
                style.font.height = 32;
                add(new Label(Strings.LOADING, style)).pad(-10, 30, 20, 30);
            }
        }).size(280, 200);
    }

    @Override
    public ScreenTransition getTransition() {
        return new SlideOutTransition(Direction.DOWN);
    }
}
