/*
 * Supplies the content of an information popup for one home page: the title and body text come
 * from the page, the given actor is wrapped in a table as extra content, and the secondary gray
 * button closes the popup.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.gen.Strings;
import com.quaderio.home.PlayHomePage;

public class InfoPopup extends PromptPopupContent {

    private final PlayHomePage page;
    private final Actor content;

    InfoPopup(PlayHomePage page, Actor content) {
        this.page = Preconditions.c(page);
        this.content = Preconditions.c(content);
    }

    @Override
    protected Actor getExtraContent() {
        return new LayoutTable() {
            {
                e(InfoPopup.this.content).v(350).l(20);
            }
        };
    }

    @Override
    protected String getBodyText() {
        return page.getDescription();
    }

    @Override
    protected Button getSecondaryButton() {
        final TextButton exit = new TextButton(Strings.cZP, Style.Buttons.createGrayButton(false));
        // popup is inherited from the prompt content base; the listener calls close on it when the
        // button fires.
        exit.a(PopupCloseListener.create(popup));

        return exit;
    }

    @Override
    protected String getTitleText() {
        return page.getTitle();
    }
}
