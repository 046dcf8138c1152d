/*
 * Presenter that holds one playlist and passes it to the attached view's showPlaylist in onAttach;
 * nothing is shown when no view state is attached.
 */
package com.quaderio;

public class PlaylistPresenter  extends ControllerBase<PlaylistView> {
    private final BasePlaylist playlist;

    public PlaylistPresenter(App app, BasePlaylist playlist) {
        super(app);
        this.playlist = Preconditions.checkNotNull(playlist);
    }

    @Override
    public void onAttach() {
        if (state != null) {
            state.showPlaylist(playlist);
        }
    }
}
