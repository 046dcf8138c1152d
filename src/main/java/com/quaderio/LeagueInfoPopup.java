/*
 * Configures a confirm popup whose content is a tiled league background with a title, a star and
 * wrapped explanatory text, and whose single dismiss button closes the popup.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.PopupButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;

/**
 * Popup containing information about Leagues.
 */
public class LeagueInfoPopup extends ConfirmPopup {
    public LeagueInfoPopup() {
        // Stored as a method reference, so the constructor does not run buildContent itself; it
        // runs when the popup invokes options.contentBuilder.
        options.contentBuilder = this::buildContent;
        options.primaryLabel = Strings.DISMISS;
        options.buttonType = PopupButton.PopupButtonType.FULL_ALT;
        options.primaryAction = () -> popup.close();
    }

    @Override
    public void loadAssets(AssetBundle assets) {
        // Both BACKGROUND and FILLED_STAR used in buildContent come from this bundle, so it must
        // be loaded before the content is built.
        assets.addAll(A.leagues.getBundle());
    }

    private Cell buildContent(LayoutTable table) {
        return table.e(new LayoutTable() {
            {
                am().d().g().c(Value.b(0.8F));
                a(new TiledDrawable(A.leagues.BACKGROUND.asDrawable()));
                ae().c().f().v();
                e(new Label(Strings.LEAGUES_TITLE, Style.createCapsLabelStyle(62, Style.BLACK_ALT, true), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).d().g().a(Style.gridUnits(8), 0.0F, 24.0F, 0.0F).v();
                e(A.leagues.FILLED_STAR.asImage(Scaling.none)).v();
                e(new Label(Strings.LEAGUES_INFO_TEXT, Style.createBoldLabelStyle(34, Style.BLACK_ALT), TextAlign.CENTER, NewFontRenderer.Fitting.WRAP)).a(32.0F, 0.0F, Style.gridUnits(8), 0.0F).v();
            }
        }).B(Style.gridUnits(70)).f();
    }

    /**
     * Reports no header height, leaving the space to the league content.
     */
    protected float getHeaderHeight() {
        return 0.0f;
    }
}
