/*
 * Builds the redeem screen. A close button sits at the parent's top right. The content stacks an
 * input field, a submit button and a message line. RedeemCodeModel reports the server's answer
 * through showMessage: white text for a redeemed code, red for a refused one.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;

/**
 * A code field with a submit button, and a line for the server's answer.
 */
public class RedeemCodeView extends BaseLayout implements RedeemCodeController {
    public TextField input;
    public TextButton submit;
    public ImageButton close;
    private Label message;

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        close = createDefaultCloseButton();
        parent.add(close).right().top();
        input = new TextField("", new TextField.TextFieldStyle(Style.BODY_34.font, Style.WHITE, null));
        submit = new TextButton(Strings.ok, Style.Buttons.createSizedButtonStyle(34));
        message = new Label("", Style.BODY_28);
        message.setWrap(true);
        message.setAlign(TextAlign.CENTER);
        content.add(input).expandX().fillX().pad(20).row();
        content.add(submit).height(Style.Buttons.DEFAULT_SIZE).pad(20).row();
        content.add(message).expandX().fillX().pad(20);
        // With the field still empty, this leaves submit disabled from the start.
        refresh();
    }

    /** The submit button works only while some code is typed. */
    public void refresh() {
        // Safe to call before buildContent. input is set before submit, so it is not null here.
        if (submit != null) {
            submit.setDisabled(input.getText().trim().length() == 0);
        }
    }

    @Override
    public void showMessage(String text, boolean success) {
        // A message arriving before the layout is built is dropped rather than held for later.
        if (message != null) {
            message.setText(text != null ? text : "");
            message.setColor(success ? Color.WHITE : Style.RED);
        }
    }
}
