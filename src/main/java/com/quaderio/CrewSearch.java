package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.crews.Crew;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.ui.widget.SearchBar;

/**
 * The crew search list.
 */
public final class CrewSearch {
    private CrewSearch() {
    }

    /**
     * Told when a crew of the list is picked.
     */
    public interface CrewSearchListener {
        void onCrewSelected(Crew crew);
    }

    /**
     * The look of the search list: its rows, their styles and the search bar.
     */
    public static class CrewSearchConfig {
        public float rowHeight;
        public int avatarSize;
        public boolean showDivider = true;
        public Task.Function1<Actor, String> iconFactory;
        public LabelStyle headerStyle;
        public LabelStyle titleStyle;
        public LabelStyle countStyle;
        public TextButton.TextButtonStyle actionStyle;
        public TextButton.TextButtonStyle joinStyle;
        public Drawable background;
        public SearchBar.SearchBarConfig searchConfig;

        /**
         * A row with the crew's name that reports a tap to the listener.
         */
        public LayoutTable createRow(final Crew crew, final CrewSearchListener listener) {
            final LayoutTable row = new LayoutTable();
            row.add(new Label(crew.getName() != null ? crew.getName() : "", titleStyle)).expandX().left().height(rowHeight);
            row.addListener(new ClickListener() {
                @Override
                public void onClick() {
                    if (listener != null) {
                        listener.onCrewSelected(crew);
                    }
                }
            });
            return row;
        }
    }
}
