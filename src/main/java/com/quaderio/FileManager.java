package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.resources.ResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Resolves asset paths to verified streams read out of downloaded bundle pack files, downloading
 * and validating a bundle when no local copy holds a matching hash for the file.
 */
public class FileManager implements DownloadEvents {
	private static final Prefs.PrefsNamespace TAG = new Prefs.PrefsNamespace("filemanager");
	public static boolean overrideLocal = false;
	private static final Log LOG = new Log("FileManager", false, true, true);
	public static boolean logDownloads = false;
	public static boolean failOnMainThread = false;
	public static boolean useLocalFiles = false;
	public static boolean throttleEnabled = false;

	static public class DownloadStartEvent extends Event {
	}

	static public class DownloadEndEvent extends Event {
	}

	private static File cachedRoot;
	/**
	 * Names of bundles whose whole pack already passed validateStream, so later requests skip
	 * rereading the full pack; entries are removed when a file check fails.
	 */
	private final Set<String> validatedBundles = new HashSet<>();

	private BundleDownloader listener;
	private BundleManager bundleManager = new BundleManager(TAG, new NamedStorage(TAG.name, new KryoStorage()));
	private final ObjectMap<String, PackIndex> openBundles = new ObjectMap<String, PackIndex>();
	/**
	 * One lock per bundle name, created on first use and never removed, so every request for the
	 * same bundle shares the same lock.
	 */
	private final HashMap<String, Lock> bundleLocks = new HashMap<>();
	private final FileSetLookup fileSet;
	{
		this.fileSet = loadFileSet();
	}

	private static File bundleFile(String name) {
		return new File(assetsDir(), "bundles/" + name + ".pack");
	}

	private static File assetsDir() {
		return new File(rootDir(), "assets/");
	}

	/**
	 * Resolved once and cached; the static field is not guarded, so concurrent first calls may
	 * each resolve it.
	 */
	private static File rootDir() {
		if (cachedRoot == null) {
			cachedRoot = ResourceManager.resolveAsset("files/").getFile();
		}
		return cachedRoot;
	}

