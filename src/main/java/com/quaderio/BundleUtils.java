package com.quaderio;

import android.os.Bundle;

public final class BundleUtils {
    /**
     * Throws so not even reflection can make an instance.
     */
    private BundleUtils() throws Exception {
        throw new Exception("This class is not instantiable!");
    }

    /**
     * Builds a {@link Bundle} with only one value
     *
     * @param key The key that will be used to store the value
     * @param value The value to store
     * @return The instance of {@link Bundle} that contains the given key-value pair
     */
    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
