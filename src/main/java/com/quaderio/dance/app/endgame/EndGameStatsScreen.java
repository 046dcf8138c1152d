/*
 * Full-screen overlay listing the results of one play: the score, a divider, rows for difficulty,
 * accuracy and combo, one row per timing judgement with its count, and a close button. The values
 * come from the PlayStats, the song difficulty and the supplied statValues map. Both the back
 * handler and the button close the screen.
 */
package com.quaderio.dance.app.endgame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.SkinAssets;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.NumberText;
import com.quaderio.PlayStats;
import com.quaderio.Task;
import com.quaderio.app.ui.Style;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable
@ScreenAnnotations.LayerBounds
public class EndGameStatsScreen extends StageScreen {
    private final PlayStats stats;
    private final Song.SongDifficulty difficulty;
    /**
     * Supplies the preformatted accuracy and combo values under the keys "accuracy" and "combo".
     */
    private final GdxMap<String, Object> statValues;

    public EndGameStatsScreen(PlayStats stats, Song.SongDifficulty difficulty, GdxMap<String, Object> statValues) {
        this.stats = stats;
        this.difficulty = difficulty;
        this.statValues = statValues;
    }

    @Override
    public Task getBackHandler() {
        // Back simply closes this screen, the same as the close button.
        return this::close;
    }

    @Override
    public void initContent() {
        contentTable.add(new LayoutTable() {
            {
                // The table is made touchable and given a black background at 0.85 alpha, so it
                // sits on the screen as an opaque-looking panel.
                a(Touchable.enabled);
                // Every cell defaults to left alignment with a 98-unit left pad. The close button
                // overrides this with padLeft(0) so it can span the full width.
                defaults().expandX().left().pad(10, 98, 9, 0);
                setBackground(SkinAssets.withPadding(SkinAssets.black, 0f, 0f, 0f, 0.85f));
                add(new Label(NumberText.format((long) stats.getScore()), Style.createLabelStyle(45, Style.textColor))).padTop(60).row();
                add(new ImageWidget(SkinAssets.loadDrawable("ui/common/whiteDividerFull.png"))).size(71f, 2f).padTop(7).padBottom(28).row();

                addStatRow(this, Strings.DIFFICULTY, difficulty.getLocalizedName());
                addStatRow(this, Strings.ACCURACY, statValues.i("accuracy"));
                addStatRow(this, Strings.COMBO, statValues.i("combo"));
                // One row per TimingJudgement value, in declaration order; the name is looked up
                // in Strings and upper-cased, and the count comes from the stats.
                for (Difficulty.TimingJudgement v : Difficulty.TimingJudgement.values()) {
                    addStatRow(this, Strings.lookup(v.name).toUpperCase(), NumberText.format(stats.getJudgementCount(v)));
                }

                Actor button = new TextButton(Strings.CLOSE, Style.Buttons.createGrayButton(false));
                button.a((Actor.a) () -> close());
                add(button).padLeft(0).padTop(41).expandX().fillX().height(Style.Buttons.DEFAULT_SIZE);
            }

        }).expandX().fillX().pad(0, 38, 0, 38);
    }

    /**
     * Adds a two-column row: the upper-cased name in a 150-wide column and the value left-aligned
     * in the remaining width, both at 28 points.
     */
    private void addStatRow(LayoutTable table, String name, String value) {
        table.add(new LayoutTable() {
            {
                add(new Label(name.toUpperCase(), Style.createBoldLabelStyle(21 + 7, Style.textColor)))
                        .width(150);
                add(new Label(value, Style.createLabelStyle(21 + 7, Style.textColor))).expandX().left().row();
            }
        }).expandX().fillX().row();
    }
}