	@Override
	public synchronized void getFile(final String path, boolean throwOnError, final FileCallback completion) {
		LOG.verboseFormat("Starting getFile. path=%s", path);

		if (ThreadUtils.isMainThread()) {
			LOG.errorFormat("getFile on main thread, path=%s", path);
			App.getOs().getCrashReporter().logException(new IOException("getFile on main thread, path=" + path));
			if (failOnMainThread) {
				Throwables.log(new Exception());
				System.exit(-1);
			}
		}

		if (useLocalFiles) {
			LOG.errorFormat("Using local files");
			FileHandle handle = Gdx.files.local(path);
			completion.onComplete(new FileResourceProvider(handle, path));
			return;
		}

		throttleIfNeeded();

		if (overrideLocal && AppConfig.isDesktop) {
			// On desktop, prefer a local copy of the file when one exists
			FileHandle handle = Gdx.files.local(path);
			if (handle.exists()) {
				LOG.errorFormat("File exists locally -- override");
				completion.onComplete(new FileResourceProvider(handle, path));
				return;
			}
		}

		// A null here means the path is not managed by the file set; the callback then gets null
		// rather than an error.
		BundleInfo bundleInfo = this.fileSet.getBundle(path);
		if (bundleInfo == null) {
			LOG.verboseFormat("File not in downloader set, marking complete, path=%s", path);
			completion.onComplete(null);
			return;
		}

		String bundleName = null;

		PackIndex pack = null;
		/**
		 * Search for a local bundle whose stored hash for the file matches the hash
		 * expected by the file set.
		 */
		LOG.errorFormat("Checking for valid local bundle");
		// First pass: accept the first already-known bundle whose stored per-file hash equals the
		// file set's expected hash; an IOException just moves on to the next candidate.
		for (FileEntry e : bundleInfo.getFiles()) {
			String name = e.getName();
			LOG.errorFormat("Checking bundle, name=" + name);
			if (hasLocalBundle(name)) {
				LOG.errorFormat("Have a local bundle, checking validity");
				try {
					PackIndex checkPack = openBundle(name);
					byte[] bundleFileHash = checkPack.readFile(path);
					if (bundleFileHash != null) {
						LOG.verboseFormat("bundleFileHash=%s", bundleFileHash.toString());
					}
					if (bundleInfo.getDescriptor().getHash() != null) {
						LOG.verboseFormat("Entry hash=%s", bundleInfo.getDescriptor().getHash().toString());
					}

					if (Arrays.equals(bundleFileHash, bundleInfo.getDescriptor().getHash())) {
						// This bundle is good, so we won't bother trying to download anything - this pack is valid.
						LOG.errorFormat("bundleFileHash matches entry");
						pack = checkPack;
						bundleName = name;
						break;
					}
				} catch (IOException ex) {
				}
			}
		}

		Lock bundleLock = null;
		if (pack == null) {

			if (logDownloads) {
				LOG.errorFormat("getFile is accessing a downloadable file, %s", path);
				for (FileEntry entry : bundleInfo.getFiles()) {
					LOG.errorFormat("Bundle: %s", entry.getName());
					break;
				}
			}

			// Determine the "pack" file we are using.
			final Iterable<String> names = bundleInfo.getCodenames();
			if (names != null) {
				if (names instanceof Array) {
					bundleName = ((Array<String>) names).d();
				} else {
					bundleName = names.iterator().next();
				}
				LOG.verboseFormat("codenames != null, packName=%s", bundleName);
			} else {
				Iterable<FileEntry> files = bundleInfo.getFiles();
				if (files instanceof Array) {
					bundleName = ((Array<FileEntry>) files).d().getName();
				} else {
					bundleName = files.iterator().next().getName();
				}
				LOG.verboseFormat("codenames == null, packName=%s", bundleName);
			}

			if (bundleName == null) {
				// This file has no bundles at all.
				LOG.debugFormat("This file has no bundles, that shouldn't be true, path=" + path);
				completion.onError();
				return;
			}

			/**
			 * Acquire the bundle lock before validating or downloading the bundle.
			 */
			bundleLock = lockBundle(bundleName);

			// The recorded bundle hash can match the file set while the file still failed its hash
			// check, so the full pack is rehashed to tell a stale pack from a corrupt one.
			if (hasLocalBundle(bundleName)) {
				/**
				 * The local bundle appears to be current but did not provide a valid copy of the
				 * file, so validate the whole pack.
				 */
				if (isBundleValid(bundleName)) {
					LOG.errorFormat("Believe that we have the latest bundle, but it didn't work, validating slowly" + " path=" + path + " bundleName=" + bundleName);
					InputStream em = null;
					boolean packValid = false;
					try {
						PackIndex newPack = openBundle(bundleName);

						em = new FileInputStream(bundleFile(bundleName));
						packValid = newPack.validateStream(em);
						em.close();

						// A pack that is intact yet lacks the right file cannot be fixed by
						// downloading the same pack again, so it is deleted and the request fails.
						if (packValid) {
							// We were already validated, but did not have the file we were looking for,
							LOG.debugFormat("Bundle is validated, but still doesn't have our file, path=" + path + " bundleName=" + bundleName);
							// Our validated pack doesn't contain our file, so delete the pack.
							bundleFile(bundleName).delete();
							LOG.verboseFormat("Deleted packName=%s", bundleName);
							bundleLock.unlock();
							completion.onError();
							return;
						}
						LOG.errorFormat("Bundle loaded, but is not valid, it must have been corrupted");
						// The pack was not validated, so we redownload.
					} catch (IOException e) {
						LOG.debugFormat("Exception loading the bundle, it must be corrupt");
						if (em != null) {
							try {
								em.close();
							} catch (IOException iox) {
								// Do nothing
							}
						}
					}
				}
			}

			LOG.errorFormat("Downloading the latest bundle for path=" + path + " bundleName=" + bundleName);
			// The expected bundle hash is sent as hex to the downloader; a failure here must
			// release the bundle lock before returning.
			if (!downloadBundle(bundleName, Checksums.toHex(fileSet.getEntry(bundleName).getData()))) {
				bundleLock.unlock();
				LOG.errorFormat("downloadLatestBundle failed");
				completion.onError();
				return;
			}

			/**
			 * We were able to download a more current bundle. Now we should try to read from it, but it
			 * might still have been corrupted in the transfer, so we still need to validate it.
			 */
			try {
				pack = openBundle(bundleName);
			} catch (IOException e) {
				LOG.debugFormat("Exception getting downloaded bundle, bundleName=" + bundleName);
				Throwables.log(e);
				bundleLock.unlock();
				completion.onError();
				return;
			}
		} else {
			// A valid local pack was found, so lock its bundle here.
			LOG.verboseFormat("Locking bundle packName=%s", bundleName);
			// Locks even a pack that was found valid, so every path below owns exactly one lock
			// and must unlock it before each return.
			bundleLock = lockBundle(bundleName);
		}

		if (pack == null) {
			LOG.debugFormat("Pack is still null?! path=" + path + " packName=" + bundleName);
			bundleLock.unlock();
			completion.onError();
			return;
		}

		final Lock finalLock = bundleLock;
		String finalBundleName = bundleName;
		// From here on, every exit unlocks finalLock exactly once; new early returns must keep
		// that pairing.
		try {
			// The pack may still not contain a valid copy of the file, so verify the pack
			// (unless it was already verified) and then the file itself.
			boolean packValid = validatedBundles.contains(bundleName);
			LOG.verboseFormat("Verifying file in bundle is accurate, packValidated=%b", packValid);
			if (!packValid) {
				try (FileInputStream em = new FileInputStream(bundleFile(bundleName))) {
					LOG.errorFormat("Attempting to validate from FileInputStream");
					packValid = pack.validateStream(em);
					em.close();
					LOG.verboseFormat("Done reading from FileInputStream, packValidated=%b", packValid);
					if (packValid) {
						validatedBundles.add(bundleName);
					}
				} catch (IOException x) {
					packValid = false;
				}
			}

			boolean fileValid = false;
			if (packValid) {
				// The pack is valid, but we are not sure that our entry contains the file we are looking for.
				// so we need to verify the file is not corrupted.
				try (FileInputStream em = new FileInputStream(bundleFile(bundleName))) {
					// A fresh stream is needed because validateFile skips from the start of the
					// pack to the entry.
					fileValid = pack.validateFile(em, path, bundleInfo.getDescriptor().getHash());
					em.close();
				} catch (IOException ex) {
					fileValid = false;
				}
			}

			LOG.verboseFormat("Pack validated=%b, fileValidated=%b", packValid, fileValid);

			if (!packValid || !fileValid) {
				LOG.debugFormat("Failed to validate file path=" + path + " packName=" + finalBundleName + " packValid=" + packValid + " fileValidated=" + fileValid);
				// Drops the cached pack validation so the next request rechecks the whole pack.
				validatedBundles.remove(finalBundleName);
				finalLock.unlock();
				completion.onError();
				return;
			}

			// Great, our pack is valid, and the requested file is also valid, so we'll return the stream.
			AbstractResourceProvider inputStream = pack.openStream(bundleFile(bundleName), path, finalLock);
			finalLock.unlock();
			completion.onComplete(inputStream);
		} catch (IOException e) {
			LOG.debugFormat("Exception validating the file, path=" + path);
			Throwables.log(e);
			finalLock.unlock();
			completion.onError();
		}
	}

