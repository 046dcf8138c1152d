/*
 * View contract for PlaylistPresenter: the view receives the playlist to display through
 * showPlaylist.
 */
package com.quaderio;

public interface PlaylistView extends ControllerBase.ControllerState {
    void showPlaylist(BasePlaylist playlist);
}
