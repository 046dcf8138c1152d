/*
 * Restorable profile screen that pairs a ProfilePresenter for the given profile with a ProfileView
 * created from the app.
 */
package com.quaderio.ui.popups.profile;

import com.quaderio.App;
import com.quaderio.ProfileContract;
import com.quaderio.ProfilePresenter;
import com.quaderio.ProfileView;
import com.quaderio.ProfileViewContract;
import com.quaderio.ServiceAction;
import com.quaderio.Task;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Restorable
public class UserProfileScreen extends ControllerScreen<ProfilePresenter, ProfileViewContract, ProfileView> {

	public UserProfileScreen(App app, ProfileContract profile) {
		super(new ProfilePresenter(profile), new ProfileView(app));
	}

	@Override
	public Task getBackHandler() {
		// Back is handled by the task that ServiceAction wraps around the presenter.
		return ServiceAction.wrap(controller);
	}

}
