/*
 * Renders hit timing into a Pixmap the size of the widget and converts it once into a Texture,
 * which a(batch, alpha) draws. Horizontal positions come from how far each hit's time is from its
 * note's time, scaled against the difficulty offset. Vertical positions come from the note's time,
 * scaled against the last hit's note. The mean and a standard deviation band are added from
 * HitStatistics. h_ and U release the texture, and the next e_ call builds it again.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

import java.util.List;

public class HitGraphWidget extends Actor2 {
    private final GameContext context;
    private final HitStatistics statistics;
    /**
     * Built lazily in e_ and reset to null by disposeTexture; null means the next e_ call rebuilds
     * it.
     */
    private Texture texture;

    public HitGraphWidget(GameContext context, HitStatistics statistics) {
        this.context = Preconditions.c(context);
        this.statistics = Preconditions.c(statistics);
    }

    @Override
    public void a(Batch batch, float alpha) {
        super.a(batch, alpha);
        batch.a(texture, I(), J(), H(), u());
    }

    @Override
    public void h_() {
        super.h_();
        disposeTexture();
    }

    @Override
    public void e_() {
        super.e_();

        // Width and height are truncated to int for the pixmap size.
        if (texture == null) {
            final float width = H();
            final float height = u();
            final Pixmap pixmap = new Pixmap((int) width, (int) height, Pixmap.Format.RGBA8888);
            pixmap.setColor(1, 1, 1, 1);
            pixmap.b();
            // A 50-pixel margin is kept: for a 400 by 300 widget, center is 200, right is 350 and
            // bottom is 250.
            final int center = (int) (width / 2);
            final int right = (int) (width - 50);
            final int bottom = (int) (height - 50);
            pixmap.setColor(.75f, .75f, .75f, 1);
            pixmap.a(center, bottom, center, 50);
            pixmap.a(50, bottom, right, bottom);
            // unit is pixels per time unit, so an error equal to getOffset() lands exactly at
            // right; with center 200, right 350 and an offset of 150, unit is 1.
            final float unit = (float) (right - center) / context.getDifficulty().getOffset();
            // For judgement indices 0 to 3, marks go at center minus and plus that judgement's TAP
            // score times unit, each spanning bottom - 10 to bottom + 10.
            for (int i = 0; i < 4; i++) {
                final int left = Math.round(center - context.getDifficulty().getScore(Note.NoteType.TAP, Difficulty.TimingJudgement.fromIndex(i)) * unit);
                pixmap.a(left, bottom - 10, left, bottom + 10);
                final int right2 = Math.round(center + context.getDifficulty().getScore(Note.NoteType.TAP, Difficulty.TimingJudgement.fromIndex(i)) * unit);
                pixmap.a(right2, bottom - 10, right2, bottom + 10);
            }

            final List<NoteHit> hits = statistics.getHits();
            if (hits.size() > 0) {
                // timeScale maps the last hit's note time to bottom - 50 pixels; with bottom 250
                // and a last note at 2000, it is 0.1.
                final float timeScale = (float) (bottom - 50) / hits.get(hits.size() - 1).note.time;

                pixmap.setColor(Color.RED);
                for (int i = 0, size = hits.size(); i < size; i++) {
                    final NoteHit hit = hits.get(i);
                    // With unit 1, a hit 30 late sits 30 pixels right of center; later notes get
                    // smaller y values, moving toward the 50-pixel top margin.
                    pixmap.b(Math.round(center + (hit.time - hit.note.time) * unit), Math.round(bottom - hit.note.time * timeScale), 2);

                }

                final double mean = statistics.getMean();
                pixmap.setColor(Color.BLUE);
                // The mean's x is shifted one pixel left and given width 2, covering the same
                // vertical range as the plot.
                pixmap.b((int) Math.round(center + mean * unit) - 1, 50, 2, bottom - 50);
                System.err.println(mean);

                final double sd = statistics.getStandardDeviation();
                pixmap.setColor(0, 0, 1, 0.1f);
                final int pixSD = (int) Math.round(sd * unit);
                // The translucent band spans the mean plus and minus pixSD; with sd 12.4 and unit
                // 1, pixSD is 12 and the width argument is 24.
                pixmap.b((int) Math.round(center + mean * unit) - pixSD, 50, pixSD * 2, bottom - 50);
                System.err.println(sd);
            }

            // The pixmap is copied into the texture and then released.
            texture = new Texture(pixmap);
            pixmap.dispose();
        }
    }

    @Override
    protected void U() {
        super.U();
        disposeTexture();
    }

    /**
     * Nulling the field makes a second call, from either h_ or U, do nothing.
     */
    private void disposeTexture() {
        if (texture != null) {
            texture.dispose();
            texture = null;
        }
    }
}
