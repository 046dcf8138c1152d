/*
 * Standalone, reusable profile-editing screen that pairs a SocialProfilePresenter built for the
 * given user with a fresh EditProfileLayout. The onClose task goes to the presenter.
 */
package com.quaderio.listeningparty.social.edit;

import com.quaderio.App;
import com.quaderio.PresenterCloseAction;
import com.quaderio.SocialProfilePresenter;
import com.quaderio.EditProfileLayout;
import com.quaderio.SocialProfileView;
import com.quaderio.Task;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Reusable
@ScreenAnnotations.LayerBounds
public class EditProfileScreen extends ControllerScreen<SocialProfilePresenter, SocialProfileView, EditProfileLayout> {
    public EditProfileScreen(App app, UserObject user, Task onClose) {
        super(new SocialProfilePresenter(app, user, onClose), new EditProfileLayout());
        // Runs after the super call, so controller is already set; the layout's close action then
        // goes through the presenter.
        layout.onClose = PresenterCloseAction.of(controller);
    }
}
