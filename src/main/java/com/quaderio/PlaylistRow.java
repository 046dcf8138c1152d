/*
 * Row with three columns: an optional leading actor, the song name upper-cased in the current
 * locale and truncated to 35 with the artist truncated to 40 below it, and an optional trailing
 * actor. The side tables are added even when leading or trailing is null.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.world.playlists.PlaylistEntry;

public class PlaylistRow extends Table {
    public PlaylistRow(PlaylistEntry entry, Actor leading, Actor trailing, Color color){

        e(new Table(){
            {
                if(leading != null){
                    e(leading).c().f();
                }
            }
        }).c().x().f().v();

        e(new Table(){
            {
                am().d().t();
                // Upper-casing uses Locale2.getLocale() rather than the default locale, and
                // happens before truncation.
                e(new Label(TextFormatter.truncate(entry.getSong().getName().toUpperCase(Locale2.getLocale()), 35), Style.createLabelStyle(25, color), NewFontRenderer.Fitting.FIT)).v();
                e(new Label(TextFormatter.truncate(entry.getSong().getArtist(), 40), Style.createBoldLabelStyle(25, color))).r(-4);
            }
        }).d().g().v();

        e(new Table(){
            {
                if(trailing != null){
                    e(trailing).c().f();
                }
            }
        }).c().x().f();
    }
}
