/*
 * Builds the VIP popup's layout and serves as the controller's View: each option tap records the
 * chosen option and its button before telling the listener, so shouldSkipCoinAnimation and
 * getCoinAnimationTarget answer for the last tapped option.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vip.api.DanceVIPData;
import com.quaderio.vip.ui.DanceVIPPopupScreen;

/**
 * Layout of the VIP offer popup: each option's title, subtitle and button, and a close button;
 * taps go to {@link #listener}.
 */
public class DanceVIPModel extends BaseLayout implements DanceVIPController.View {
    private static final LabelStyle TITLE_STYLE = Style.createBoldLabelStyle(32, Style.WHITE);
    private static final LabelStyle SUBTITLE_STYLE = Style.createBoldLabelStyle(24, Style.WHITE);
    /**
     * Must be set before any tap: the close and option actions call it without a null check.
     */
    public DanceVIPPopupScreen.Listener listener;
    private final DanceVIPData data;
    private DanceVIPData.DanceVIPOption selected;
    private Actor selectedButton;

    public DanceVIPModel(DanceVIPData data) {
        super(App.getInstance());
        this.data = data;
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        final com.badlogic.gdx.scenes.scene2d.ui.ImageButton close = createDefaultCloseButton();
        close.setAction(() -> listener.onClose());
        content.e(close).v();
        if (data.options != null) {
            for (final DanceVIPData.DanceVIPOption option : data.options) {
                // String.valueOf shows a missing title or subtitle as the text null rather than
                // failing.
                content.e(new Label(String.valueOf(option.title), TITLE_STYLE)).v();
                content.e(new Label(String.valueOf(option.subtitle), SUBTITLE_STYLE)).v();
                final TextButton button = WidgetUtils.createTextButton(option.buttonTitle, "mediumBoldGray");
                // Recording selected and selectedButton first lets the listener's handler query
                // this View and get the tapped option.
                button.setAction(() -> {
                    selected = option;
                    selectedButton = button;
                    listener.onOptionSelected(option, button);
                });
                content.e(button).v();
            }
        }
    }

    /** Only an option that costs coins shows their spend. */
    @Override
    public boolean shouldSkipCoinAnimation() {
        // Example: no tap yet, a free option, or a cost of 0 all skip; a non-free option costing
        // 50 shows the spend.
        return selected == null || selected.free || selected.cost <= 0;
    }

    @Override
    public Actor getCoinAnimationTarget() {
        return selectedButton;
    }
}
