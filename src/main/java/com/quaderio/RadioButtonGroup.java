package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;

/**
 * Buttons of which at most one is checked: clicking one checks it and unchecks the others.
 */
public class RadioButtonGroup {
    private final Array<Button> buttons = new Array<Button>();

    public void add(final Button button) {
        buttons.add(button);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                select(button);
            }
        });
    }

    private void select(Button selected) {
        for (Button button : buttons) {
            button.setChecked(button == selected);
        }
    }
}
