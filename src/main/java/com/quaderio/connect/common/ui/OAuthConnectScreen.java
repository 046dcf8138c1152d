/*
 * Drives an OAuth login screen. Activating it starts the login through the subclass, and the
 * callback from createListener closes the loading screen and passes the outcome to subclass hooks
 * and to an optional outer LoginCallback. On failure, an OAuthErrorPolicy decides whether the
 * error goes to the crash reporter and whether onRetry runs, and an already-connected failure
 * opens either a logout screen or an error dialog. Subclasses supply the login start, user id,
 * error text, return screen, and the cancel, retry and error hooks.
 */
package com.quaderio.connect.common.ui;

import com.quaderio.Action;
import com.quaderio.ConnectResults.ConnectResult;
import com.quaderio.BaseScreen;
import com.quaderio.GameContext;
import com.quaderio.ScreenTransition;
import com.quaderio.api.StatusCode;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.login.LoginUtils.LoginCallback;
import com.quaderio.login.LoginUtils.OAuthConnectError;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.ui.settings.serviceconnect.ServiceConnectScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

public abstract class OAuthConnectScreen extends ThirdPartyConnectScreen {

	protected final OAuthErrorPolicy errorPolicy;

	/**
	 * reportFailure calls the policy without a null check, so a null policy would throw on the
	 * first failure.
	 */
	public OAuthConnectScreen(String message, final OAuthErrorPolicy errorPolicy) {
		super(message);
		this.errorPolicy = errorPolicy;
	}

	@Override
	public void onActivate() {
		super.onActivate();

		// Login starts on every activation, after the base screen's own activation has run.
		startLogin();
	}

	public abstract void onConnectError(final OAuthConnectError error, String message);

	public abstract String getUserId();

	public abstract String getErrorMessage();

	public abstract void createUtilityBar();

	public abstract BaseScreen getReturnScreen();

	public abstract void onCanceled();

	public abstract void onRetry();

	public abstract void startLogin();

	/**
	 * Optional outer callback: each outcome is forwarded to it after this screen has handled the
	 * outcome, and null means nothing is forwarded.
	 */
	protected LoginCallback loginListener;

	public void setLoginListener(LoginCallback listener) {
		loginListener = listener;
	}

	protected LoginCallback createListener() {
		return new LoginCallback() {
			@Override
			public void onCancelled() {
				Log.logVerboseObject("Canceled");

				// close is called before the subclass hook, so the screen's removal is already
				// queued when onCanceled runs.
				close();
				onCanceled();

				if (loginListener != null) {
					loginListener.onCancelled();
				}
			}

			@Override
			public void onSuccess() {
				Log.logVerboseObject("Complete");

				close();
				createUtilityBar();

				if (loginListener != null) {
					loginListener.onSuccess();
				}
			}

			@Override
			public void onFailure(ConnectResult result, OAuthConnectError error) {
				reportFailure(result, result.message, error);
			}

			// The steps run in a fixed order: report, retry, message update, already-connected
			// screen, close, subclass hook, outer callback. With the default policy an OAUTH_ERROR
			// is both reported and retried, while ALREADY_CONNECTED is neither reported nor
			// retried but does open the error screen.
			void reportFailure(final ConnectResult result, final String error, final OAuthConnectError errorCode) {
				Log.logVerboseObject("Failed, error=" + errorCode);

				if (errorPolicy.shouldReport(errorCode)) {
					GameContext.getOs().getCrashReporter().log(error + " userId=" + getUserId());
				}

				if (errorPolicy.shouldRetry(errorCode)) {
					onRetry();
				}

				// NOT_REGISTERED keeps the current message, and every other code replaces it with
				// the subclass error text before the screen closes.
				if (errorCode != OAuthConnectError.NOT_REGISTERED) {
					setMessage(getErrorMessage());
				}

				if (errorCode == OAuthConnectError.ALREADY_CONNECTED) {
					showError(result);
				}

				close();

				onConnectError(errorCode, error);

				if (loginListener != null) {
					// The outer callback gets a new ConnectResult built only from the message, not
					// the original result.
					loginListener.onFailure(new ConnectResult(error), errorCode);
				}
			}
		};
	}

	private void showError(ConnectResult<?> result) {
		// The router builds the logout screen from the failure result, and it may be null, in
		// which case the error dialog below is shown instead.
		final BaseScreen logoutScreen = (BaseScreen) GameContext.getRouter().create("screens.logout", result);
		Log.logVerboseObject("Showing Logout: " + logoutScreen + " , statusCode: " + result.statusCode);
		// This branch needs both a logout screen and an ALREADY_CONNECTED status code. If a
		// ServiceConnectScreen is on stage it is replaced in place; otherwise the logout screen
		// slides in from the left.
		if (logoutScreen != null && result.statusCode == StatusCode.ALREADY_CONNECTED.value) {
			final ServiceConnectScreen screen = GameContext.getStageManager().findScreenOfType(ServiceConnectScreen.class);
			System.out.println("Service Connect: " + screen);
			if (screen != null) {
				WidgetUtils.replaceScreen(screen, logoutScreen, Direction.LEFT);
			} else {
				WidgetUtils.slideScreen(logoutScreen, Direction.LEFT);
			}
		} else {
			// Retry runs onRetry and then pushes the subclass return screen with an upward
			// transition, while log out signs the user out and returns to the menu.
			ConfirmationScreen.onDone().setMessage(result.message).setImage("ui/common/pennyError.png").setTitle(Strings.error).setIgnoreButtons(false).setYesButton(Strings.retry, () -> {
				onRetry();
				GameContext.getStageManager().transaction().push(null, getReturnScreen(), new ScreenTransition(Direction.UP)).commit();
			}).setNoButton(Strings.logOut, () -> {
				AppUtils.logOut(true);
				AppUtils.returnToMenu();
			}).show();
		}
	}

	public interface OAuthErrorPolicy {
		boolean shouldReport(OAuthConnectError errorCode);

		boolean shouldRetry(OAuthConnectError errorCode);

		/**
		 * Reports only OAUTH_ERROR and retries every code except ALREADY_CONNECTED, so for example
		 * NOT_REGISTERED is retried but not reported.
		 */
		final class DefaultOAuthErrorPolicy implements OAuthErrorPolicy {
			@Override
			public boolean shouldReport(OAuthConnectError errorCode) {
				return errorCode == OAuthConnectError.OAUTH_ERROR;
			}

			@Override
			public boolean shouldRetry(OAuthConnectError errorCode) {
				return errorCode != OAuthConnectError.ALREADY_CONNECTED;
			}
		}
	}
}
