/*
 * Holds Facebook credentials and the list of liked page ids for a platform-specific subclass, with
 * a one-shot backup and restore of both. Every method that touches the credentials or likes is
 * synchronized on the instance, and getLikes hands out copies. reset clears local data and the
 * shared app credentials before the subclass hook, and restoreData calls onDataChanged only when a
 * backup was applied. createClient builds a RestFB client against a fixed Graph API version, which
 * fetchLikes uses to read the user's likes.
 */
package com.quaderio.connect.facebook;

import com.badlogic.gdx.utils.Array;
import com.quaderio.Throwables;
import com.quaderio.FacebookLoginCallback;
import com.quaderio.FacebookPermissionCallback;
import com.quaderio.ActionListener;
import com.quaderio.GameContext;
import com.quaderio.debug.Log;
import com.quaderio.user.Credentials;
import com.restfb.DefaultFacebookClient;
import com.restfb.DefaultJsonMapper;
import com.restfb.DefaultWebRequestor;
import com.restfb.FacebookClient;
import com.restfb.Version;
import com.restfb.json.JsonArray;
import com.restfb.json.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * Reusable Facebook integration
 */
public abstract class FacebookOS {
	public static final List<String> readPermissions = Arrays.asList("public_profile", "user_friends");
	public static final List<String> publishPermissions = Arrays.asList("email", "user_likes");

	public static final Version API_VERSION = Version.VERSION_2_7;

	private Credentials.FacebookCredentials credentialsBackup;
	private Array<String> likesBackup;

	protected final Credentials.FacebookCredentials credentials = new Credentials.FacebookCredentials();
	protected final Log log = new Log(getClass());
	private final Array<String> likes = new Array<>();

	public enum State {
		CONNECTED, NOT_CONNECTED
	}

	/**
	 * Query parameters are added only for positive sizes, and each ends with an ampersand. For
	 * width 100 and height 0 the result ends in picture?width=100&, and with both sizes zero it
	 * ends in picture?.
	 */
	public static String getPictureUrl(String userId, final int width, final int height) {
		final StringBuilder builder = new StringBuilder();
		builder.append(String.format("https://graph.facebook.com/%s/picture?", userId));

		if (width > 0) {
			builder.append("width=").append(width).append("&");
		}

		if (height > 0) {
			builder.append("height=").append(height).append("&");
		}

		return builder.toString();
	}

	protected static DefaultFacebookClient createClient(final String accessToken) {
		// The mapper overrides list parsing so that a parse failure is logged and returns null
		// instead of throwing to the caller.
		final DefaultFacebookClient client = new DefaultFacebookClient(accessToken, null, new DefaultWebRequestor(), new DefaultJsonMapper() {
			@Override
			public <T> List<T> toJavaList(final String json, final Class<T> type) {
				try {
					return super.toJavaList(json, type);
				} catch (final Exception e) {
					Throwables.log(e);
					return null;
				}
			}
		}, API_VERSION);
		return client;
	}

	public abstract void onReset();

	public abstract void onLoginResult(final FacebookLoginCallback callback, final ActionListener listener);

	public abstract void onPermissionResult(final FacebookPermissionCallback callback);

	/**
	 * Snapshots copies of the current credentials and likes, and a later call overwrites the
	 * earlier snapshot.
	 */
	public final synchronized void backupData() {
		credentialsBackup = new Credentials.FacebookCredentials(credentials);
		likesBackup = new Array<>(likes);
	}

	public final synchronized Array<String> getLikes() {
		return new Array<>(likes);
	}

	protected final synchronized void setLikes(final Array<String> newLikes) {
		likes.clear();
		likes.addAll(newLikes);
	}

	/**
	 * Execute a facebook operation once authentication has been established
	 */
	public abstract void execute(final FacebookExecutor executor);

	/**
	 * Local data is cleared before the shared credentials and the subclass hook, all under the
	 * instance lock.
	 */
	public final synchronized void reset() {
		log.verbose("reset()");
		credentials.clear();
		likes.clear();

		GameContext.getCredentials().resetFacebook();

		onReset();
	}

	/**
	 * Each backup is applied once and then set to null. A second restore without a new backup
	 * therefore changes nothing and does not call onDataChanged.
	 */
	public final synchronized void restoreData() {
		log.verbose("restoreData()");
		boolean changed = false;
		if (credentialsBackup != null) {
			log.verbose("dataBackup exists");
			credentials.copyFrom(credentialsBackup);
			credentialsBackup = null;
			changed = true;
		}

		if (likesBackup != null) {
			log.verbose("likesBackup exists");
			likes.clear();
			likes.addAll(likesBackup);
			likesBackup = null;
			changed = true;
		}

		if (changed) {
			log.verbose("Data was modified");
			onDataChanged();
		}
	}

	/**
	 * The network request runs while the instance lock is held, so backup, restore, reset and like
	 * access wait until it returns.
	 */
	protected synchronized Array<String> fetchLikes(final String accessToken) {
		log.verbose("getLikes()");
		// This local list shadows the field and leaves it unchanged, and callers store the result
		// through setLikes.
		final Array<String> likes = new Array<String>();

		JsonArray data = null;
		try {
			FacebookClient client = createClient(accessToken);
			data = client.fetchObject("me/likes", JsonObject.class).getJsonArray("data");
		} catch (final Exception e) {
			log.warningFormat("Exception in FacebookOS::getLikes.%s", e.getMessage());
		}

		if (data != null) {
			log.verboseFormat("Data has returned, length=%d", data.length());
			final int length = data.length();
			for (int i = 0; i < length; i++) {
				// Only the id of each entry is kept, taken from the data array of this single
				// response.
				final JsonObject item = data.getJsonObject(i);
				final String id = item.getString("id");
				log.verboseFormat("Found id=%s", id);
				likes.add(id);
			}
		} else {
			log.warning("Data is null");
		}

		return likes;
	}

	public abstract void onDataChanged();
}
