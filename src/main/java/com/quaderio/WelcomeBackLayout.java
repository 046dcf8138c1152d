package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Tells a returning player that signing in with their account failed, with a button that loads
 * the account anew ("load") and one that closes ("close").
 */
public class WelcomeBackLayout extends BaseLayout {
    public Button close;
    public Button load;
    private Label message;

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        close = createDefaultCloseButton();
        message = createStyledLabel("", "mediumBoldGray");
        load = WidgetUtils.createTextButton(Strings.login, "mediumBoldGray");
        content.e(close).v();
        content.e(message).v();
        content.e(load).v();
    }

    /** Shows the message of the failed request. */
    public void populate(LoginApi.LoginFailure<?> failure) {
        message.setText(failure.message != null ? failure.message : "");
    }
}
