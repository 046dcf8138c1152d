package com.quaderio;

/**
 * View side of PlaylistPresenter.
 */
public interface PlaylistView extends BaseScreen.ControllerState {
    void showPlaylist(BasePlaylist playlist);
}