	@Override
	public void dispose() {
	}

	@Override
	public void setListener(BundleDownloader listener) {
		this.listener = listener;
	}

	/**
	 * Runs the download as a ConnectionErrorManager task; the return value is always true, so
	 * callers only learn of failure through that task's fail callback.
	 */
	private boolean downloadBundle(final String bundleName, final String hash) {
		App.getEventBus().post(new DownloadStartEvent());
		try {
			App.getManager(ConnectionErrorManager.class).startTask(true, "FMD", (fail, complete) -> {

				final File destination = bundleFile(bundleName);
				destination.getParentFile().mkdirs();

				LOG.verboseFormat("Downloading bundleName=%s to file=%s", bundleName, destination);

				// The cached parsed bundle and its recorded hash are dropped before the file is
				// overwritten, so neither refers to stale content.
				openBundles.remove(bundleName);
				bundleManager.remove(bundleName);
				bundleManager.save();

				boolean downloaded = listener.download(bundleName, hash, destination);

				if (downloaded) {
					InputStream em = null;
					try {
						PackIndex pack = openBundle(bundleName);
						em = new FileInputStream(destination);

						boolean valid = pack.validateStream(em);
						em.close();

						if (valid) {
							// The hash is recorded only after the downloaded pack validates, which
							// is what isBundleValid later compares against.
							bundleManager.put(bundleName, (Object) Checksums.toHex(fileSet.getEntry(bundleName).getData()));
							bundleManager.save();
							// Callback after we save.
							LOG.infoFormat("Download completed, validation successful");
							complete.complete(null);
							return;
						} else {
							LOG.warningFormat("Download completed, but validation failed, bundleName=%s", bundleName);
						}
					} catch (IOException e) {
						LOG.errorFormat("Exception validating the pack, bundleName=%s", bundleName);
						if (em != null) {
							try {
								em.close();
							} catch (IOException iox) {
								// Do nothing.
							}
						}
					}

					fail.fail("FMAN Download " + bundleName);

					// The downloaded pack could not be validated, so delete the file.
					destination.delete();
				} else {
					// Download did not succeed.
					LOG.errorFormat("Unable to download the bundle, bundleName=%s", bundleName);
					fail.fail("FMAN Failed " + bundleName);
				}
			});
		} finally {
			App.getEventBus().post(new DownloadEndEvent());
		}
		return true;
	}

