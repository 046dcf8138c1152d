/*
 * Builds the recovery screen. A close button sits at the parent's top left. The content stacks, in
 * this order, the account's code label, an input field, a submit button and a message line.
 * RecoveryCodeModel drives it through showCode and showError, which do nothing until the layout is
 * built.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;

/**
 * The account's recovery code, a field to enter another account's code and a submit button.
 */
public class RecoveryCodeView extends BaseLayout implements RecoveryCodeModel.RecoveryCodeListener {
    public TextField input;
    public TextButton submit;
    public ImageButton back;
    private Label code;
    private Label message;

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        back = createDefaultCloseButton();
        parent.add(back).left().top();
        code = new Label("", Style.BODY_34);
        code.setAlign(TextAlign.CENTER);
        input = new TextField("", new TextField.TextFieldStyle(Style.BODY_34.font, Style.WHITE, null));
        submit = new TextButton(Strings.ok, Style.Buttons.createSizedButtonStyle(34));
        message = new Label("", Style.BODY_28);
        message.setWrap(true);
        message.setAlign(TextAlign.CENTER);
        content.add(code).expandX().fillX().pad(20).row();
        content.add(input).expandX().fillX().pad(20).row();
        content.add(submit).height(Style.Buttons.DEFAULT_SIZE).pad(20).row();
        content.add(message).expandX().fillX().pad(20);
        // The field starts empty, so this first refresh leaves submit disabled.
        refresh();
    }

    /** The submit button works only while some code is typed. */
    public void refresh() {
        // The guard covers calls made before buildContent. input needs no check because it is
        // assigned before submit.
        if (submit != null) {
            // Whitespace counts as empty: "  " trims to length 0 and disables the button.
            submit.setDisabled(input.getText().trim().length() == 0);
        }
    }

    @Override
    public void showCode(String text) {
        if (code != null) {
            code.setText(text);
        }
    }

    @Override
    public void showError(String text) {
        if (message != null) {
            // A null message is shown as an empty line, and every error is drawn red.
            message.setText(text != null ? text : "");
            message.setColor(Style.RED);
        }
    }
}
