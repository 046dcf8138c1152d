/*
 * Builds the parts of a tabbed pane that shows text tabs: a separator, a header, a tab strip and
 * an unwrapped content area. The skin and style are held in fields, and each overridden factory
 * method reads them to size and colour its part. The nested style class carries the background
 * colour, the header height and an optional separator colour, and can be built from an attribute
 * map.
 */
package com.quaderio.ui.widgets.tabs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Fonts;
import com.quaderio.LayoutTable;
import com.quaderio.TabbedPane;
import com.quaderio.assets.skin.Skin;

import java.io.Serializable;

/**
 * A {@link TabbedPane} styled with text tab buttons.
 */
public class TextTabs extends TabbedPane {

    /**
     * Set by the constructor; every factory method below dereferences skin or style.
     */
    private Skin skin;
    private TextTabsStyle style;

    @Override
    public LayoutTable createSeparator() {

        // The separator stays an empty table unless the style has a separator colour. With one, it
        // holds a 2-pixel bar of the skin's "white" drawable tinted with that colour, filled
        // across the width, with 10 padding above and below, so it is 22 high in all.
        LayoutTable tab = new LayoutTable() {
            {

                // The two-argument style constructor leaves separatorColor null, so a style built
                // by fromMap gives separators with no bar.
                if (style.separatorColor != null) {
                    add(new LayoutTable() {
                        {
                            setBackground(skin.getDrawable("white", style.separatorColor));
                        }
                    }).center().fill().height(2).pad(10, 0, 10, 0);
                }
            }
        };

        return tab;
    }

    @Override
    public LayoutTable createHeader() {
        LayoutTable header = new LayoutTable() {
            // The preferred height is fixed to style.height whatever the header holds; a height of
            // 48 gives 48.0f.
            @Override
            public float getPrefHeight() {
                return style.height * 1.0f;
            }
        };
        // The header is made touchable so that it receives input events.
        header.setTouchable(Touchable.enabled);
        return header;
    }

    @Override
    public LayoutTable createTabStrip() {
        LayoutTable tab = new LayoutTable();
        // The strip background is Fonts.white tinted with the style's background colour.
        tab.setBackground(Fonts.tint(Fonts.white, style.backgroundColor));
        return tab;
    }

    @Override
    public LayoutTable wrapContent(LayoutTable content) {
        // Content is returned as it is, with no extra frame or background.
        return content;
    }

    public static class TextTabsStyle implements Serializable {
        public Color backgroundColor;
        public int height;
        public Color separatorColor;

        public TextTabsStyle(Color backgroundColor, int height) {
            this(backgroundColor, null, height);
        }

        public TextTabsStyle(Color backgroundColor, Color separatorColor, int height) {
            this.backgroundColor = backgroundColor;
            this.height = height;
            this.separatorColor = separatorColor;
        }

        /**
         * The colour comes from skin.getColor, using the value of attributes.i("backgroundColor"),
         * and the height comes from attributes.e("height"); separatorColor is left null.
         */
        public static TextTabsStyle fromMap(ObjectMap<String, Object> attributes, Skin skin) {
            Color backgroundColor = skin.getColor(attributes.i("backgroundColor"));
            int height = attributes.e("height");

            return new TextTabsStyle(backgroundColor, height);
        }
    }

    /**
     * Passes the pages to the superclass and keeps the skin and style that the create methods use.
     */
    protected TextTabs(Skin skin, TextTabsStyle style, TabPage... pages) {
        super(pages);
        this.skin = skin;
        this.style = style;
    }
}
