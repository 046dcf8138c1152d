/*
 * A panel with a centered label and an action button that opens and closes by animating its cell.
 * The constructor builds both children with a field value of 0 and gives contentCell 0. expand and
 * collapse each run a timed action that passes collapsedWidth scaled by the progress value and
 * give both children that same value. The expanded flag makes each call do nothing when the panel
 * is already in that state.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.ui.util.WidgetUtils;

public class StorageExpandButton extends LayoutTable {
    private TextButton actionButton;

    /**
     * Value passed to contentCell at full expansion; collapse ends at 0.
     */
    float collapsedWidth = 166f;

    private Label label;
    private boolean expanded;
    private LayoutTable content;
    private Cell<?> contentCell;

    public StorageExpandButton(String actionText, String text, final Task onAction) {
        ae().c().f().v();
        content = new LayoutTable() {{
            b(true);
            a(Touchable.enabled);
            WidgetUtils.addColorLine(this, UiStyles.magenta);

            e(label = new Label(text, UiStyles.simpleLabelStyle(30, Color.WHITE))).c().f().v();
            label.setAlign(TextAlign.CENTER);
            e(actionButton = new TextButton(actionText, Style.Buttons.createBlackButton(null, false, false))).d().g().e(98).d().g();
            // A click runs onAction; the deposit screen wires this to restoring the selected
            // monsters.
            actionButton.a((Actor.a) () -> onAction.execute());
            actionButton.s().a = 0.0f;
            label.s().a = 0.0f;
        }};

        // The cell first receives 0, which matches where collapse ends, so the panel opens only
        // through expand.
        contentCell = e(content).e(0).d().g();
    }

    public void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        content.a(new TimedAction(0.15f, Interpolation.u) {
            @Override
            protected void c(float p) {
                // At p = 0.5 this passes 83 (166 * 0.5), and at p = 1 it passes 0.
                contentCell.e(collapsedWidth * (1.0f - p));
                content.d_();
                actionButton.s().a = (1.0f - p);
                label.s().a = (1.0f - p);
            }
        });
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setActionEnabled(boolean enabled) {
        actionButton.f(enabled);
    }

    public void expand() {
        if (expanded) {
            return;
        }
        // The flag is set as soon as the action is attached, so a collapse called during opening
        // is accepted at once.
        expanded = true;
        content.a(new TimedAction(0.15f, Interpolation.v) {
            @Override
            protected void c(float p) {
                contentCell.e(collapsedWidth * p);
                content.d_();
                actionButton.s().a = p;
                label.s().a = p;
            }
        });
    }
}
