/*
 * Shows a SongLinksLayout for the given links and opens the chosen link's location through the OS
 * when a button is pressed. The layout's buttons are disabled when an AppEvent reaches onDone.
 */
package com.quaderio.dance.app.endgame;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.AppContext;
import com.quaderio.SongLinksLayout;
import com.quaderio.dance.app.config.SongLink;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.HalfSizeLayoutScreen;

import java.util.List;

/**
 * Lists the links where the song can be obtained.
 */
@ScreenAnnotations.Fullscreen
public class GetSongScreen extends HalfSizeLayoutScreen<SongLinksLayout> {
    public GetSongScreen(List<SongLink> list) {
        super(new SongLinksLayout(list));
    }

    @Override
    public void onActivate() {
        super.onActivate();

        // The listener is set again on every activation rather than once in the constructor.
        layout.setListener((button, songLink) -> openSongLink(button, songLink));
    }

    public void initBackground() {
    }

    /**
     * Bound to the "close" key through the RequiredKeys annotation and closes the screen.
     */
    @ScreenAnnotations.RequiredKeys(keys = "close")
    void onClose() {
        close();
    }

    private void openSongLink(Button button, SongLink songLink) {
        button.e(true);
        AppContext.getOs().openUrl(songLink.getLocation());
    }

    /**
     * Called for AppContext.AppEvent through the ThreadedCall annotation, and disables the
     * layout's buttons.
     */
    @ScreenAnnotations.ThreadedCall(event = AppContext.AppEvent.class)
    private void onDone() {
        layout.disableButtons();
    }

    @Override
    public int getStackDepth() {
        return 345;
    }
}
