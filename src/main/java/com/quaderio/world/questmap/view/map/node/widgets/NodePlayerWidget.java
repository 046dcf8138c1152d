/*
 * Shows a player on a quest-map node as a layered Stack of four tables: avatar, follower, name
 * label and effects. A remote-config value picks the representation (avatar, moji or none) once,
 * in the constructor, and loadAssets reads the same value. getWidget builds the stack on its first
 * call. setUser and setFollower only store their input until root exists, and build then calls
 * both to fill the slots. The transition and glow methods return early before build. applyReward
 * chains them: it hides the actors, equips the reward, rebuilds the player, fades it back in and
 * plays a glow burst.
 */
package com.quaderio.world.questmap.view.map.node.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.Actions;
import com.quaderio.App;
import com.quaderio.AvatarFactory;
import com.quaderio.InventoryRequests;
import com.quaderio.InventoryFactory;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.MathUtil;
import com.quaderio.MojiActor;
import com.quaderio.MojiAssetLoader;
import com.quaderio.MojiManager;
import com.quaderio.QuestMapNodeWidget;
import com.quaderio.SkinAssets;
import com.quaderio.TimelineBuilder;
import com.quaderio.TweenBuilder;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.TextureLoader;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.items.Equippable;
import com.quaderio.Preconditions;
import java.util.Objects;
import com.quaderio.ui.widget.characters.AnimatedMonster;
import com.quaderio.user.User;
import com.quaderio.util.Direction;
import com.quaderio.util.Gender;
import com.quaderio.vw.api.Reward;
import com.quaderio.Interpolation;
import com.quaderio.Action;
import com.quaderio.Stack;

/**
 * Display the player, follower, and names
 */
public class NodePlayerWidget {
    /**
     * Passed to AvatarFactory. The label shows the user's login, not this name.
     */
    private final String name;
    /**
     * Reference size for the avatar and follower widths and paddings.
     */
    private final int baseSize;
    /**
     * Computed once in the constructor. It scales the label font and the label offsets.
     */
    private final float uiScale;
    private final Label nameLabel;
    private Stack root;
    /**
     * setUser and setFollower replace these actors. They are null until build, and
     * animateTransition and clearActors dereference them.
     */
    private Actor player, follower;
    private LayoutTable avatarSlot, followerSlot, effectSlot;
    /**
     * Width last passed to getWidget. It is used as the avatar's top padding.
     */
    private float size;
    private User user;
    private String followerName;
    /**
     * Not reassigned after the constructor, so switching representation needs a new widget.
     */
    private PlayerRepresentation representation;

    /**
     * Load assets needed by this class
     */
    public static void loadAssets(final AssetBundle bundle) {
        // fromId falls back to AVATAR, so Moji assets are queued only when the remote value is
        // exactly "moji".
        final PlayerRepresentation representation = PlayerRepresentation.fromId(RemoteConfig.DREAMSCAPE_REPRESENTATION.getString());
        if (representation == PlayerRepresentation.MOJI) {
            MojiAssetLoader.addAssets(bundle);
        }
        // Textures that playGlowEffect loads.
        bundle.add(Texture.class, "ui/endgame/arena/ringGlow.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/arena/yellowGlow.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/sparkle.png", new TextureLoader());
    }

    /**
     * @param user         User whose avatar should be used
     * @param followerName Id of the follower
     * @param name         Name passed to the avatar actor
     * @param baseSize     Size of the avatar
     */
    public NodePlayerWidget(User user, String followerName, String name, int baseSize, Color color) {
        this.user = Preconditions.c(user);
        this.followerName = Preconditions.c(followerName);
        this.name = Preconditions.c(name);
        this.baseSize = baseSize;
        this.uiScale = QuestMapNodeWidget.computeScale();
        // The font size is 28 scaled and rounded; for example, uiScale 1.5 gives 42.
        this.nameLabel = new Label(user.getLogin(), Style.createLabelStyle(Math.round(28 * uiScale), color), TextAlign.RIGHT, NewFontRenderer.Fitting.FIT);
        this.representation = PlayerRepresentation.fromId(RemoteConfig.DREAMSCAPE_REPRESENTATION.getString());
    }

