package com.quaderio;

/**
 * The store of downloaded bundles that the file cache works with, registered on the app.
 */
public class BundleStore {
}
