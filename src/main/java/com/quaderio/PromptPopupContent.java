package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;

/**
 * A prompt popup: a title, a body section with optional extra content, then an OK button and an
 * optional secondary button. OK runs the listener, or closes the popup when there is none.
 */
public abstract class PromptPopupContent extends PopupBase {
    private Action listener;

    /** Runs when the prompt is done with, instead of closing the popup. */
    public void setListener(Action listener) {
        this.listener = listener;
    }

    protected String getTitleText() {
        return "";
    }

    protected String getBodyText() {
        return "";
    }

    /** Shown under the body text; null for none. */
    protected Actor getExtraContent() {
        return null;
    }

    /** The button beside OK; null for none. */
    protected Button getSecondaryButton() {
        return null;
    }

    /** Minimum height of the body section. */
    protected float getSectionHeight() {
        return 0;
    }

    /** Space between the title, the body and the buttons. */
    protected float getGapHeight() {
        return 30;
    }

    protected LayoutTable buildTitle() {
        final LayoutTable title = new LayoutTable();
        final Label label = new Label(getTitleText(), Style.HEADER_LARGE);
        label.setAlign(TextAlign.CENTER);
        title.add(label).expandX().fillX();
        return title;
    }

    protected Actor buildBody() {
        final LayoutTable body = new LayoutTable();
        final Label label = new Label(getBodyText(), Style.BODY_28);
        label.setWrap(true);
        label.setAlign(TextAlign.CENTER);
        body.add(label).expandX().fillX().row();
        final Actor extra = getExtraContent();
        if (extra != null) {
            body.add(extra).expandX().fillX().padTop(getGapHeight());
        }
        return body;
    }

    @Override
    public Actor buildPopupContent(Skin skin, ClickListener closeListener) {
        final LayoutTable content = new LayoutTable();
        content.add(buildTitle()).expandX().fillX().row();
        content.add(buildBody()).expandX().fillX().minHeight(getSectionHeight()).padTop(getGapHeight()).row();

        final LayoutTable buttons = new LayoutTable();
        final TextButton ok = new TextButton(Strings.ok, Style.Buttons.createSizedButtonStyle(34));
        ok.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.execute();
                } else if (popup != null) {
                    popup.close();
                }
            }
        });
        buttons.add(ok).expandX().fillX().height(Style.Buttons.DEFAULT_SIZE);
        final Button secondary = getSecondaryButton();
        if (secondary != null) {
            buttons.add(secondary).expandX().fillX().height(Style.Buttons.DEFAULT_SIZE).padLeft(20);
        }
        content.add(buttons).expandX().fillX().padTop(getGapHeight());
        return content;
    }
}
