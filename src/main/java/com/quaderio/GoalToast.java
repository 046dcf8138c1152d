/*
 * Goal completion toast: a card whose icon is either the goal's picture or a default image, beside
 * a wrapped title and up to three rewards in a row. getActor passes both to buildCard with padding
 * that depends on whether a picture was given. Only the default image is listed in getBundle, and
 * setListener leaves the listener uncalled.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.vw.api.Reward;

import java.util.ArrayList;

/**
 * Toast shown when a goal is completed.
 */
public class GoalToast extends BaseToast {
    private final String title;
    private final ArrayList<Reward> rewards;
    private final QuestPicture icon;

    /**
     * Build a goal completed toast
     */
    public GoalToast(String title, ArrayList<Reward> rewards, QuestPicture icon) {
        this.title = title;
        this.rewards = rewards;
        this.icon = icon;
    }

    @Override
    public Actor getActor() {
        // The last value pads the icon cell by 14 for the default image and by 0 for a picture;
        // the icon padding is 0 in both cases.
        return buildCard(buildIcon(), buildRewards(), 10, 16, 0, icon != null ? 0 : 14);
    }

    @Override
    public AssetBundle getBundle() {
        AssetBundle bundle = new AssetBundle();
        bundle.add(Texture.class, "ui/toast/goalComplete.png", new TextureLoader());
        return bundle;
    }

    @Override
    public boolean isDismissible() {
        return false;
    }

    /**
     * Unlike IconToast, this never executes the listener.
     */
    @Override
    public void setListener(Task listener) {
    }

    private LayoutTable buildRewards() {
        return new LayoutTable() {
            {
                am().d().t();
                {
                    e(new Label(title, config.titleStyle, NewFontRenderer.Fitting.WRAP)).d().f().v();

                    // A null rewards list drops the whole reward row, leaving the title alone.
                    if (rewards != null) {
                        e(new LayoutTable() {
                            {
                                LabelStyle labelStyle = config.bodyStyle;
                                // At most three rewards are drawn, each non-clickable and showing
                                // both content types; for five rewards only indices 0 to 2 are
                                // drawn.
                                for (int i = 0; i < Math.min(rewards.size(), 3); i++) {
                                    e(new RewardBuilder(rewards.get(i))
                                              .setContentType(RewardBuilder.Type.BOTH)
                                              .setPadding(40)
                                              .setLabelStyle(labelStyle)
                                              .disableClickable()
                                              .setPaddingEach(0, 5, 0, 0)
                                              .build()).o(10).t();
                                }
                                // The remaining rewards are summed into one right-aligned label,
                                // so five rewards give a label for 2 more. With three or fewer, an
                                // empty cell is added instead.
                                if (rewards.size() > 3) {
                                    Label label = new Label(Strings.moreRewards(rewards.size() - 3), labelStyle);
                                    label.setFitting(NewFontRenderer.Fitting.FIT);
                                    label.setAlign(TextAlign.RIGHT);
                                    e(label).d().g().o(2);
                                } else {
                                    ae().d().g();
                                }
                            }
                        }).d().g().o(4).n(-1);
                    }
                }
            }
        }.r(-10);
    }

    /**
     * This reads the field this.icon, not the local actor of the same name. A picture is created
     * through the app's prescreen loader.
     */
    private Actor buildIcon() {
        Actor icon;
        if (this.icon != null) {
            icon = this.icon.createActor(App.getInstance().getPrescreenLoader());
            icon.m(1);
        } else {
            icon = new ImageWidget(SkinAssets.loadDrawable("ui/toast/goalComplete.png"));
            icon.m(0.935f);
        }
        return icon;
    }

}
