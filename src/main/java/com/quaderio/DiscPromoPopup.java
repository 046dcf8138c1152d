/*
 * A popup with a main panel showing a title, a disc image with a notification dot labelled "0" and
 * a wrapped description, and two buttons below them. The black button runs secondaryAction and the
 * gray button runs primaryAction, each through its own listener class. loadAssets adds the disc
 * texture that buildDiscSection later loads by path. The preview is an empty table, and both side
 * panels are null.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;

public class DiscPromoPopup extends PopupBase.ContentPopupBase {
    private Task primaryAction;
    private Task secondaryAction;

    public DiscPromoPopup(Task primaryAction, Task secondaryAction) {
        // Both actions are stored at construction and bound to the buttons when buildMain runs.
        this.primaryAction = Preconditions.c(primaryAction);
        this.secondaryAction = Preconditions.c(secondaryAction);
    }

    @Override
    public void loadAssets(AssetBundle assets) {
        super.loadAssets(assets);
        // The texture that buildDiscSection loads through SkinAssets.loadDrawable.
        assets.add(Texture.class, "game/catch/disc.png", new TextureLoader());
    }

    @Override
    public Actor buildMain(Skin skin) {
        return new LayoutTable() {{
            e(new LayoutTable() {{
                {
                    e(new LayoutTable() {{
                        am().d().g().t();
                        e(buildTitle()).v();
                        // The disc section follows the title inside the same column.
                        e(buildDiscSection()).r(32f).n(-8f);
                    }}).d().g().a(0, 89, 0, 65).v();
                }
                // The bindings cross: the black button (Strings.zk) runs secondaryAction, and the
                // gray button (Strings.ut) runs primaryAction.
                TextButton okManBtn = new TextButton(Strings.zk, Style.Buttons.createBlackButton(null, false, false));
                okManBtn.a(DiscPrimaryClickListener.of(secondaryAction));
                TextButton okWhatBtn = new TextButton(Strings.ut, Style.Buttons.createGrayButton(null, false, false));
                okWhatBtn.a(DiscSecondaryClickListener.of(primaryAction));
                e(new LayoutTable() {{
                    am().y();
                    // Both buttons take Style.Buttons.DEFAULT_SIZE and share one row.
                    e(okManBtn).e(Style.Buttons.DEFAULT_SIZE).d().g();
                    e(okWhatBtn).e(Style.Buttons.DEFAULT_SIZE).d().g();
                }}).d().g().r(57f);

            }}).B(564f).c().f().r(-12f);
        }};
    }

    @Override
    public Actor buildPreview(Skin skin) {
        // Returns an empty table rather than null, unlike the two side panels.
        return new LayoutTable();
    }

    @Override
    public Actor buildLeftPanel(Skin skin) {
        // No left panel is built.
        return null;
    }

    @Override
    public Actor buildRightPanel(Skin skin) {
        // No right panel is built.
        return null;
    }

    private Actor buildDiscSection() {
        return new LayoutTable() {{
            e(new Stack() {{
                e((new LayoutTable() {{
                    e(new ImageWidget(SkinAssets.loadDrawable("game/catch/disc.png"), Scaling.fit)).v(98f);
                }}));
                e(new LayoutTable() {{
                    e(new Stack() {{
                        // A notification dot tinted MAGENTA_ALT, with a fixed "0" label centered
                        // over it.
                        e(A.ui.NOTIFICATION_DOT.a(Style.MAGENTA_ALT));
                        e(new LayoutTable() {{
                            Label notifications = new Label("0", Style.LABEL_25);
                            notifications.setAlign(TextAlign.CENTER);
                            e(notifications).c().f();
                        }});
                    }}).c().w().u().r(7f).o(3f);
                }});
            }});
            // The description label wraps instead of running on a single line.
            e(new Label(Strings.uq, Style.LABEL_25, NewFontRenderer.Fitting.WRAP)).c().g().w().r(8f).n(20f);
        }};
    }

    private Actor buildTitle() {
        return new LayoutTable() {{
            am().d().t();
            e(new LayoutTable() {{
                // The title is Strings.bNZ in upper case, at size 28 in white.
                e(new Label(Strings.bNZ.toUpperCase(), Style.createLabelStyle(28, Style.WHITE)));
            }}).v();
            e(A.ui.HORIZONTAL.c()).r(20f);

        }};
    }
}
