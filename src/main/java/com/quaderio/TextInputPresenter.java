/*
 * A presenter that wires a ChatInputView. On attach it sets the label, initial text and callbacks.
 * A submitted string goes to the result listener, and then the screen is refreshed.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;

public class TextInputPresenter extends ControllerBase<ChatInputView> {
    private final Task.Consumer1<String> resultListener;
    private final String sendLabel;
    private final String initialText;

    public TextInputPresenter(Task.Consumer1<String> resultListener, String sendString, String initialText) {
        this.resultListener = Preconditions.c(resultListener);
        this.sendLabel = sendString;
        this.initialText = initialText;
    }

    @Override
    public void refreshScreen() {
        super.refreshScreen();
        Gdx.i.close();
    }

    public void focusInput() {
        // Unlike onAttach, this does not check state for null.
        state.focusInput();
    }

    @Override
    public void onAttach() {
        // When state is null, nothing is wired. A null sendLabel keeps the view's default label.
        if (state != null) {
            if (sendLabel != null) {
                state.setSendLabel(sendLabel);
            }
            state.setText(initialText);
            state.setSendListener(this::submitText);
            state.setHideListener(this::refreshScreen);
        }
    }

    void submitText(String text) {
        // The result listener runs before refreshScreen.
        resultListener.accept(text);
        refreshScreen();
    }
}
