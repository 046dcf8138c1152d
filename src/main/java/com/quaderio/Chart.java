package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.game.play.context.Appearance;

/**
 * What a game plays: its songs, and the sections of the chart with the appearance and the settings
 * of each.
 */
public abstract class Chart {
    private final Array<Object> sections = new Array<>();
    private final Array<Appearance> appearances = new Array<>();
    private final Array<Object> settings = new Array<>();

    public abstract Array<Song> getSongs();

    public Array<Object> getSections() {
        return sections;
    }

    public Array<Appearance> getAppearances() {
        return appearances;
    }

    public Array<Object> getSettings() {
        return settings;
    }

    /**
     * Adds a section with its appearance and settings.
     */
    public void addSection(Object section, Appearance appearance, Object sectionSettings) {
        sections.add(section);
        appearances.add(appearance);
        settings.add(sectionSettings);
    }
}
