/*
 * Shows a basic event as a title bar with a close button, the event message in gray and one OK
 * button, which is kept as the engage button.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.gen.Strings;
import com.quaderio.interactions.events.BasicEvent;
import com.quaderio.ui.util.WidgetUtils;

public class BasicEventScreen extends EventScreen<BasicEvent> {

    public Button closeButton;

    public BasicEventScreen(BasicEvent event) {
        super(event);
    }

    @Override
    public void buildContent(LayoutTable root, LayoutTable content) {
        // closeButton is assigned inline, so the field holds the same instance that sits in the
        // title bar.
        WidgetUtils.addTitleLabel(root, skin, eventInfo.title, closeButton = createCloseButton(), null);
        content.add(createLabel(eventInfo.message, "mediumGray"));
        content.row();
        content.add(engageButton = createButton(Strings.ok, "pinkLarge"));
    }
}
