/*
 * Builds, on first request, a like toggle for one target backed by SongLikeManager, falling back
 * to the app-wide manager when none is passed. On each state change the button updates its heart
 * images, label text and displayed count, and its click handler calls like or unlike. Every
 * getButton call, cached or not, passes the service's current isLiked value back into the button.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;

/**
 * Like toggle showing a heart, a like label and the like count. Toggling it likes or unlikes the target.
 */
public class LikeButton {
    /**
     * Fixed at construction; the shown count is derived from it and never refreshed from the
     * service.
     */
    private final long likeCount;
    private final boolean isLiked = false;
    private Button button;
    private final SongLikeManager likeService;
    private final String targetId;
    public LikeButton(SongLikeManager likeManager, String targetId, long likeCount) {
        this.likeService = likeManager == null ? App.getManager(SongLikeManager.class) : likeManager;
        this.likeCount = likeCount;

        this.targetId = targetId;
    }

    public Button getButton() {
        if (button == null) {
            // The same nine-patch is passed for both button backgrounds.
            final NinePatchDrawable background = new NinePatchDrawable(UiAssets.getUiAtlas().a("likeBack"));
            button = new Button(background, background) {
                final Label countLabel = new Label(String.valueOf(likeCount), UiStyles.simpleLabelStyle(30, UiStyles.white), NewFontRenderer.Fitting.FIT);
                final ImageWidget disabledHeart = new ImageWidget(new TextureRegionDrawable(UiAssets.getUiAtlas().f("heartDisabled")));
                final ImageWidget enabledHeart = new ImageWidget(new TextureRegionDrawable(UiAssets.getUiAtlas().f("heartEnabled")));
                final Label actionLabel = new Label(Strings.LIKE, UiStyles.labelStyle(32, UiStyles.white), NewFontRenderer.Fitting.FIT);

                {
                    disabledHeart.setScaling(Scaling.none);
                    enabledHeart.setScaling(Scaling.none);
                    actionLabel.setAlign(TextAlign.CENTER);
                    countLabel.setAlign(TextAlign.CENTER);
                    enabledHeart.a(false);
                    a(new Actor[]{disabledHeart, enabledHeart}).n(13.0F);
                    e(actionLabel).B(82.0F);
                    e(new ImageWidget(new TextureRegionDrawable(UiAssets.getUiAtlas().f("likeVertical")))).n(6.0F);
                    e(countLabel).B(63.0F).n(4.0F);
                    e(likeService.isLiked(targetId));

                    // Reads b_() at click time: true calls like, false calls unlike, each with the
                    // stored targetId.
                    a((Actor.a) () -> {
                        if (b_()) {
                            likeService.like(targetId);
                        } else {
                            likeService.unlike(targetId);
                        }
                    });
                }

                @Override
                public void a(float delta) {
                    super.a(delta);
                    if (Z()) {
                        s().a = 0.7f;
                    } else {
                        s().a = 1.0f;
                    }
                }

                @Override
                protected void a(ButtonState oldState) {
                    super.a(oldState);

                    // The two hearts receive opposite values, so exactly one of them gets true.
                    disabledHeart.a(!b_());
                    enabledHeart.a(b_());
                    actionLabel.setText(b_() ? Strings.LIKED : Strings.LIKE);
                    // Worked numbers: with likeCount 41 the label shows 41 when b_() is false and
                    // 42 when it is true, each passed through DisplayFormatter.formatCount.
                    countLabel.setText(b_() ? DisplayFormatter.formatCount(likeCount + 1L) : DisplayFormatter.formatCount(likeCount));
                }
            };
        }
        button.e(likeService.isLiked(targetId));
        button.a(false);
        return button;
    }
}
