/*
 * Builds a toast card showing a reward icon next to a title and an optional message. The
 * constructor rejects a null title or message, converts the given map with Reward.fromMap, and
 * takes its RewardRenderer from the registry. getActor stacks the background image under a row
 * holding the rendered icon and the text body, inside a table 600 wide. The toast background
 * texture is the only asset it lists for loading.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.vw.api.Reward;

/**
 * Toast rendering that displays a Reward object.
 */
public class RewardMessageToast extends BaseToast {
    private final String message;
    private final Reward reward;

    /**
     * This base renderer returns an empty Actor; the object registered under toast.reward is the
     * one used, and it must be a RewardRenderer or the constructor's cast fails.
     */
    public static class RewardRenderer {
        public Actor render(Reward reward) {
            return new Actor();
        }
    }

    private final RewardRenderer renderer;

    private final String title;

    public RewardMessageToast(final String title, final String message, final ObjectMap<String, Object> reward) {
        if (title == null || message == null) {
            throw new NullPointerException("Name and Message must not be null");
        }
        this.title = title;
        this.message = message;
        this.reward = Reward.fromMap(reward);
        renderer = (RewardRenderer) App.getRegistry().get("toast.reward");
    }

    @Override
    public Actor getActor() {
        LayoutTable table = new LayoutTable();
        Stack stack = new Stack();

        stack.e(new ImageWidget(SkinAssets.toastBackground));

        stack.e(new LayoutTable(){{
            final Actor rewardIcon = renderer.render(reward);
            rewardIcon.m(0.95f); //scale down to fit in toast card
            e(rewardIcon).c().n(-25f);
            e(createMessageBody()).c().f().n(-25f);

        }});
        table.e(stack).c().B(600).e(110).r(22);

        return table;
    }

    @Override
    public AssetBundle getBundle() {
        AssetBundle bundle = new AssetBundle();

        bundle.add(Texture.class, "ui/toast/background.png", new TextureLoader());

        return bundle;
    }

    @Override
    public void setListener(Task listener) {
        // The listener runs at once when set rather than being stored.
        listener.execute();
    }

    @Override
    public boolean isDismissible() {
        return false;
    }

    private LayoutTable createMessageBody() {
        return new LayoutTable() {{
            am().d().t().B(430f).e(34);

            // Title and message wrap within the body width here, where the picture toast fits them
            // instead.
            e(new Label(title, config.titleStyle, NewFontRenderer.Fitting.WRAP));
            if (message != null && !message.equals("")) {
                aG();
                e(new Label(message, config.bodyStyle, NewFontRenderer.Fitting.WRAP)).r(10f);
            }
        }};
    }
}
