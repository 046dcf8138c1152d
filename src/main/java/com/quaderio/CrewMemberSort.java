package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.crews.CrewPosition;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;

/**
 * The crew member sort screen.
 */
public final class CrewMemberSort {
    private CrewMemberSort() {
    }

    /**
     * The look of the sort screen: its header, sort buttons, dividers and position rows.
     */
    public static class CrewMemberSortConfig {
        public TextButton.TextButtonStyle buttonStyle;
        /** Builds the header into the table from the title and the back and forward actors. */
        public Task.Consumer4<LayoutTable, String, Actor, Actor> headerFactory;
        public LabelStyle headerStyle;
        public LabelStyle labelStyle;
        public float headerWidth;
        public float spacing;
        public Color clearColor;
        public Color highlightColor;
        public Task.Consumer1<LayoutTable> dividerFactory;
        public Task.Consumer1<LayoutTable> rightDividerFactory;

        /**
         * A row showing a crew position's title and level.
         */
        public LayoutTable createPositionRow(CrewPosition position) {
            final LayoutTable row = new LayoutTable();
            row.add(new Label(position.title, labelStyle)).expandX().left();
            row.add(new Label(position.level + "/" + position.maxLevel, labelStyle)).right();
            return row;
        }
    }
}
