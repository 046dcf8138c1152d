/*
 * A chat text-entry view: a translucent panel holding a text field and a send button, placed
 * between two tap areas that both run the hide listener. The send button and the field listener's
 * a callback both call submitMessage, which trims the field text, cuts it to 100 characters and
 * passes it to the send listener. A presenter sets listeners, label and text through the
 * ChatInputView methods. setText and setSendLabel do nothing until buildContent has created the
 * widgets.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.app.ui.Style;
import com.quaderio.gen.Strings;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.util.WidgetUtils;

public class ChatTextInputScreen extends BaseLayout implements ChatInputView {
    /**
     * A static buffer shared by every instance. submitMessage passes it to textField.a and then
     * reads it with toString.
     */
    private static final StringBuffer MESSAGE_BUFFER = new StringBuffer();
    private Task          hideListener;
    private Task.Consumer1<String> sendListener;
    private TextField textField;
    private TextButton    sendButton;

    @Override
    public void setHideListener(Task hideListener) {
        this.hideListener = hideListener;
    }

    @Override
    public void setText(String text) {
        // Ignored before buildContent creates the field, and also ignored for null text.
        if (textField != null && text != null) {
            textField.b(text);
        }
    }

    @Override
    public void setSendListener(final Task.Consumer1<String> sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    public void setSendLabel(String sendLabel) {
        // Ignored until buildContent has created the button. After that it replaces the default
        // Strings.bsN label.
        if (sendButton != null) {
            sendButton.c(sendLabel);
        }
    }

    @Override
    public void focusInput() {
        // Requires buildContent to have run, because textField is null before that.
        textField.ac();
    }

    @Override
    public void buildContent(LayoutTable grid, final LayoutTable table) {
        table.e(new LayoutTable() { {
            a(SkinAssets.withPadding(SkinAssets.white, 0, 0, 0, 0.7f));
            // The first of two tap areas. Each one runs the hide listener through
            // Task.Functions.run.
            e(new Button() { {
                    a((Actor.a) () -> Task.Functions.run(hideListener));
            } }).a(Integer.valueOf(1), Integer.valueOf(7)).f().v();
            e(new LayoutTable() { { e(new LayoutTable() { {
                    textField = new TextField(new TextField.TextFieldStyle(Style.BODY_34.font, Style.WHITE, null));
                    textField.b(Strings.akw);
                    textField.b(100);
                    // The field width is the full-screen layout width minus 200.
                    e(textField).B(App.getLayoutWidth(ScreenType.FULL_SCREEN) - 200).d().g();
                    textField.a(new TextField.a() { 
                        @Override
                        public void b(TextField textField) {
                        }

                        @Override
                        public boolean a(TextField textField) {
                            submitMessage();
                            return true;
                        }
                    });
                    final TextButton.TextButtonStyle plainTextButton = Style.Buttons.createPlainTextButton();
                    plainTextButton.font = Style.TITLE_34_CAPS.font;
                    e(sendButton = new TextButton(Strings.bsN, plainTextButton)).n(5);
                    sendButton.a((Actor.a) () -> submitMessage());
            } }).d().g().r(20f).v(); 
            WidgetUtils.addWhiteDivider(this).r(18f).m(20f).v();
            } }).d().g().n(34f).o(34f).v();
            // The second tap area, placed after the input panel, also runs the hide listener.
            e(new Button() { {
                a((Actor.a) () -> {
                    Task.Functions.run(hideListener);
                });
            } }).a(Integer.valueOf(1), Integer.valueOf(13)).f();
       } }).c().f();
    }

    private void submitMessage() {
        textField.a(MESSAGE_BUFFER);
        // Trimming happens before the 100-character cut, so surrounding spaces don't count toward
        // the limit. A field that is empty or all spaces is sent as an empty string.
        final String message = MESSAGE_BUFFER.toString().trim();

        // Cap the message at 100 characters
        final String safeMessage = message.substring(0, Math.min(message.length(), 100));

        // Notify listener
        sendListener.accept(safeMessage);
    }
}
