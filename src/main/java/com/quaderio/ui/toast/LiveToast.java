/*
 * Shows a non-dismissible toast made of the live icon beside a title and an optional subtitle, all
 * taken from a serializable data holder. getBundle names the icon texture that getActor later
 * loads, so the bundle has to be loaded before the actor is built.
 */
package com.quaderio.ui.toast;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.Task;
import com.quaderio.BaseToast;
import com.quaderio.TextureLoader;
import com.quaderio.Fonts;
import com.quaderio.Image;
import com.quaderio.Table;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.quests.Quest;

import java.io.Serializable;

public class LiveToast extends BaseToast {
    private final LiveToastData data;

    public LiveToast(LiveToastData data) {
        this.data = data;
    }

    @Override
    public Actor getActor() {
        // Builds a fresh actor tree from the stored data on each call; nothing is cached between
        // calls.
        Table toastTable = new Table();
        Table toastEffect = new Table() {
            {
                a(Fonts.toastBackground);
                p(13.0f);
                Image clockImg = new Image(Fonts.loadDrawable("ui/toast/live.png"), Scaling.none);
                e(clockImg).a(20.0f, 16.0f, 20.0f, 0.0f).e();
                Table labelTable = new Table() {
                    {
                        am().c().f();
                        Label titleLabel = new Label(data.title, config.titleStyle, NewFontRenderer.Fitting.FIT);
                        e(titleLabel).v().r(0.0f);
                        // The subtitle row is added only when a subtitle is set, so a null
                        // subtitle leaves just the title.
                        if (data.subtitle != null) {
                            Label subLabel = new Label(data.subtitle, config.smallStyle, NewFontRenderer.Fitting.FIT);
                            e(subLabel).r(-14.0f);
                        }
                    }
                };
                e(labelTable).f().c().h(500.0f).n(20.0f);
            }
        };
        toastTable.e(toastEffect).c().w().r(25.0f).B(600.0f);
        return toastTable;
    }

    /**
     * The callback is discarded, so this toast never calls it.
     */
    @Override
    public void setListener(Task openCallback) {
    }

    @Override
    public boolean isDismissible() {
        return false;
    }

    @Override
    public AssetBundle getBundle() {
        AssetBundle assets = new AssetBundle();
        assets.add(Texture.class, "ui/toast/live.png", new TextureLoader());
        return assets;
    }

    /**
     * Holds the toast text; go is carried along but is not read by this class.
     */
    public static class LiveToastData implements Serializable {
        public String title;
        public String subtitle;
        public Quest.GoInfo go;
    }
}
