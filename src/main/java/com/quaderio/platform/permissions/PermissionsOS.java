/*
 * Runs a permission request flow, leaving the platform checks and requests to subclasses.
 * requirePermissions filters out permissions already granted and runs onGranted on the main thread
 * if none remain. Otherwise it stores one pending request and asks the platform, after which the
 * subclass must call onRequestComplete. That method re-checks each permission and either runs
 * onGranted or shows a rationale dialog: Yes opens the app settings and No runs onDenied. The
 * pending request is guarded by lock, and a new request replaces any older one.
 */
package com.quaderio.platform.permissions;

import com.quaderio.Action;
import com.quaderio.App;
import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.screen.dialogs.ConfirmationScreen;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionsOS
{
	public static enum Permission
	{
		RECORD_AUDIO,
		AUDIO_SETTINGS,
		USE_CAMERA,
		PHOTO_GALLERY,
		READ_STORAGE,
		WRITE_CALENDAR;

		/**
		 * READ_STORAGE and PHOTO_GALLERY share the gallery text. Every current constant has a
		 * case, so the default branch throws only for a constant added without one.
		 */
		public String getRationale()
		{
			switch (this)
			{
				case RECORD_AUDIO:
					return "TODO RECORD_AUDIO rationale";
				case AUDIO_SETTINGS:
					return "TODO MODIFY_AUDIO_SETTINGS rationale";
				case USE_CAMERA:
					return Strings.cameraRationale(Strings.rationaleArgument);
				case READ_STORAGE:
				case PHOTO_GALLERY:
					return Strings.galleryRationale(Strings.rationaleArgument);
				case WRITE_CALENDAR:
					return Strings.calendarRationale(Strings.rationaleArgument);
				default:
					throw new IllegalArgumentException();
			}
		}
	}

	/**
	 * Written only while holding lock, and holds at most one outstanding request.
	 */
	private volatile PendingRequest pendingRequest;
	protected final Object lock = new Object();
	protected final Log log = new Log(getClass(), true, true, true);

	/**
	 * Request the specified permissions, and calls the matching action at the end
	 * @param permissions list of permissions to request
	 * @param onDenied upon denied permissions
	 * @param onGranted upon successfully granting permissions
	 */
	public final void requirePermissions(final List<Permission> permissions, final Action onDenied, final Action onGranted)
	{
		log.verboseFormat("requirePermissions(%s)", permissions);

		synchronized (lock)
		{
			// A newer call discards the previous pending request, so that request's onDenied and
			// onGranted never run.
			if (pendingRequest != null)
			{
				log.warning("There is already a PendingRequest");
				pendingRequest = null;
			}

			//Filter out that have already been granted
			final List<Permission> newPermissions = new ArrayList<Permission>();
			for (Permission perm: permissions)
			{
				if (isGranted(perm))
				{
					log.verboseFormat("Permission (%s) has already been granted", perm);
				}
				else
				{
					log.verboseFormat("Permission (%s) has not been granted", perm);
					newPermissions.add(perm);
				}
			}

			// An empty input list also takes this path and succeeds immediately.
			if (newPermissions.size() == 0)
			{
				log.verbose("There are no new required permissions, moving forward");
				ThreadUtils.runOnMainThread(() -> Action.Dispatcher.run(onGranted));
			}
			else
			{
				log.verboseFormat("New permissions are required (%s)", newPermissions);
				// Stores only the filtered list, so onRequestComplete re-checks just the
				// permissions that were actually requested.
				pendingRequest = new PendingRequest(newPermissions, onDenied, onGranted);
				requestPermissions(newPermissions);
			}
		}
	}

	/** Returns whether or not the permission has been granted */
	public abstract boolean isGranted(Permission permission);
	/** Request the specified permissions */
	public abstract void requestPermissions(List<Permission> permissions);

	protected final void onRequestComplete()
	{
		log.verbose("onRequestComplete");
		synchronized (lock)
		{
			// The request is taken and cleared before the checks, so a repeated completion finds
			// nothing pending and only logs a non-fatal error.
			final PendingRequest pr = pendingRequest;
			pendingRequest = null;
			if (pr != null)
			{
				log.verboseFormat("Permissions requested were %s", pr.permissions);
				// Every requested permission must be granted; a single denial sends the whole
				// request to the rationale dialog.
				boolean allGranted = true;
				for (Permission perm: pr.permissions)
				{
					if (isGranted(perm))
					{
						log.verbose("Permission (%s) is GOOD");
					}
					else
					{
						log.verbose("Permission (%s) is BAD");
						allGranted = false;
					}
				}

				if (allGranted)
				{
					log.verbose("All permissions were granted");
					ThreadUtils.runOnMainThread(() -> pr.onGranted.execute());
				}
				else
				{
					log.verbose("Permission(s) were not granted");
					// Yes in the dialog only opens the system settings and runs neither callback;
					// only No leads to onDenied on the main thread.
					showRationale(pr.permissions, () -> App.getOs().openSettings(), () -> ThreadUtils.runOnMainThread(() -> pr.onDenied.execute()));
				}

			}
			else
			{
				log.warning("There is no pending request");
				AppUtils.logNonFatal(new IllegalStateException());
			}
		}
	}

	public class PendingRequest
	{
		final List<Permission> permissions;
		final Action onDenied;
		final Action onGranted;

		PendingRequest(List<Permission> permissions2, Action onDenied, Action onGranted)
		{
			this.permissions = permissions2;
			this.onDenied = onDenied;
			this.onGranted = onGranted;
		}
	}

	protected final void showRationale(final List<Permission> permissions, final Action onGranted, final Action onDenied)
	{
		// With an empty list no dialog is shown, so neither button action ever runs.
		if (permissions.size() > 0)
		{
			ThreadUtils.runOnMainThread(() -> {
				ConfirmationScreen.ConfirmationBuilder builder = new ConfirmationScreen.ConfirmationBuilder();
				builder.setCloseText(Strings.closeLabel);
				final StringBuilder sb = new StringBuilder();
				for (Permission perm : permissions)
				{
					sb.append(perm.getRationale());
					sb.append('\n');
				}
				// Rationales are joined with newlines and the trailing newline is trimmed; for
				// example, two permissions give a two-line title.
				builder.setTitle(sb.toString().trim());
				builder.setYesButton(Strings.yesLabel, () -> {
					log.verbose("User selected yes");
					Action.Dispatcher.run(onGranted);
				});
				builder.setNoButton(Strings.noLabel, () -> {
					log.verbose("User selected no");
					Action.Dispatcher.run(onDenied);
				});
				builder.show();
			});
		}
	}
}