    /**
     * Equips the given reward on the player and plays the glow effect
     */
    public void applyReward(final App app, final Reward reward) {
        // This call hides the actors without fading (see animateTransition). The runnable then
        // equips the reward and fades back in, and the glow starts as soon as that action is
        // attached.
        animate(0.21666667f, 0, 0);
        avatarSlot.a(Actions.a(0.21666667f, () -> {

            // The reward item goes into the user's inventory filtered to "avatar". It is equipped
            // in that category, unequipped items are dropped, and the server gets the remaining
            // server items.
            final Item item = InventoryFactory.getAvatarItem(reward.id);
            final Inventory avatarInventory = InventoryFactory.filterCategory(user.getInventory(), "avatar", false);
            avatarInventory.add(item);

            Equippable.equipCategoryItem(user.getGender(), avatarInventory, item, avatarInventory, App.getGameInput().getCategory("avatar"));
            Equippable.removeUnequipped(avatarInventory);
            InventoryRequests.equipItemsFor(app, user.getGender(), InventoryFactory.getServerItems(avatarInventory, true));

            // setUser rebuilds the player actor with the new item. reset then snaps the actors to
            // hidden, and animateOut fades them in over 0.1667 s.
            setUser(user);
            reset();
            animateOut(0.16666667f, 0.6333333f);

        }));
        playGlowEffect();
    }

    /**
     * Retrieve the outer actor
     */
    public Actor getWidget(float width) {
        // Lazy build on the first call. A later call with a different width lays out only the
        // player again, through setUser. The width is compared exactly, as a float.
        if (root == null) {
            this.size = width;
            build();
        } else if (this.size != width) {
            // Size has changed
            this.size = width;
            setUser(this.user);
        }
        return root;
    }

    /**
     * Fades out and hides child actors
     */
    public void animate(float time, float standTime, float delay) {
        // Passes fadeOut=false, which ends at alpha 0 and follower scale 0.1.
        animateTransition(time, standTime, delay, false);
    }

    /**
     * Resets the node to its default state.
     */
    public void reset() {
        // Zero time takes animateTransition's fast-forward branch, so the actors become hidden at
        // once.
        animate(0, 0, 0);
    }

    /**
     * Shows or hides the follower
     */
    public void setFollowerVisible(boolean visible) {
        followerSlot.a(visible);
    }

    public void setLabelVisible(boolean visible) {
        nameLabel.a(visible);
    }

    /**
     * Fades in and shows child actors
     */
    public void animateOut(float time, float standTime) {
        // Passes fadeOut=true with no delay, ending at alpha 1 and follower scale 1.
        animateTransition(time, standTime, 0, true);
    }

    /**
     * Updates the follower
     */
    public void setFollower(String name) {
        // NONE and MOJI get a placeholder Actor that is not put in followerSlot, so the animation
        // code still has a non-null follower. followerName keeps its old value in this branch.
        if (!representation.showFollower) {
            this.follower = new Actor();
        } else {
            this.followerName = Preconditions.c(name);
            // Before build only the name is stored; build calls this again with followerName.
            if (root != null) {
                // For example, baseSize 200 gives round(84) = 84.
                final int followerSize = Math.round(baseSize * .42f);

                follower = AnimatedMonster.createSquare(name, followerSize, false);
                // For a female user with followerSize 84 and size 300, padding is -23.52 + 75 =
                // 51.48. A male user gets -33.6 + 75 = 41.4.
                final float padding = -followerSize * (user.getGender() == Gender.FEMALE ? .28f : .4f) + size * .25f;
                // The slot is cleared first so that repeated calls replace the follower instead of
                // stacking another one.
                followerSlot.clear();
                followerSlot.add(follower).width(followerSize).center().grow().top().padTop(padding);
            }
        }
    }

    public void setUser(User user) {
        this.user = Preconditions.c(user);
        if (root != null) {
            // NONE uses a placeholder that is never added to avatarSlot, and the label keeps its
            // current text.
            switch (representation) {
                case NONE:
                    this.player = new Actor();
                    break;
                case MOJI:
                    layoutMoji();
                    break;
                case AVATAR:
                default:
                    layoutAvatar();
                    break;
            }

            if (representation != PlayerRepresentation.NONE) {
                nameLabel.setText(user.getLogin());
            }
        }
    }

    /** Regular avatar view */
    private void layoutAvatar() {
        // A male avatar is built narrower inside the same baseSize slot. With baseSize 200,
        // boxWidth is 170 and the side padding is 69.2, against 73 for a female avatar.
        final boolean isFemale = user.getGender() == Gender.FEMALE;
        final float scale = (isFemale ? 1.0f : .85f);
        final float boxWidth = scale * baseSize;
        this.player = new AvatarFactory(user, Math.round(boxWidth), Direction.RIGHT, name);

        final float padding = baseSize * (isFemale ? .365f : .346f);
        avatarSlot.clear();
        // The equal left and negative right padding shift the avatar sideways without changing the
        // slot width. padTop(size) comes from getWidget's width.
        avatarSlot.add(player).width(baseSize).padTop(size).padLeft(padding).padRight(-padding);
    }

