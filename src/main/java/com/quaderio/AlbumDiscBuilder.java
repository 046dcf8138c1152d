/*
 * Builds the circular disc widget for an album, a talk node or a shuffle node. The disc can also
 * carry a countdown gate, a reward cover, a play button and a price tag. Callers chain the
 * setters, then call build, which throws unless isValid holds. The returned DiscView is an
 * inner-class table whose initializer reads the builder's fields at build time, so setter calls
 * made afterwards do not change a view already built. loadAssets queues the texture paths that
 * build and its helpers later load through SkinAssets.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.player.items.Price;
import com.quaderio.vw.api.Reward;

public class AlbumDiscBuilder {
    /**
     * setScale and setSize keep scale and size in step as size = 230 * scale; if neither is
     * called, both stay 0.
     */
    float scale;
    float size;
    boolean highlighted;
    Task countdownAction;
    NodeGate countdown;
    Reward reward;
    String talkText;
    Price price;
    String title;
    /**
     * Defaults to true, so a builder with no title and no talk text is still valid and builds a
     * shuffle node; only setShuffle(false) makes such a builder fail in build.
     */
    private boolean shuffle = true;
    final App context;

    /**
     * Queues every texture path the disc widgets load, plus the NodeSkin and RewardAssets textures
     * used by the countdown and reward decorations.
     */
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/albumNode/albumMask.png", new TextureLoader());
        bundle.add(Texture.class, "ui/albumNode/playButtonDown.png", new TextureLoader());
        bundle.add(Texture.class, "ui/albumNode/playButtonUp.png", new TextureLoader());
        bundle.add(Texture.class, "ui/albumNode/shuffleCircleIcon.png", new TextureLoader());
        bundle.add(Texture.class, "ui/albumNode/shuffleNodeBackground.png", new TextureLoader());
        bundle.add(Texture.class, "ui/albumNode/talkCircleBorder.png", new TextureLoader());
        bundle.add(Texture.class, "ui/albumNode/talkCircleIcon.png", new TextureLoader());
        NodeSkin.loadAssets(bundle);
        RewardAssets.loadAssets(bundle);
    }
    public AlbumDiscBuilder(App app){
        // A null app is rejected here; context is later handed to each StoryMaskImage the view
        // creates.
        this.context = Preconditions.checkNotNull(app);
    }

    public AlbumDiscBuilder(){
        this(App.getInstance());
    }

    public AlbumDiscBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DiscView build(){
        if(!isValid()) {
            throw new IllegalStateException("Disc must be either an album, NPC, or shuffle node");
        }
        // When more than one is set, talk text wins over title, and title wins over shuffle; the
        // countdown and reward checks below run whatever branch was taken.
        return new DiscView() {{
            // Default icon offsets for the talk and shuffle icons; at scale 0.5 they are -9.5 and
            // 0.5.
            float iconOffsetX = -19f * scale;
            float iconOffsetY = 1f * scale;
            Actor base;
            Actor iconActor;
            Actor coverActor = null;
            if (talkText != null) {
                base = buildTalkContent(talkText);
                ImageWidget icon = new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/talkCircleIcon.png"));
                iconActor = icon;
            }
            else if(title != null){
                StoryMaskImage albumImage = new StoryMaskImage(context, title, "ui/albumNode/albumMask.png", null);
                albumImage.a(Scaling.fit);
                base = albumImage;
                iconActor = null;
            } else{
                StoryMaskImage shuffleImage = new StoryMaskImage(context, "ui/albumNode/shuffleNodeBackground.png", "ui/albumNode/albumMask.png", null);
                base = shuffleImage;
                shuffleImage.a(Scaling.fit);
                iconActor = new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/shuffleCircleIcon.png"));
            }
            // A countdown replaces whatever icon was chosen above, including the absent one of an
            // album node, and moves it to -6 * scale with no vertical offset; the gate's callback
            // runs countdownAction through Task.invoker.
            if (countdown != null) {
                iconActor = new NodeSkin(countdown, (l, t) -> Task.invoker.run(countdownAction), scale);
                iconActor.e(68f, 68f);
                iconOffsetX = -6f * scale;
                iconOffsetY = 0f;
            }
            // With a reward, the base is passed Style.BLACK, and a cover table holding a
            // RemoteImage of reward.image_url is built only when that url is non-null.
            if (reward != null) {
                base.a(Style.BLACK);
                if (reward.image_url != null) {
                    coverActor = new LayoutTable() {{
                        e(new RemoteImage(reward.image_url, true)).v(size).c();
                    }};
                }
            }

            // The chosen parts, along with the builder's highlighted, price and scale values, go
            // to buildContent, and its stack becomes the view's child.
            e(buildContent(base, coverActor, iconActor, iconOffsetX, iconOffsetY, highlighted, price, scale)).c().f();
        }};

    }

    public AlbumDiscBuilder setPrice(Price price) {
        this.price = price;
        return this;
    }

    public boolean isValid() {
        // True whenever a title or talk text is set, or shuffle is still true.
        return title != null || talkText != null || shuffle;
    }

    /**
     * The gate and its action are stored together; the action runs only through the gate callback
     * that build creates.
     */
    public AlbumDiscBuilder setCountdown(NodeGate gate, Task action){
        this.countdown = gate;
        this.countdownAction = action;
        return this;
    }

    public AlbumDiscBuilder setTalkText(String talkText) {
       this.talkText = talkText;
       return this;
    }

    public AlbumDiscBuilder setReward(Reward reward) {
        this.reward = reward;
        return this;
    }

    public AlbumDiscBuilder setScale(float scale) {
        // Derives size from scale on a 230 base; for example, setScale(0.5f) gives size 115.
        this.size = 230f * scale;
        this.scale = scale;
        return this;
    }

    public AlbumDiscBuilder setHighlighted(boolean highlighted) {
       this.highlighted = highlighted;
       return this;
    }

    public AlbumDiscBuilder setShuffle(boolean shuffle){
        this.shuffle = shuffle;
        return this;
    }

    /**
     * Inverse of setScale: setSize(115f) gives scale 0.5; whichever of the two is called last
     * decides both values.
     */
    public AlbumDiscBuilder setSize(float size) {
        this.size = size;
        scale = size / 230f;
        return this;
    }


    public class DiscView extends LayoutTable {
        LayoutTable content;
        Actor icon;
        Actor talkBorder;

        public LayoutTable getContent(){
            return content;
        }

        /**
         * Passes parts to albumStack.e in this order: the base inside its container, the optional
         * cover, the optional icon table, the play button when highlighted, and the price table
         * when a price is set. The content field is replaced on every call but joins the stack
         * only when price is non-null.
         */
        protected Stack buildContent(Actor base, Actor cover, Actor iconActor, float iconOffsetX, float iconOffsetY, boolean highlighted, Price price, float scale){
            Stack albumStack = new Stack();
            LayoutTable albumContainer = new LayoutTable();
            albumContainer.e(base).t(size).f();
            albumStack.e(albumContainer);
            if(cover != null){
                albumStack.e(cover);
            }
            if (iconActor != null) {
                icon = iconActor;
                // The icon's H() is scaled, and half of that result is passed to b; for example,
                // H() of 40 at scale 0.5 gives iconSize 20 and offset 10.
                float iconSize = iconActor.H() * scale;
                LayoutTable iconTable = new LayoutTable();
                float offset = iconSize / 2f;
                iconTable.e(iconActor).v(iconSize).c().w().u().o(iconOffsetX).r(iconOffsetY);
                iconActor.b(offset, offset);
                albumStack.e(iconTable);
            }
            if(highlighted){
                albumStack.e(new ImageButton(SkinAssets.loadDrawable("ui/albumNode/playButtonUp.png"), SkinAssets.loadDrawable("ui/albumNode/playButtonDown.png")){{
                    ac().m(scale);
                }});
            }
            content = new LayoutTable();
            if(price != null) {
                // The price widget's values all scale together: 108, 36 and 26 times scale.
                content.e(new PriceRewardWidget(price, scale)).B(108f * scale).e(36f * scale).c().a().m(26f * scale);
                albumStack.e(content);
            }
            return albumStack;
        }
        /**
         * Stacks the talk border, the masked remote image for text and a Button that dims that
         * image; the border is also kept in talkBorder.
         */
        protected Stack buildTalkContent(String text) {
            ImageWidget img = new RemoteImage(text, false);
            ImageWidget border = new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/talkCircleBorder.png"));
            talkBorder = border;
            Stack stack = new Stack() {{
                // The border's H() is read first, and half of it becomes the offset passed to
                // border.b.
                float imgSize = border.H();
                float fractionSize = 0.8869565f;
                e(new LayoutTable() {{
                    e(border).c().f();
                }});
                float offset = imgSize / 2f;
                border.b(offset, offset);
                e(new LayoutTable() {{
                    a(new Actor[]{new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/albumMask.png")), img}).a(Value.b(fractionSize), Value.a(fractionSize)).c().b();
                }});
                e(new Button(){
                    @Override
                    protected void a(ButtonState state) {
                        super.a(state);
                        img.s().a =  (state == ButtonState.DOWN) ? 0.7f : 1f;
                    }
                });
            }};
            return stack;
        }
    }
}
