/*
 * Decides which paths it serves from an index of String.hashCode values read once at construction,
 * and hands matches to a subclass's loadResource. A path matches when its own hash is listed or,
 * if it begins with the prefix, when the hash of the remainder is listed. Matching goes by hash
 * alone, not by stored path text.
 */
package com.quaderio;

import com.badlogic.gdx.utils.IntMap;
import com.quaderio.debug.Log;
import com.quaderio.resources.ResourceManager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Locates resources whose path hash codes are listed in an index. A path may also carry the prefix passed in the
 * constructor.
 */
public abstract class LookupResourceLocator implements ResourceLocator {
    private static final Log LOG = new Log("LookupResourceLocator", false, true, true);
    /**
     * Used as an int set: every value is lock, and only key presence is checked.
     */
    private final IntMap<Object> hashes = new IntMap<Object>();
    private final Object lock = new Object();
    private final String prefix;

    /** Creates a lookup proxy. Resources accessed from this will load from the prefix/... path, if it is listed in index */
    public LookupResourceLocator(AbstractResourceProvider index, String prefix) {
        this.prefix = prefix;

        try {
            // The index is read as consecutive 4-byte big-endian ints until available() reports 0,
            // so a 40-byte index yields 10 hashes. Trailing bytes or a read failure raise an
            // IOException, which fails construction.
            DataInputStream in = new DataInputStream(new BufferedInputStream(index.openStream()));
            while (in.available() > 0)
                hashes.put(in.readInt(), lock);
            in.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean exists(String path) {
        LOG.verboseFormat("Exists? path=%s", path);
        // For prefix "assets/" and path "assets/a.png", the full path's hash is tried first, then
        // the hash of "a.png".
        if (hashes.containsKey(path.hashCode())) {
            LOG.verboseFormat("files contains hashCode %d, returning true", path.hashCode());
            return true;
        }
        LOG.verboseFormat("path starts with prefix %s?", prefix);
        if (path.startsWith(prefix)) {
            LOG.verboseFormat("  files contains prefixed %s", path.substring(prefix.length()));
            if (hashes.containsKey(path.substring(prefix.length()).hashCode())) {
                LOG.verbose("  returning true");
                return true;
            }
        }
        LOG.verbose("Does not exist");
        return false;
    }

    @Override
    public AbstractResourceProvider locate(String path, ResourceManager.ResourceFailureAction failureAction) {
        LOG.verboseFormat("Locating, path=%s", path);

        // A full-path hit passes the path to loadResource as given. A prefixed hit passes only the
        // remainder after the prefix.
        if (hashes.containsKey(path.hashCode())) {
            LOG.verboseFormat("files contains hashCode %d", path.hashCode());
            return loadResource(prefix, path);
        }

        LOG.verboseFormat("checking if path starts with %s", prefix);
        if (path.startsWith(prefix)) {
            LOG.verbose("  checking if prefix matches hashcode");
            if (hashes.containsKey(path.substring(prefix.length()).hashCode())) {
                LOG.verbose("    creating resource provider");
                return loadResource(prefix, path.substring(prefix.length()));
            }
        }
        return null;
    }

    protected abstract AbstractResourceProvider loadResource(String prefix, String path);

    /**
     * Nothing to drop: the hash set is fixed after construction.
     */
    @Override
    public void clear() {
    }

    @Override
    public void invalidate(String path) {
    }
}
