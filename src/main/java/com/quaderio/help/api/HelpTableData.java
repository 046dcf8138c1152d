package com.quaderio.help.api;

import java.io.Serializable;
import java.util.List;

/**
 * For showing data in a table
 */
public class HelpTableData implements Serializable {
    /**
     * Boxes of the table
     */
    public List<HelpBox> boxes;
    /**
     * For title on the popup
     */
    public String title;
    /**
     * For a gacha popup
     */
    public String gacha;

    /**
     * No-argument constructor kept for deserialization; all fields start null.
     */
    public HelpTableData() {
        //Unserialize
    }

    /**
     * The list is stored as given, so later changes to it show in this object.
     */
    public HelpTableData(List<HelpBox> boxes, String title, String gacha) {
        this.boxes = boxes;
        this.title = title;
        this.gacha = gacha;
    }
}
