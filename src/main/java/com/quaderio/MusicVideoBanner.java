/*
 * A news-style button with a fixed music video label that opens the current story page's URL when
 * clicked; setPage decides whether it is shown.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.story.Story;

public class MusicVideoBanner extends MusicNewsButton {
    private Story.StoryPage page;
    private App scene;

    public MusicVideoBanner(App s) {
        super(null, null);
        scene = Preconditions.checkNotNull(s);
        getButton().e(new Label(Strings.MUSIC_VIDEO_BANNER, Style.createBoldLabelStyle(39, Style.BLACK_ALT), NewFontRenderer.Fitting.FIT)).n(5f).o(5f);
        getLabel().a(false);
    }

    @Override
    public Color getButtonColor() {
        // Parses the hex string into a new Color on every call.
        return Color.valueOf("72e091");
    }

    /**
     * Nothing to update: the label is fixed and visibility changes only in setPage.
     */
    @Override
    public void refresh() {
    }

    @Override
    public float getButtonWidth() {
        return 195f;
    }

    @Override
    public void onClick() {
        // setPage must have been called first; with no page set this dereferences null.
        scene.getOsInstance().openUrl(page.getUrl());
    }

    public void setPage(Story.StoryPage storyPage) {
        page = storyPage;
        // Shown only for pages that have a URL and whose content type is MUSIC_VIDEO.
        setVisible(page.hasUrl() && page.getContentType() == Story.StoryPage.StoryContentType.MUSIC_VIDEO);
    }
}
