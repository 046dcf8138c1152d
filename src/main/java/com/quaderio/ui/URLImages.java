/*
 * Config provider registered under the "url_images" path that maps string keys to an image URL
 * with its width and height, and builds a CoverImage from one entry on request.
 */
package com.quaderio.ui;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.CoverImage;
import com.quaderio.app.ConfigManager;

import java.io.Serializable;
import java.security.InvalidParameterException;

public class URLImages implements ConfigManager.ConfigProvider {
    public static final String CREW_CREATE_BANNER = "crew_create";


    /**
     * Has no initializer in this class, so getImage relies on it being filled before the first
     * call.
     */
    private ObjectMap<String, URLInfo> images;

    public CoverImage getImage(String key) {
        URLInfo info = images.b(key);
        // A key with no entry throws InvalidParameterException instead of returning null, so
        // callers must pass a key present in the loaded config.
        if(info == null) {
            throw new InvalidParameterException("Invalid URL key provided " + key);
        }

        return new CoverImage(info.url, info.width, info.height);
    }

    @Override
    public void onLoaded() {

    }

    @Override
    public String getPath() {
        return "url_images";
    }

    public static class URLInfo implements Serializable {
        int width;
        int height;
        String url;
    }

}
