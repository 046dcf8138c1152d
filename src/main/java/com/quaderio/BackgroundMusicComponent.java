/*
 * Entity component carrying the resource path of the track that BackgroundMusicController loads
 * and plays as world music.
 */
package com.quaderio;

public class BackgroundMusicComponent extends BaseComponent<BackgroundMusicComponent> {
    public String path;

    public BackgroundMusicComponent(String path) {
        this.path = path;
    }
}
