/*
 * An abstract screen that hosts a TabbedCrewLayout for one crew, with a TabConfig taken from the
 * App object registry. It can open on a given tab type, routes the back action to dismissing the
 * layout or closing the screen, and registers the header close button as a back control once the
 * layout exists. Subclasses provide the tab entries.
 */
package com.quaderio.ui.crews;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.WidgetIds;
import com.quaderio.crews.Crew;
import com.quaderio.screen.layout.LayoutScreen;

public abstract class TabbedCrewScreen extends LayoutScreen<TabbedCrewLayout> {

    /** Must be non-null */
    protected final App context;
    protected final Crew crew;

    public TabbedCrewScreen(final App context, final Crew crew) {
        // The config is looked up through App.get() rather than the passed context, and because
        // super must run first, the layout exists before context is checked.
        super(new TabbedCrewLayout(crew, ((TabbedCrewLayout.TabConfig) App.get().getObject(WidgetIds.crewTabLayout))));
        this.context = Preconditions.check(context);
        this.crew = crew;
    }

    public TabbedCrewScreen(final App context, final Crew crew, final TabbedCrewLayout.CrewTabType defaultTabType) {
        this(context, crew);
        // A null type leaves the layout's own default tab choice in place.
        if (defaultTabType != null) {
            layout.setDefaultTabType(defaultTabType);
        }
    }

    @Override
    public void handleBack() {
        // The shown layout always answers false here, so back closes the screen.
        if (layout.isCustomLayout()) {
            layout.dismiss();
        } else {
            close();
        }
    }

    @Override
    public void onLayoutCreated() {
        // closeButton is only set once the header is built, which is why this is registered after
        // the layout has been created.
        addBackListener((Actor) layout.closeButton);
    }

    protected abstract Array<TabbedCrewLayout.TabEntry> onDone();

}
