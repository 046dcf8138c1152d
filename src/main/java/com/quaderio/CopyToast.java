package com.quaderio;

import com.quaderio.font.Label;

public class CopyToast extends IconToast {
    private final String iconPath;
    private final String message;

    /**
     * @param iconPath path to the toast icon
     * @param message  the message displayed in the body
     */
    public CopyToast(String iconPath, String message) {
        this.iconPath = iconPath;
        this.message = message;
    }

    @Override
    public LayoutTable buildBody() {
        return new LayoutTable(){{
            // The message label is the whole body; iconPath is used only for the icon.
            e(new Label(message, config.titleStyle)).c().t().m(5);
        }};
    }

    @Override
    public String getIconPath() {
        return iconPath;
    }

    @Override
    public boolean isDismissible() {
        return false;
    }

    @Override
    public String getTitle() {
        // Fixed title string, the same for every CopyToast.
        return "CopyToastID";
    }
}
