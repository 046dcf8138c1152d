/*
 * Shows a server error screen with a title bar, an optional header and footer and a centered,
 * wrapping error message; button placement and any extra button come from an ErrorScreenConfig in
 * the registry.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.interactions.events.BasicEvent;
import com.quaderio.ui.util.WidgetUtils;

public class ErrorScreen extends EventScreen<BasicEvent> {

    /**
     * Fetched and cast at construction, so the registry must already hold an ErrorScreenConfig
     * under this key.
     */
    private final ErrorScreenConfig config = (ErrorScreenConfig) App.getRegistry().get("screen.server.error.config");
    public Actor closeButton;

    /**
     * No event is passed to the base screen; the title and message come from fixed strings.
     */
    public ErrorScreen() {
        super(null);
    }

    @Override
    public void buildContent(LayoutTable root, LayoutTable content) {
        Label title = new Label(Strings.serverErrorTitle, config.titleStyle);
        closeButton = createCloseButton();

        content.setBackgroundFill((Drawable) App.getRegistry().get("ui.root.background"), true);
        config.buttonLayout.accept(root, skin, title, closeButton);
        // The footer builder is passed before the header builder, both given content ahead of the
        // message.
        Functions.Util.accept(config.footerBuilder, content);
        Functions.Util.accept(config.headerBuilder, content);

        content.addSpacer().expandX().endRow();
        content.add(new LayoutTable() {
            {
                Label error = new Label(Strings.serverErrorMessage, config.bodyStyle);
                error.setWrap(true);
                error.setAlign(TextAlign.CENTER);
                add(error).expandX().fill().padTop(40);
            }
        }).expand().fill();

        // When a secondary button is configured, the actor it builds replaces closeButton, so
        // callers get that actor and not the title-bar close button.
        if (config.secondaryButton != null) {
            closeButton = Functions.Util.apply(config.secondaryButton, content);
        }
    }

    public static class ErrorScreenConfig {
        public Functions.Function1<Actor, LayoutTable> secondaryButton = null;
        public Functions.Consumer1<LayoutTable> headerBuilder = null;
        public Functions.Consumer4<LayoutTable, Skin, Label, Actor> buttonLayout = (l, s, tl, tr) -> WidgetUtils.addRootBar(l, s, tl, tr, null);
        public Functions.Consumer1<LayoutTable> footerBuilder = null;
        public LabelStyle bodyStyle = new LabelStyle(SkinAssets.skin.a("mediumGray", LabelStyle.class));
        public LabelStyle titleStyle = SkinAssets.LabelStyles.largeBoldPinkLabel;
    }
}
