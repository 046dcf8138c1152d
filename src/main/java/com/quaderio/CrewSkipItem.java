/*
 * Builds the skip step of crew customization into the content table: a gray caption, a continue
 * button that hands control to the create listener's onProceed, and, only when the item was made
 * cancelable, a cancel button that calls onCancel.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.ui.crews.create.CrewCreateScreen;
import com.quaderio.ui.util.WidgetUtils;

/**
 * The step that lets the player skip the rest of the customization and go on to create the crew.
 */
public class CrewSkipItem extends CrewCustomizeItem {
    private final boolean cancelable;
    /**
     * May be null; each button then does nothing when tapped.
     */
    private final CrewCreateScreen.CrewCreateListener listener;

    public CrewSkipItem(ServerCrew crew, boolean cancelable, CrewCreateScreen.CrewCreateListener listener) {
        super(crew);
        this.cancelable = cancelable;
        this.listener = listener;
    }

    @Override
    public void build(LayoutTable content, Skin skin) {
        content.add(new Label(Strings.skip, SkinAssets.LabelStyles.smallGrayLabel)).expandX().row();
        // The caption's row() ends its row, so continue starts the next row, and a cancel button,
        // if any, sits beside it on that same row.
        final TextButton proceed = WidgetUtils.createTextButton(Strings.continueText, "mediumBoldGray");
        proceed.addListener(new ClickListener() {
            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onProceed();
                }
            }
        });
        content.add(proceed).expandX();
        if (cancelable) {
            final TextButton cancel = WidgetUtils.createTextButton(Strings.cancel, "mediumBoldGray");
            cancel.addListener(new ClickListener() {
                @Override
                public void onClick() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            content.add(cancel).expandX();
        }
    }

    @Override
    public String getTitle() {
        return Strings.skip;
    }
}
