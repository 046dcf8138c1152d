package com.quaderio;

public class ImageUrls {

    /**
     * Null is treated as not an album URL.
     */
    public static boolean isAlbumUrl(String url) {
        return url != null && url.endsWith("/art/album.jpg");
    }

    /**
     * Creates an {@link CoverImage} with the given width and height. If the given path begins with <code>http</code> it is assumed to be the complete URL.
     * Otherwise, it is a partial path to be resolved against the image endpoint.
     */
    public static CoverImage create(String urlOrPartialPath, int w, int h) {
        return create(urlOrPartialPath, w, h, false);
    }

    /**
     * Creates an {@link CoverImage} with the given width and height. If the given path begins with <code>http</code> it is assumed to be the complete URL.
     * Otherwise, it is a partial path to be resolved against the image endpoint.
     */
    public static CoverImage create(String urlOrPartialPath, int w, int h, boolean disableRetina) {
        if (urlOrPartialPath.startsWith("http")) {
            return new CoverImage(urlOrPartialPath, w, h, disableRetina);
        }

        final String url = App.getConfig().getDefaultServer().buildUrl(String.format("api/images/cdn/%s?w=%d&h=%d", urlOrPartialPath, w, h));
        return new CoverImage(url, w, h, disableRetina);
    }
}
