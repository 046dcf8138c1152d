/*
 * A view contract that a presenter uses to set send and hide callbacks, text and the send label,
 * and to request focus.
 */
package com.quaderio;

public interface ChatInputView extends ControllerBase.ControllerState {
    void setSendListener(Task.Consumer1<String> sendListener);

    void setHideListener(Task hideListener);

    void setText(String text);

    void focusInput();

    void setSendLabel(String sendLabel);
}
