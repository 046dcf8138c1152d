/*
 * Interface for keeping persistent data as files: resolving normal and temporary paths, creating
 * directories, listing, checking existence, and opening input or output streams, with output
 * optionally compressed.
 */
package com.quaderio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

/** Provides a way to save and restore persistent data. */
public interface FileStore {
	public File resolve(String path);

	public File createDirectories(File dir) throws IOException;

	public OutputStream openOutput(File path, boolean compress) throws FileNotFoundException;

	public Set<File> listFiles(File dir);

	public File resolveTemp(String string);

	public boolean exists(File file);

	public InputStream openInput(File file) throws FileNotFoundException;
}
