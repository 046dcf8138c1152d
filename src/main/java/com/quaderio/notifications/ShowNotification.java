package com.quaderio.notifications;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.badlogic.gdx.utils.Array;
import com.quaderio.AndroidNotifications;
import com.quaderio.NotificationService.Notification;
import com.quaderio.Preconditions;
import com.quaderio.ResourceIds;
import com.quaderio.Throwables;
import com.quaderio.debug.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Displays the {@link Notification}. Downloads the image if necessary and shows it.
 * 
 */
public class ShowNotification extends AsyncTask<Void, Void, Void> {
	private static final Log LOG = new Log(ShowNotification.class);
	private final Notification notification;
	private final Class<? extends Activity> activityClass;
	private final Array<Notification> notifications;
	private final Context context;
	private Bitmap imageBitmap;

	/**
	 * Creates a notification show handler
	 * 
	 * @param context
	 *            The context
	 * @param classType
	 *            The class of the activity to be opened
	 * @param notifications
	 *            An array of notifications for grouping
	 * @param notification
	 *            The notification to be shown
	 */
	public ShowNotification(Context context, Class<? extends Activity> classType, Array<Notification> notifications, Notification notification) {
		this.context = Preconditions.checkNotNull(context);
		this.activityClass = Preconditions.checkNotNull(classType);
		this.notifications = Preconditions.checkNotNull(notifications);
		this.notification = Preconditions.checkNotNull(notification);
	}

	/**
	 * Runs off the main thread, so only the download happens here; all notification building waits
	 * for onPostExecute on the UI thread.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		LOG.verbose("doInBackground");

		// Download image
		if (notification.image != null) {
			LOG.verboseFormat("Image required, %s", notification.image);

			// A failed download is logged and skipped, leaving imageBitmap null so the
			// notification still shows without a picture.
			try {
				final URL url = new URL(notification.image);
				final URLConnection connection = url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				// try-with-resources closes the stream even when decoding throws; decodeStream
				// returns null for data it cannot decode.
				try (final InputStream input = connection.getInputStream()) {
					imageBitmap = BitmapFactory.decodeStream(input);
				}

				LOG.verbose("Download complete");
			} catch (IOException e) {
				LOG.error("Unable to download Bitmap, skipping");
				Throwables.log(e);
			}
		}

		return null;
	}

	/**
	 * Builds and posts the notification on the UI thread; the finally block recycles the bitmap on
	 * every path, including when building throws.
	 */
	@Override
	protected void onPostExecute(Void result) {
		try {
			super.onPostExecute(result);

			final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setSmallIcon(ResourceIds.Ids.secondaryId);
			mBuilder.setContentTitle(notification.title);
			mBuilder.setContentText(notification.message);
			mBuilder.setTicker(notification.message);
			// Puts the current notification at index 0 of the shared group array, so it is counted
			// and listed first in the inbox lines.
			notifications.a(0, notification);

			// Inbox Style
			if (notifications.size > 1 && Build.VERSION.SDK_INT >= 16) {
				final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
				mBuilder.setNumber(notifications.size);
				for (final Notification n : notifications) {
					inboxStyle.addLine(n.message);
				}
				mBuilder.setStyle(inboxStyle);
			}

			// Big Picture Style
			else if (imageBitmap != null) {
				LOG.verbose("Using BigPictureStyle");
				final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
				bigPictureStyle.bigPicture(imageBitmap);
				mBuilder.setStyle(bigPictureStyle);
			}

			// Resolve the sound resource; a requested sound is applied to the builder below
			final Uri alertSound;
			if (notification.sound != null) {
				alertSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + notification.sound);
			} else {
				alertSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification_default");
			}

			// -1 turns on every default (sound, vibration, lights); when a sound is requested the
			// default sound is left out so the alertSound Uri above is played.
			if (notification.sound != null) {
				mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL & ~NotificationCompat.DEFAULT_SOUND);
				mBuilder.setSound(alertSound);
			} else {
				mBuilder.setDefaults(-1);
			}

			mBuilder.setAutoCancel(true);
			final Intent intent = new Intent(context, activityClass);

			intent.putExtra("id", notification.id);
			intent.putExtra("title", notification.title);
			intent.putExtra("message", notification.message);
			intent.putExtra("image", notification.image);
			intent.putExtra("notification_deeplink", notification.deeplink);
			// CLEAR_TOP with SINGLE_TOP reuses a running activity instance instead of stacking a
			// new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setAction("com.quaderio.notify");
			// The request code matches the notification key, so each shown notification keeps its
			// own PendingIntent and extras.
			mBuilder.setContentIntent(PendingIntent.getActivity(context, notification.title.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));

			LOG.verbose("Notification package: " + context.getPackageName());
			// Keyed by the title's hash, so a later notification with the same title replaces the
			// earlier one; a null title throws here.
			AndroidNotifications.getNotificationManager(context).notify(notification.title.hashCode(), mBuilder.build());
		} finally {
			if (imageBitmap != null) {
				LOG.verbose("Recycling Bitmap");
				imageBitmap.recycle();
				imageBitmap = null;
			}
		}
	}

}
