/*
 * Shows one billing log entry as three stacked labels below a back button. The presenter fills
 * them in through setEntry.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.quaderio.font.Label;

/**
 * Shows the time, text and raw data of one billing log entry.
 */
public class BillingLogDetailView extends BaseLayout implements BillingLogDetailPresenter.State {
    private final Label time = new Label("", Fonts.LabelStyles.smallWhiteLabel);
    private final Label text = new Label("", Fonts.LabelStyles.mediumWhiteLabel);
    private final Label data = new Label("", Fonts.LabelStyles.smallWhiteLabel);
    ImageButton close;

    @Override
    public void setEntry(String time, String text, String data) {
        this.time.setText(time);
        this.text.setText(text);
        // A null raw data field is shown as an empty label.
        this.data.setText(data != null ? data : "");
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        close = createBackButton();
        parent.add(close).left();
        content.add(time).left().row();
        content.add(text).left().row();
        // The raw data label takes all the space left and sits at top-left, so long data starts
        // directly under the text.
        content.add(data).expand().fill().top().left();
    }
}