    /** Moji view */
    private void layoutMoji() {
        final float scale = (float) RemoteConfig.DREAMSCAPE_MOJI_SCALE.getDouble();
        // For example, baseSize 200 and scale 1 give -40 - 0.3 = -40.3.
        final float padding = -baseSize * .2f - .3f * scale;

        MojiActor moji = new MojiActor(App.getInstance(), App.getManager(MojiManager.class).getConfig(), null);
        moji.m(scale);
        moji.pack();
        this.player = moji;

        avatarSlot.clear();
        // The moji is wrapped in its own LayoutTable, whose instance initializer adds the player.
        avatarSlot.add(new LayoutTable() {
            {
                add(player).center().grow().fill();
                player.b(-player.H(), -player.u());
            }
        }).width(baseSize).padTop(size).padLeft(padding).padRight(-padding);
    }

    /**
     * Fades the appropriate actors
     *
     * @param fadeOut if true, fades the actors in from hidden; otherwise fades them out
     */
    private void animateTransition(float time, float standTime, float delay, boolean fadeOut) {
        // Nothing to animate before build, because player, follower and root do not exist yet.
        if (root == null) {
            return;
        }
        clearActors();

        // With fadeOut=true, alpha goes 0→1 and follower scale 0.1→1. With false, both run the
        // other way.
        final float alpha = fadeOut ? 0 : 1;
        final float finalAlpha = fadeOut ? 1 : 0;
        final float scaleA = fadeOut ? .1f : 1;
        final float scaleB = fadeOut ? 1 : .1f;

        //Fast forward
        if (time <= 0) {
            // Zero or negative time sets the end values directly; reset, for example, leaves all
            // three at alpha 0 and the follower at scale 0.1. The player's scale is not touched.
            follower.m(scaleB);
            player.getColor().a = finalAlpha;
            follower.getColor().a = finalAlpha;
            nameLabel.getColor().a = finalAlpha;
            return;
        }

        follower.m(scaleA);
        player.getColor().a = alpha;
        follower.getColor().a = alpha;
        nameLabel.getColor().a = alpha;

        final Action animateAction;
        if (fadeOut) {
            animateAction = Actions.a(time, Interpolation.u);
        } else {
            animateAction = Actions.b(time, Interpolation.v);
        }

        // The label tween takes two-thirds of the time; for example, 0.21667 s gives 0.14444 s.
        final float fadeTime = time * 0.6666667f;

        final int height = 30;
        final TweenBuilder tweens = new TweenBuilder();
        final TimelineBuilder timeline = TimelineBuilder.create();
        // 30 × uiScale × 2/3, so 20 at uiScale 1. This is the label's vertical offset between
        // start and end.
        final float padding = height * uiScale * 2f / 3f;

        // Frames are counted at 60 per second. In applyReward's hide, delay 0 gives startFrame 0
        // and round(8.667) = 9 gives endFrame 9.
        final int startFrame = Math.round(delay * 60f);
        final int endFrame = startFrame + Math.round(fadeTime * 60f);

        // Fading in, the first keyframe targets J() minus padding at alpha 0 and the last targets
        // J() at alpha 1. Fading out reverses both values.
        timeline.add(tweens.from(nameLabel.I())
                .to(nameLabel.J() - (fadeOut ? padding : 0))
                .alpha(fadeOut ? 0 : 1)
                .build());

        // Added only when the delay rounds to at least one frame, that is delay ≥ 1/120 s.
        if (startFrame > 0) {
            timeline.add(tweens.atFrame(startFrame).build());
        }

        timeline.add(tweens.atFrame(endFrame)
                .to(nameLabel.J() - (fadeOut ? 0 : padding))
                .alpha(fadeOut ? 1 : 0)
                .build());

        final Actions.Parallel group = Actions.b();
        group.add(Actions.a(() -> nameLabel.a(timeline.getValue())));

        final Actions.Parallel playerGroup = Actions.b();
        playerGroup.add(Actions.a(() -> player.a(animateAction)));

        // The follower sequence ends with scaleB and finalAlpha, the same end state the
        // fast-forward branch applies at once.
        final Actions.Sequence followerPop = Actions.d();
        followerPop.add(Actions.a(1f));
        followerPop.add(Actions.b(time / 2f));
        followerPop.add(Actions.c(1.25f, 1.25f, 4f * time / 5f, Interpolation.v));
        followerPop.add(Actions.b(time / 5f));
        followerPop.add(Actions.c(scaleB, scaleB, time, Interpolation.v));
        followerPop.add(Actions.a(finalAlpha));
        playerGroup.add(Actions.a(() -> follower.a(followerPop)));
        group.add(playerGroup);
        root.a(group);
    }

