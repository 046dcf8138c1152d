/*
 * Bundles help data, an optional style and a creator; createPopup passes the default style when no
 * style is set.
 */
package com.quaderio;

import com.quaderio.help.api.HelpTableData;

public class HelpPopupConfig {
    public HelpTableData data;
    public HelpBoxesTable.Style style;
    public HelpPopupCreator creator;

    public final HelpPopup createPopup(HelpBoxesTable.Style defaultStyle) {
        return creator.createPopup(data, style != null ? style : defaultStyle);
    }
}
