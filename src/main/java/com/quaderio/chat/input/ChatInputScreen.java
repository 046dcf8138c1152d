/*
 * Text entry screen for chat. A TextInputPresenter holds the result callback with an optional
 * initial value and edit type, and is paired with a ChatTextInputScreen view. On activation the
 * input is focused, and no back handler is supplied.
 */
package com.quaderio.chat.input;

import com.quaderio.ChatInputView;
import com.quaderio.ChatTextInputScreen;
import com.quaderio.Task;
import com.quaderio.TextInputPresenter;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Animated
@ScreenAnnotations.Standalone
@ScreenAnnotations.Reusable
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Restorable
@ScreenAnnotations.SkipMarker
@ScreenAnnotations.Fullscreen
public class ChatInputScreen extends ControllerScreen<TextInputPresenter, ChatInputView, ChatTextInputScreen> {
    /**
     * Starts with no initial value and no edit type; both are passed on as null.
     */
    public ChatInputScreen(Task.Consumer1<String> cb) {
        this(cb, null, null);
    }

    public ChatInputScreen(Task.Consumer1<String> cb, String initialValue, String editType) {
        super(new TextInputPresenter(cb, initialValue, editType), new ChatTextInputScreen());
    }

    @Override
    public void onActivate() {
        // Base activation runs before the input is focused, so focus is requested on a screen that
        // has already been activated.
        super.onActivate();
        controller.focusInput();
    }

    @Override
    public Task getBackHandler() {
        return null;
    }
}
