/*
 * Content popup that renders HelpTableData: the main area is a HelpBoxesTable built from
 * data.boxes, the left panel holds a close cross, the preview shows data.title, and the right
 * panel is null. The callback goes to HelpBoxesTable unchanged, and getButtonStyle lets subclasses
 * give HelpBoxesTable a different style.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.help.api.HelpTableData;

public class HelpPopup extends PopupBase.ContentPopupBase {
    private final HelpTableData data;
    private final HelpBoxesTable.Style boxStyle;
    private final HelpPopupCreator.HelpButtonAction callback;

    public HelpPopup(HelpTableData data, HelpBoxesTable.Style boxStyle, HelpPopupCreator.HelpButtonAction callback) {
        this.data = data;
        this.boxStyle = boxStyle;
        this.callback = callback;
    }

    @Override
    public Actor buildMain(Skin skin) {
        return buildContent(skin);
    }

    public LayoutTable buildContent(Skin skin) {
        return new LayoutTable() {
            {
                // Writes padding 24 into the Style object passed in, so the caller's instance,
                // which other popups may share, keeps this value.
                boxStyle.padding = 24;
                e(new HelpBoxesTable(popup, data.boxes, boxStyle, getButtonStyle(), callback).build()).c().f().l(24).m(40);
            }
        };
    }

    @Override
    public Actor buildLeftPanel(Skin skin) {
        final ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(null, null, null, SkinAssets.popupCloseCrossUp, SkinAssets.popupCloseCrossDown, null);
        final Button closeButton = new ImageButton(style);

        return new LayoutTable() {
            {
                e(closeButton).r(15).m(15).n(26).o(30);

                // The click listener sits on the whole panel table, not on the cross button, and
                // Touchable.enabled lets that table receive touches, so a tap anywhere in the
                // panel closes the popup.
                a(Touchable.enabled);
                b(new ClickListener() {
                    @Override
                    public void onClick() {
                        popup.close();
                    }
                });

            }
        };
    }

    @Override
    public Actor buildRightPanel(Skin skin) {
        return null;
    }

    @Override
    public Actor buildPreview(Skin skin) {
        return new LayoutTable() {
            {
                // Uses the style's titleStyle when set, else
                // SkinAssets.LabelStyles.mediumBoldGrayLabel, and shrinks the title to fit.
                final Label titleLabel = new Label(data.title, boxStyle.titleStyle != null ? boxStyle.titleStyle : SkinAssets.LabelStyles.mediumBoldGrayLabel, NewFontRenderer.Fitting.FIT);

                e(new LayoutTable() {
                    {
                        e(titleLabel).d().b();
                    }
                }).d().i(Value.b(0.7f));
            }
        };
    }

    protected HelpBoxesTable.Style getButtonStyle() {
        return boxStyle;
    }
}