	/**
	 * Parses the pack header once per bundle name and caches it until the bundle is downloaded
	 * again.
	 */
	private PackIndex openBundle(String bundleName) throws IOException {
		PackIndex f = openBundles.get(bundleName);

		if (f == null) {
			FileInputStream em = null;
			try {
				em = new FileInputStream(bundleFile(bundleName));
				f = PackIndex.read(em);
				openBundles.put(bundleName, f);
				em.close();
			} catch (IOException e) {
				if (em != null) {
					try {
						em.close();
					} catch (IOException ex) {
						// Do nothing
					}
				}
				throw e;
			}
		}
		return f;
	}

	private boolean hasLocalBundle(String bundleName) {
		return bundleManager.hasBundle(bundleName);
	}

	/**
	 * Throws if the file set has no entry for this name; a true result only means the recorded
	 * download hash matches, not that the file on disk is intact.
	 */
	private boolean isBundleValid(String bundleName) {
		String localHash = bundleManager.getLocalHash(bundleName);
		FileEntry fileEntry = this.fileSet.getEntry(bundleName);
		if (fileEntry == null) {
			throw new IllegalStateException("Cannot find the bundle codename=" + bundleName);
		}
		String expectedHash = Checksums.toHex(fileEntry.getData());
		if (localHash.equals(expectedHash)) {
			return true;
		}
		LOG.errorFormat("hasBundle not valid codename=" + bundleName + " localBundleHash=" + localHash + " bundleHash=" + expectedHash);
		return false;
	}

	/**
	 * The file set is looked up in the BundleIndex, which the downloader initializes after this
	 * manager is created; until then every path reports as not managed.
	 */
	private FileSetLookup loadFileSet() {
		return new FileSetLookup(App.getManager(BundleIndex.class));
	}

	/**
	 * The map lookup is synchronized while lock() waits outside it, so blocking on one bundle does
	 * not stall lookups of other bundles.
	 */
	private Lock lockBundle(String bundleName) {
		Lock bundleLock;

		synchronized (bundleLocks) {
			bundleLock = bundleLocks.get(bundleName);
			if (bundleLock == null) {
				bundleLock = new ReentrantLock() {
					@Override
					public void lock() {
						super.lock();
					}

					@Override
					public void unlock() {
						super.unlock();
					}
				};
				bundleLocks.put(bundleName, bundleLock);
			}
		}
		bundleLock.lock();

		return bundleLock;
	}

	private void throttleIfNeeded() {
		if (throttleEnabled) {
			ThreadUtils.sleep(100);
		}
	}
}
