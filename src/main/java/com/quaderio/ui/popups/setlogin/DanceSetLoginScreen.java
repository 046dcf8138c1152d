/*
 * Full-screen popup where the user enters a new login name and sends it with SetLoginAPI.setLogin.
 * render() shows a spinner bar on the confirm button while a request runs. layout() dismisses it
 * and focuses the name field again. The login result events, which arrive through threaded calls,
 * decide what follows: a failure shows the server message, and a success stores the login on the
 * user and closes. Deactivation always posts SetLoginClosedEvent.
 */
package com.quaderio.ui.popups.setlogin;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.App;
import com.quaderio.InventoryPresenter;
import com.quaderio.ObjectUtils;
import com.quaderio.SetLoginPopupView;
import com.quaderio.SetLoginTexts;
import com.quaderio.SetLoginPopupContract;
import com.quaderio.TrackingManager;
import com.quaderio.api.StatusCode;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class DanceSetLoginScreen extends ControllerScreen<InventoryPresenter, SetLoginPopupContract, SetLoginPopupView> implements TextField.a {

    /**
     * The last trimmed text handled by the field callback, used to skip repeats.
     */
    private String lastUserName = null;

    public DanceSetLoginScreen(SetLoginTexts texts) {
        super(new InventoryPresenter(texts), new SetLoginPopupView());
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        App.getEventBus().post(new SetLoginAPI.SetLoginClosedEvent());
    }

    @Override
    public void onActivate() {
        super.onActivate();
        layout.userName.a(this);
        layout.userName.ac();
    }

    @Override
    public void render() {
        super.render();
        layout.confirmButton.f(true);
        layout.userName.c(true);
        Spinner.showBar(layout.confirmButton);
    }

    @Override
    public void layout() {
        super.layout();
        layout.confirmButton.f(false);
        layout.userName.c(false);
        Spinner.dismiss();
        focusUserName();
    }

    /**
     * Submits the name through onDone and returns false.
     */
    @Override
    public boolean a(TextField textField) {
        onDone();
        return false;
    }

    @Override
    public void b(TextField field) {
        // The trimmed text is compared with the last one seen, so repeated callbacks with the same
        // text return early. f is then passed true just when the trimmed name is empty; for
        // example, "  " trims to "" and gives f(true).
        String newName = field.aq().trim();
        if (ObjectUtils.isEqual(newName, lastUserName)) {
            return;
        }
        lastUserName = newName;
        layout.confirmButton.f(newName.length() == 0);
    }


    @Override
    public void create() {
        super.create();
        TrackingManager.track("username,show");
    }

    @Override
    public void onAfterShow() {
        super.onAfterShow();
        focusUserName();
    }

    @ScreenAnnotations.RequiredKeys(keys = "confirmButton")
    private void onDone() {
        render();
        layout.userName.b("");
        String userName = layout.userName.aq().trim();
        // Hides any earlier error before the request, so only the new result is shown.
        showError(false, "");
        SetLoginAPI.setLogin(userName);
    }

    @ScreenAnnotations.RequiredKeys(keys = {"declineButton"})
    private void onDecline() {
        controller.close();
        TrackingManager.track("username,cancel");
    }

    @ScreenAnnotations.ThreadedCall(listener = SetLoginAPI.LoginFailedEvent.class)
    private void onLoginFailed(SetLoginAPI.LoginFailedEvent event) {
        layout();
        showError(true, event.message);
        // layout() has just passed false to f. Only a status code other than
        // StatusCode.ERROR.value passes true again.
        if (event.statusCode != StatusCode.ERROR.value) {
            layout.confirmButton.f(true);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = SetLoginAPI.LoginSucceededEvent.class)
    private void onLoginSucceeded(SetLoginAPI.LoginSucceededEvent event) {
        // The new login is stored on the user before the screen closes.
        App.getModules().getUser().setLogin(event.response.login);
        render();
        controller.close();
    }

    private void showError(boolean shown, String message) {
        layout.errorTable.a(shown);
        layout.errorLabel.setText(message);
    }

    private void focusUserName() {
        getStage().b(layout.userName);
    }
}
