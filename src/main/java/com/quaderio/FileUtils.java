/*
 * Static helpers for Android file work: creating directories, copying a raw resource out,
 * recursive delete, rename, zip extraction, HTTP download to a temporary file, reading a whole
 * file into memory, MD5 hex checksum and recursive directory size. Every public method is static
 * synchronized, so calls run one at a time on the class lock. That includes nested calls, such as
 * copyRawResource and unzip calling ensureDirectory, and md5Checksum calling readBytes. Caught
 * failures are logged under TAG and returned as false or null rather than thrown.
 */
package com.quaderio;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Utility methods for working with files and directories.
 *
 */
public class FileUtils {
    private static final String TAG = "GC_" + FileUtils.class.getSimpleName();

    // Prevent instantiation.
    private FileUtils() {
    }

    /**
     * Ensure that a particular directory is available for use.  If the dir exists or can be created,
     * then true is returned.  Otherwise, false is returned.
     */
    public static synchronized boolean ensureDirectory(final File dir) {
        // A null dir counts as unavailable.
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            // The result of mkdirs is not used; exists is checked again instead, so a directory
            // that another process creates in between still counts as available.
            dir.mkdirs();
            if (!dir.exists()) {
                return false;
            }

            // Only a newly created directory is marked writable, and the result is ignored; an
            // existing directory is returned as available with no permission check.
            dir.setWritable(true);
        }
        return true;
    }

    /**
     * Copy a resource from the raw resource directory to a shared directory. This will overwrite the target file.
     */
    public static synchronized boolean copyRawResource(final Context ctx, final String resourceName,
            final String outputFileName, final String targetDirectory) {
        InputStream in = null;
        FileOutputStream out = null;
        // The resource id is looked up by type "raw" and name through ResourceIds2. The stream is
        // opened before the target directory is checked, so the finally block must close it even
        // on the early false return.
        try {
            in = ctx.getResources().openRawResource(ResourceIds2.resourceId(ctx, "raw", resourceName));
            if (!ensureDirectory(new File(targetDirectory))) {
                return false;
            }

            // The path joins directory and name with File.separator; FileOutputStream truncates an
            // existing file, which is how the copy overwrites.
            out = new FileOutputStream(new File(targetDirectory + File.separator + outputFileName));
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            final byte[] buf = new byte[1024];
            int cnt;

            while ((cnt = in.read(buf)) != -1) {
                out.write(buf, 0, cnt);
            }

            // The finally block still runs after this return; if flushing or closing throws there,
            // its return false replaces this true.
            return true;
        } catch (final Exception ex) {
            Log.e(TAG, "An error occurred while attempting to access resource: " + resourceName, ex);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (final Exception ex) {
                Log.e(TAG, "An error occurred while cleaning up resource copy operation for resource: " + resourceName,
                        ex);
                return false;
            }
        }
        // Reached only when an exception was caught above.
        return false;
    }

    /**
     * Delete all of the files and sub directories for a particular directory.
     */
    public static synchronized boolean deleteRecursively(final File source) {
        // A missing path counts as already deleted.
        if (!source.exists()) {
            // If it does not exist, you can't delete it.
            return true;
        }
        if (!source.canWrite() && !source.setWritable(true)) {
            // If it's not writeable, and we can't mark it as writeable, bail.
            return false;
        }

        boolean success = true;
        if (source.exists()) {
            final File[] files = source.listFiles();
            for (final File f : files) {
                if (f.isDirectory()) {
                    // The child's result replaces success, and the break below stops at the first
                    // child that fails, leaving later children in place.
                    success = deleteRecursively(f);
                } else {
                    if (!f.canWrite() && !f.setWritable(true)) {
                        // If we can't mark it as writable, very likely we won't be able to delete it.
                        success = false;
                    }
                    if (success) {
                        // A file whose write flag could not be set is not tried.
                        success = f.delete();
                    }
                }
                if (!success) {
                    // Stop at the first failure.
                    break;
                }
            }
            // The directory itself goes last, because File.delete removes a directory only once it
            // is empty.
            success = success && source.delete();
        }
        return success;
    }

    /**
     * Returns File.renameTo's result; an exception from it, such as a SecurityException, is logged
     * and reported as false.
     */
    public static synchronized boolean renameFile(final String source, final String target) {
        final File s = new File(source);
        final File t = new File(target);
        boolean success = false;
        try {
            success = s.renameTo(t);
        } catch (final Exception ex) {
            Log.e(TAG, "Error occurred while trying to rename directory (" + source + ") to (" + target + ")", ex);
        }
        return success;
    }

    /**
     * Extracts the entries of zipFile under outputDirectory and returns false at the first entry
     * that fails; entries written before that stay on disk. The output directory is checked before
     * the archive is opened, and the outer finally closes the archive on every path after it
     * opens.
     */
    public static synchronized boolean unzip(final String zipFile, final String outputDirectory) {
        if (!ensureDirectory(new File(outputDirectory))) {
            return false;
        }

        ZipFile zip;
        try {
            zip = new ZipFile(new File(zipFile));
        } catch (final Exception ex) {
            Log.e(TAG, "Unable to extract zip file", ex);
            return false;
        }
        try {
        final Enumeration<? extends ZipEntry> zippedFiles = zip.entries();
        while (zippedFiles.hasMoreElements()) {
            final ZipEntry entry = zippedFiles.nextElement();
            final String currentEntry = entry.getName();
            // Entry names are joined onto the output directory as relative paths, so a name with
            // .. segments can resolve outside it; the check below compares canonical paths before
            // anything is written.
            final File destFile = new File(outputDirectory, currentEntry);

            try {
                if (!isInsideDirectory(new File(outputDirectory), destFile)) {
                    Log.e(TAG, "Zip entry is outside of the output directory: " + currentEntry);
                    return false;
                }
            } catch (final Exception ex) {
                Log.e(TAG, "An error occurred while resolving zip entry path", ex);
                return false;
            }

            // Creates parent folders for a nested entry such as a/b/c.txt; a directory entry is
            // skipped right after, so for it only the parents of its path are created.
            ensureDirectory(destFile.getParentFile());

            if (entry.isDirectory()) {
                continue;
            }

            BufferedInputStream is = null;
            BufferedOutputStream dest = null;
            final int BUFFER = 2048;

            try {
                is = new BufferedInputStream(zip.getInputStream(entry));
                int currentByte;
                // establish buffer for writing file
                final byte data[] = new byte[BUFFER];

                // write the current file to disk
                final FileOutputStream fos = new FileOutputStream(destFile);
                // The read buffer and the output stream buffer both use 2048 bytes.
                dest = new BufferedOutputStream(fos, BUFFER);

                // read and write until last byte is encountered
                while ((currentByte = is.read(data, 0, BUFFER)) != -1) {
                    dest.write(data, 0, currentByte);
                }
            } catch (final Exception ex) {
                Log.e(TAG, "An error occurred while performing zip extraction operation", ex);
                return false;
            } finally {
                try {
                    // dest is flushed and closed before is. A failure here also returns false,
                    // even when all bytes were written.
                    if (dest != null) {
                        dest.flush();
                        dest.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (final Exception ex) {
                    Log.e(TAG, "An error occurred while cleaning up zip extraction operation", ex);
                    return false;
                }
            }
        }
        } finally {
            try {
                zip.close();
            } catch (final IOException ex) {
                Log.w(TAG, "An error occurred while closing zip file", ex);
            }
        }
        // True only when every entry passed the containment check and every file entry was
        // written.
        return true;
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. Adding a separator
     * to the base stops a sibling with a shared prefix from matching: for base /data/out,
     * /data/out/a.txt passes, while /data/outer/a.txt and /data/x (from entry ../x) fail. The base
     * path itself also passes. Canonicalization can throw IOException, which unzip treats as
     * failure.
     */
    private static boolean isInsideDirectory(final File base, final File file) throws IOException {
        final String basePath = base.getCanonicalPath();
        final String filePath = file.getCanonicalPath();
        final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * Downloads sourceUrl into targetFile plus ".part" and renames that file to targetFile only
     * when at least one byte arrived within maximumTimeoutInMs. Connect and read timeouts are
     * fixed at 2000 ms each, separate from that overall limit.
     */
    public static synchronized boolean downloadFile(final String sourceUrl, final String targetFile,
            final long maximumTimeoutInMs) {
        InputStream is = null;
        OutputStream os = null;
        boolean success = false;
        try {
            final URL u = new URL(sourceUrl);
            final URLConnection conn = u.openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            conn.setUseCaches(false);
            conn.connect();
            is = new BufferedInputStream(conn.getInputStream(), 8192);
            // Writing to a separate .part file leaves targetFile untouched until the rename; the
            // .part file is not removed on abort or error.
            final File tempFile = new File(targetFile + ".part");
            os = new FileOutputStream(tempFile);
            final byte[] data = new byte[1024];
            int count;
            long total = 0;

            Log.i(TAG, String.format("Beginning download of %s", targetFile));
            final long startTime = System.currentTimeMillis();

            while ((count = is.read(data)) != -1) {
                total += count;
                os.write(data, 0, count);

                final long duration = System.currentTimeMillis() - startTime;
                // The limit is checked only after a read returns, so a stalled read can exceed it
                // by up to the read timeout. Breaking out keeps a partial file, so total is reset
                // to stop it being renamed into place as a success.
                if (duration >= maximumTimeoutInMs) {
                    Log.w(TAG, "Maximum time to download file exceeded.  Aborting download.");
                    total = 0;
                    break;
                }
            }

            // An empty response also leaves total at 0, so it returns false instead of producing
            // an empty target file.
            if (total > 0) {
                success = tempFile.renameTo(new File(targetFile));
            }
        } catch (final Exception ex) {
            Log.w(TAG, "Error encountered while trying to download file", ex);
        } finally {
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (final Exception ex) {
                Log.w(TAG, "Error encountered during post-download cleanup", ex);
            }
        }
        // Logged on every path, including after a caught exception, where success stays false.
        Log.i(TAG, String.format("Download of %s was successful: %b", targetFile, success));
        return success;
    }

    public static synchronized byte[] readBytes(final String inputFile) {
        final File file = new File(inputFile);

        // A missing or unreadable file yields null without opening a stream.
        if (file == null || !file.exists() || !file.canRead()) {
            return null;
        }

        InputStream in = null;
        try {
            in = new FileInputStream(file);

            // The buffer is sized from File.length cast to int, so the whole file is held in
            // memory at once.
            final int size = (int) file.length();
            final byte[] bytes = new byte[size];
            int offset = 0;
            // read may return fewer bytes than asked, so it repeats until offset reaches size; a
            // 5000-byte file read as 4096 then 904 bytes moves offset 0, 4096, 5000.
            while (offset < size) {
                offset += in.read(bytes, offset, size - offset);
            }
            return bytes;
        } catch (final Exception ex) {
            Log.w(TAG, "Error encountered when decoding file to bytes", ex);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final Exception ex) {
                    Log.w(TAG, "Error encountered during post file-to-byte conversion cleanup", ex);
                }
            }
        }
    }

    public static synchronized String md5Checksum(final String inputFile) {
        // Hashes the whole file in memory; a null from readBytes, for a missing, unreadable or
        // failed file, gives null.
        final byte[] bytes = FileUtils.readBytes(inputFile);

        if (bytes == null) {
            return null;
        }

        String result = null;
        final StringBuilder sb = new StringBuilder();
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(bytes);
            final byte[] hash = digest.digest();
            // Signum 1 makes the 16-byte digest a non-negative number, so toString(16) has no
            // minus sign.
            final BigInteger bi = new BigInteger(1, hash);
            final String str = bi.toString(16);
            if (str != null) {
                final int length = str.length();
                // toString drops leading zero digits, so zeros are put back to reach 32 hex
                // characters: a digest whose first byte is 0x0a prints as 31 characters and gets
                // one '0' in front.
                for (int x = 0; x < 32 - length; x++) {
                    sb.append('0');
                }
                sb.append(str);
            }
            result = sb.toString();
        } catch (final Exception ex) {
            Log.w(TAG, "Error encountered during checksum calculation", ex);
        }

        // Any other length is discarded, so callers get either 32 lowercase hex characters or
        // null.
        if (result != null && result.length() != 32) {
            Log.w(TAG, "Invalid checksum calculated.  Discarding result: " + result);
            result = null;
        }

        return result;
    }

    /**
     * Calculates the total size, in bytes, of a folder. Handles nested folders.
     *
     * @return - the size
     */
    public static synchronized long directorySize(final File folder) {
        // Sums the length of every regular file below folder, recursing into subfolders; directory
        // entries add nothing. A folder with a 100-byte file and a subfolder holding a 50-byte
        // file gives 150.
        long length = 0;
        for (final File file : folder.listFiles()) {
            if (file.isDirectory()) {
                length += directorySize(file);
            } else {
                length += file.length();
            }
        }
        return length;
    }
}
