package com.quaderio.assets.manager.utils;

import com.quaderio.App;
import com.quaderio.FileHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives access to the cache directory on disk
 * 
 */
public class AssetCache
{
	/**
	 * Exception thrown if there is a problem loading a cached file from disk.
	 * 
	 */
	public static class CacheLoadException extends Exception
	{
	}

	/**
	 * A cache entry whose data can be checked for, loaded and saved.
	 * 
	 */
	public static abstract class CacheEntry<T>
	{
		/**
		 * @return true if the data for this entry exists
		 */
		public abstract boolean exists();

		/**
		 * Loads the data of this entry.
		 * 
		 * @return the loaded data
		 * @throws AssetCache.CacheLoadException
		 *             if the data cannot be loaded
		 */
		public abstract T fetch() throws CacheLoadException;

		/**
		 * Saves the data of this entry.
		 * 
		 * @param data
		 *            A block of data to be saved
		 */
		public abstract void store(T data);
	}

	/**
	 * Maps names to file handles inside the cache directory.
	 */
	private static final Map<String, FileHandle> cache = new HashMap<String, FileHandle>();

	static
	{
		// Lists the cache root as soon as the class is first loaded.
		loadCache("").list();
	}

	/**
	 * @param string
	 *            the path inside the cache directory
	 * @return the file handle for that path
	 */
	private static FileHandle loadCache(String string)
	{
		// An empty path resolves to the cache directory itself.
		return FileHandle.resolve(App.getExternalPath() + "/cache/" + string);
	}
}
