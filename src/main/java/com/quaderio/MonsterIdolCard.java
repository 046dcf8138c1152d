/*
 * Shows a monster's idol card, made of three stacked layers. The bottom layer is a background
 * tinted with the monster's affinity color. Above it is the idol image decoded from raw bytes, and
 * on top is a stats plate with star rating, affinity icon and level. Content is built lazily on
 * the first onShow. onHide disposes the idol texture and drops the content, so the next show
 * rebuilds everything. The static loadAssets lists the textures and star and affinity assets that
 * buildContent later draws, for a caller to add to a bundle.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.gen.G;
import com.quaderio.resources.ResourceManager;

import java.io.IOException;

public class MonsterIdolCard extends LayoutTable {
    private LayoutTable content;
    private Texture idolTexture;
    private final App context;
    private final String monsterId;
    /**
     * The level is fixed at construction and shown as text on the stats plate.
     */
    private int level;

    /**
     * This registers the two plate textures that buildContent later loads by the same paths, plus
     * whatever StarRating and AffinityIcons preload.
     */
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/chests/monsterBackground.png", new TextureLoader());
        bundle.add(Texture.class, "ui/chests/chestStatsBackground.png", new TextureLoader());
        StarRating.preload(bundle);
        AffinityIcons.preload(bundle);
    }

    public MonsterIdolCard(App app, String monsterId, int level) {
        super();
        this.context = Preconditions.copy(app);
        this.monsterId = Preconditions.copy(monsterId);
        this.level = level;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Content is null before the first show and after each hide, so a repeated onShow without
        // a hide neither rebuilds nor creates a second texture.
        if (this.content == null) {
            buildContent();
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        // Each texture created in buildContent is disposed once, paired with a successful build.
        // Nulling content makes the next onShow rebuild it.
        if (this.content != null) {
            this.idolTexture.dispose();
            this.content = null;
        }
    }

    private void buildContent() {
        // Clearing removes the previous build's children before the new table is added.
        clear();
        add(this.content = new LayoutTable() {
            {
                // This initializer runs while the table is being constructed, before content is
                // assigned. A throw here therefore leaves content null, and the next onShow tries
                // again.
                BattlerDefinition battlerDefinition = context.findManager(BattlerRegistry.class).getBattler(monsterId);
                if (battlerDefinition == null) {
                    throw new IllegalStateException("Monster does not exist " + monsterId);
                }
                // The idol path is resolved through G from "idols/<battlerId>.png".
                String path = G.get("idols/" + battlerDefinition.battlerId + ".png");
                AbstractResourceProvider idolImage = context.getResourceManager().loadWithAction(path, ResourceManager.ResourceLocationFilter.ANY, ResourceManager.ResourceFailureAction.DEFAULT);
                if (idolImage == null) {
                    throw new RuntimeException("Cannot find " + path);
                }
                try {
                    // The bytes are decoded into a Pixmap and uploaded into a Texture. The Pixmap
                    // is then disposed, because the Texture keeps its own copy of the image.
                    byte[] bytes = idolImage.readBytes();
                    Profiler.INSTANCE.track("PackedTextureAtlasLoader", bytes.length);
                    Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                    idolTexture = new Texture(pixmap);
                    pixmap.dispose();
                } catch (IOException e) {
                    // Read failures surface as an unchecked exception, which also leaves content
                    // null.
                    throw new RuntimeException(e);
                }
                if (idolTexture != null) {
                    final Affinity affinity = Affinity.resolve(battlerDefinition.getElement());
                    // The layers are stacked in the order given, with later ones over earlier
                    // ones: background, idol, then stats plate.
                    stack(

                            new LayoutTable() {
                                {
                                    // The background and the plate are tinted with the same
                                    // affinity color resolved from the battler's element.
                                    add(new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/chests/monsterBackground.png"), affinity.getColor()))).v(250.0f);
                                }
                            },
                            new LayoutTable() {
                                {
                                    add(new ImageWidget(idolTexture)).v(150.0f).c().b();
                                }
                            },
                            new LayoutTable() {
                                {
                                    stack(
                                            new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/chests/chestStatsBackground.png"), affinity.getColor())),
                                            new LayoutTable() {
                                                {
                                                    // The plate stacks its own tinted background under a
                                                    // table holding the star count from the battler's
                                                    // stats, then a nested row with the affinity icon
                                                    // and the level label.
                                                    defaults().d().n(10.0f);
                                                    add(new StarRating(battlerDefinition.getStats().getStarCount())).m(6.0f).v();
                                                    add(new LayoutTable() {
                                                        {
                                                            add(AffinityIcons.getIcon(affinity)).v(28.0f);
                                                            add(new Label(TextFormatter.format(level), Style.createLabelStyle(34, Style.WHITE))).n(7.0f).r(1.0f);
                                                        }
                                                    });
                                                }
                                            }
                                    ).b(200.0f, 115.0f).a(0.0f, 112.5f, 0.0f, -200.0f);
                                }
                            }

                    );
                }
            }
        }).c().f();
    }
}
