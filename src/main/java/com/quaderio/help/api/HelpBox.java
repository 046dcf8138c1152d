package com.quaderio.help.api;

import com.quaderio.HelpElement;

import java.io.Serializable;

/**
 * Contains the data for each section of help
 */
public class HelpBox extends HelpElement.Base implements Serializable {
    /**
     * Text of the box
     */
    public String text;
    /**
     * Type of the picture
     */
    public String picType;
    /**
     * Data of the picture
     */
    public Object picData;
    /**
     * Table data for a popup
     */
    public HelpTableData popup;
}
