/*
 * Builds a full-screen popup that asks the player to confirm an optimize step and reports the
 * choice back through one of two actions supplied by the caller. initContent lays out a black
 * panel with a title, a divider, a checkbox shown as a fixed hint, a wrapped message, and a
 * confirm/cancel row drawn under a divider. The confirm button dispatches confirmAction. The
 * cancel button and the back handler both dispatch cancelAction. Each path closes the screen
 * before running its action.
 */
package com.quaderio.player.inventory.monsters.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.Action;
import com.quaderio.Task;
import com.quaderio.LayoutTable;
import com.quaderio.SkinAssets;
import com.quaderio.UiStyles;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.WidgetUtils;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable
@ScreenAnnotations.LayerBounds
public class MonsterOptimizeConfirmationPopup extends StageScreen {
    private Action confirmAction;
    private Action cancelAction;

    /**
     * The parameter order is cancel first, then confirm, which is the reverse of the field order,
     * so callers must pass the actions in that order.
     */
    public MonsterOptimizeConfirmationPopup(Action cancelAction, Action confirmAction) {
        this.confirmAction = confirmAction;
        this.cancelAction = cancelAction;
    }

    @Override
    public Task getBackHandler() {
        // Back behaves exactly like the cancel button: it closes the screen first, then dispatches
        // cancelAction.
        return () -> {
            close();
            Action.Dispatcher.run(cancelAction);
        };
    }

    @Override
    public void initContent() {
        contentTable.add(new LayoutTable() {{
            // Making the panel itself touchable lets it catch taps on its empty areas, so they do
            // not fall through to whatever lies behind it.
            setTouchable(Touchable.enabled);
            setBackground(SkinAssets.tint(SkinAssets.white, Style.BLACK));
            add(new Label(Strings.optimizeConfirmTitle, UiStyles.labelStyle(38, UiStyles.white))).e(80).v();
            WidgetUtils.addDefaultDivider(this);
            row();

            // Shown checked and not clickable, as a hint only
            CheckBox cb = new CheckBox(Strings.optimizeCheckboxLabel, UiStyles.circleCheckStyle());
            cb.setTouchable(Touchable.disabled);
            // The checked state is set in code because touch is disabled and a tap can never set
            // it.
            cb.e(true);
            add(cb).l(40);

            addSpacer().e(40).v();

            add(new Label(Strings.optimizeConfirmMessage, UiStyles.labelStyle(32, UiStyles.white), TextAlign.CENTER, NewFontRenderer.Fitting.WRAP)).c().f().B(400).v();

            addSpacer().e(40).v();

            add(new LayoutTable() {{
                Button confirmButton = new TextButton(Strings.optimizeConfirmButton, Style.Buttons.createGrayButton(false));
                confirmButton.a((Actor.a) () -> closeWith(confirmAction));

                Button cancelButton = new TextButton(Strings.optimizeCancelButton, Style.Buttons.createGrayButton(false));
                cancelButton.a((Actor.a) () -> closeWith(cancelAction));

                // The stack puts the two-button row and the divider table in the same cell, so the
                // divider is drawn over the buttons rather than beside them.
                stack(new Actor[]{new LayoutTable() {{
                                      defaults().d().y().g();
                                      add(confirmButton);
                                      add(cancelButton);
                                  }},
                          new LayoutTable() {{
                              WidgetUtils.addInvertedDivider(this).B(2);
                          }}}).d().g().e(98);
            }}).d().g().m(-30);
        }}).B(500);
    }

    /**
     * This closes the screen and only then dispatches the action, the same order the back handler
     * uses.
     */
    private void closeWith(Action action) {
        close();
        Action.Dispatcher.run(action);
    }
}
