package com.quaderio;

/**
 * The remote cover image under the name that most widgets use.
 */
public class RemoteImage extends CoverImage {
    public RemoteImage(String url) {
        super(url);
    }

    public RemoteImage(String url, int prefWidth, int prefHeight) {
        super(url, prefWidth, prefHeight);
    }

    public RemoteImage(String url, int prefWidth, int prefHeight, boolean disableRetina) {
        super(url, prefWidth, prefHeight, disableRetina);
    }

    public RemoteImage(String url, boolean disableRetina) {
        super(url, disableRetina);
    }
}
