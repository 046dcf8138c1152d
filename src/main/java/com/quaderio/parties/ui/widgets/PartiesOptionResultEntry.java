/*
 * Lays out one row of a poll's results: the option's image, its text above a bar sized by the
 * option's share of all votes, and its vote count. The bar and the count take a color from the
 * option's status: green for correct, red for incorrect, and the normal text color otherwise.
 */
package com.quaderio.parties.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.Styles;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.Drawables;
import com.quaderio.parties.models.Option;
import com.quaderio.WebImage;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;

public class PartiesOptionResultEntry extends LayoutTable {
    public PartiesOptionResultEntry(Option data, int total, OptionResultEntryStatus status) {
        d(new LayoutTable() {
            {
                f(true);
                WebImage image = new WebImage(data.getImageUrl(), false);
                image.setScaling(Scaling.fill);
                d(image).u(50.0f);
            }
        }).q(3.0f).n(45.0f);

        d(new LayoutTable() {
            {
                Label label = new Label(data.getText(), Styles.BODY);
                label.setFitting(NewFontRenderer.Fitting.WRAP);
                d(label).d().g().s().u();
                // Bar width is proportional to this option's share of all votes
                d(new ImageWidget(Drawables.tinted(Drawables.SOLID, PartiesOptionResultEntry.this.getColor(status)))).A(total > 0 ? ((378.0f * data.getVotes()) / (float) total) : 0.0f).d().s().e(3.0f).q(6.0f);
            }
        }).d().g().e(84.0f).n(16.0f).o(12.0f);

        // The vote count is printed as a plain integer in the same status color as the bar.
        d(new Label(String.format("%d", data.getVotes()), Styles.font(45, getColor(status)))).o(29.0f);
    }

    private Color getColor(OptionResultEntryStatus status) {
        // DEFAULT falls through to the normal text color.
        switch (status) {
            case CORRECT:
                return Styles.GREEN;
            case INCORRECT:
                return Styles.RED;
            default:
                return Styles.TEXT;
        }
    }

    public enum OptionResultEntryStatus {
        CORRECT,
        INCORRECT,
        DEFAULT
    }
}
