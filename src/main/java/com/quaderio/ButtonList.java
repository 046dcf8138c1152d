package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.crews.api.ServerCrew;

/**
 * A list of buttons, one a row.
 */
public final class ButtonList {
    private ButtonList() {
    }

    /**
     * The look of a list: the styles of the selected and the other buttons, the cell size and
     * spacing, the divider between rows and the factory of each crew's flag button.
     */
    public static class ButtonListConfig {
        public final TextButton.TextButtonStyle selectedStyle;
        public final TextButton.TextButtonStyle defaultStyle;
        public float cellWidth;
        public float spacing;
        public Task.Consumer1<LayoutTable> decorator;
        public Task.Function1<Button, ServerCrew> flagFactory;

        public ButtonListConfig(TextButton.TextButtonStyle selectedStyle, TextButton.TextButtonStyle defaultStyle) {
            this.selectedStyle = selectedStyle;
            this.defaultStyle = defaultStyle;
        }
    }
}
