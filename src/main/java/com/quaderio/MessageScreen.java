/*
 * Shows the news feed's loading and empty states: setLoading passes the inverse of its flag to
 * root, and showEmptyMessage adds a centred, wrapped text to the content, whose background is
 * tinted white.
 */
package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;

public class MessageScreen extends BaseLayout implements LoadingView {

    @Override
    public void load(AssetBundle assets) {
        StoryPageWidget.registerAssets(assets);
    }

    @Override
    public void setLoading(boolean loading) {
        root.a(!loading);
    }

    @Override
    public void showEmptyMessage() {
        content.e(new Label(Strings.aq(Strings.uy), Style.K, TextAlign.CENTER, NewFontRenderer.Fitting.WRAP)).c().f().l(50);
    }

    @Override
    public void buildContent(LayoutTable root, LayoutTable content) {
        content.a(SkinAssets.tint(SkinAssets.white, Style.f));
    }
}