    /** Animate the yellow glow and ring shockwave and particles */
    private void animateGlow(final Actor yellowGlow, final Actor ringGlow, final Array<Actor> particles) {
        //Particles burst
        for (final Actor particle : particles) {
            particle.getColor().a = 0;
            // Each sparkle draws its own values from randomInt(-120, 120) and a duration from
            // randomRange(0.1667, 0.2167), so every burst differs.
            particle.a(Actions.b(Actions.a(1f), Actions.a(Actions.e(MathUtil.randomInt(-120, 120), 0.21666667f), Actions.a(MathUtil.randomInt(-120, 120), MathUtil.randomInt(-120, 120), 0.21666667f, Interpolation.v), Actions.b(MathUtil.randomRange(0.16666667f, 0.21666667f), Interpolation.v))));
        }

        //Ring shockwave
        ringGlow.a(Actions.b(Actions.g(.5f, .5f), Actions.b(.5f, 0f), Actions.a(Actions.c(1.8f, 1.8f, .4f, Interpolation.q), Actions.b(.4f, Interpolation.q))));

        //Yellow back glow
        yellowGlow.a(Actions.b(Actions.g(.5f, .5f), Actions.b(.5f, 0f), Actions.a(Actions.c(1.3f, 1.3f, .4f, Interpolation.q), Actions.b(.4f, Interpolation.q))));
    }

    /**
     * Lay out the base, name, and follower
     */
    private void build() {
        this.root = new Stack() {
            {
                b(true);
                a(Touchable.disabled);
            }
        };

        root.e(this.avatarSlot = new LayoutTable() {
            {
                setBackground(SkinAssets.transparent);
            }
        });

        root.e(this.followerSlot = new LayoutTable() {
            {
                setBackground(SkinAssets.transparent);
            }
        });

        root.e(new LayoutTable() {
            {
                // The label row is 180 × uiScale tall and padded up by 50 × uiScale; at uiScale 1
                // that is 180 and 50.
                add(nameLabel).height(180 * uiScale).center().top().fill().padTop(-50 * uiScale);
            }
        });

        root.e(this.effectSlot = new LayoutTable());

        // Must come after the slots are assigned: both methods skip layout while root is null, and
        // these calls are what fill the slots on first build.
        setUser(user);
        setFollower(followerName);
    }

    /**
     * Plays the glow effect over the player
     */
    private void playGlowEffect() {
        if (root == null) {
            return;
        }

        // Cleared so that each reward leaves a single effect stack, not an accumulation of old
        // glows.
        effectSlot.l();
        effectSlot.clear();

        final Actor yellowGlow = new ImageWidget(SkinAssets.loadDrawable("ui/endgame/arena/yellowGlow.png"), Scaling.none);
        yellowGlow.b(yellowGlow.H() / 2f, yellowGlow.u() / 2f);
        // The glow, the ring and the three sparkles all start at alpha 0 and only show through
        // animateGlow.
        yellowGlow.getColor().a = 0;

        final Actor ringGlow = new ImageWidget(SkinAssets.loadDrawable("ui/endgame/arena/ringGlow.png"), Scaling.none);
        ringGlow.b(ringGlow.H() / 2f, ringGlow.u() / 2f);
        ringGlow.getColor().a = 0;

        final Array<Actor> particles = new Array<>();
        for (int i = 0; i < 3; i++) {
            final Actor sparkle = new ImageWidget(SkinAssets.loadDrawable("ui/endgame/sparkle.png"), Scaling.none);
            sparkle.b(sparkle.H() / 2f, sparkle.u() / 2f);
            sparkle.getColor().a = 0;
            particles.add(sparkle);
        }

        effectSlot.add(new Stack() {
            {
                e(new LayoutTable() {
                    {
                        add(yellowGlow);
                    }
                });

                e(new LayoutTable() {
                    {
                        add(ringGlow);
                    }
                });

                for (int i = 0; i < particles.size; i++) {
                    e(particles.b(i));
                }
            }
        }).center().expand();

        // The glow sequence starts from this runnable, with 1/30 as the first argument.
        effectSlot.a(Actions.a(1f / 30, () -> {
            animateGlow(yellowGlow, ringGlow, particles);
        }));
    }

    /**
     * Only valid after build. animateTransition calls it after its root null check.
     */
    private void clearActors() {
        root.l();
        player.l();
        follower.l();
        nameLabel.l();
    }

    /**
     * showFollower is true only for AVATAR, so setFollower builds a real follower for that case
     * alone.
     */
    public enum PlayerRepresentation {
        NONE("none", false),
        AVATAR("avatar", true),
        MOJI("moji", false);
        private final String id;
        private final boolean showFollower;

        PlayerRepresentation(final String id, final boolean showFollower) {
            this.id = id;
            this.showFollower = showFollower;
        }

        /**
         * Linear match on id. Objects.equals accepts a null id, and null or unknown ids fall back
         * to AVATAR.
         */
        public static PlayerRepresentation fromId(final String id) {
            for (final PlayerRepresentation representation : PlayerRepresentation.values()) {
                if (Objects.equals(representation.id, id)) {
                    return representation;
                }
            }
            return AVATAR;
        }

    }
}
