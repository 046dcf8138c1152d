package com.quaderio;

import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;

/**
 * A basic toast with a title and a message.
 */
public class TitledToast extends IconToast {
    private final String icon;
    private final String title;
    private final String body;

    /**
     * Initialize this toast.
     *
     * @param icon  Path to icon used for this toast.
     * @param title Title of this toast
     * @param body  Description of this toast message
     */
    public TitledToast(String icon, String title, String body) {
        this.icon = icon;
        this.title = title;
        this.body = body;
    }

    @Override
    public LayoutTable buildBody() {
        return new LayoutTable() {{
            e(new Label(title, SkinAssets.LabelStyles.mediumBoldWhiteLabel)).d().t();
            aG();
            Label label = new Label(body, SkinAssets.LabelStyles.mediumWhiteLabel);
            label.setWrap(true);
            label.setAlign(TextAlign.LEFT);
            // The body wraps and aligns left while the title stays on one line.
            e(label).c().f();
        }};
    }

    @Override
    public String getIconPath() {
        // Used by IconToast; a ".vec" path is drawn as a vector icon.
        return icon;
    }

    @Override
    public boolean isDismissible() {
        return false;
    }
}
