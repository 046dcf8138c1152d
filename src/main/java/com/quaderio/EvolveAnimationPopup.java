/*
 * Plays the evolution animation. load queues the music, images, animation, atlas and shader, and
 * buildContent fetches them, so load must run first. buildContent fills a BitmapLibrary with named
 * drawables for the loaded Flanimation to draw. Six donor slots, idol0 to idol5, hold donor cards
 * or empty drawables, and four further entries hold the before and after portraits plus a
 * white-tinted copy of each. A FlanimationWidget plays the animation, and its listener closes the
 * popup's screen.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.flanimation.Flanimation;
import com.quaderio.flanimation.FlanimationWidget;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

public class EvolveAnimationPopup extends BaseDetailScreen {
    private final String unevolvedId;
    private final String evolvedId;
    /**
     * The monsters feeding the evolution; how many there are decides which idol slots show a card.
     */
    private final Array<EvolveDonor> donors;

    public EvolveAnimationPopup(String unevolvedId, String evolvedId, Array<EvolveDonor> donors) {
        this.evolvedId = evolvedId;
        this.unevolvedId = unevolvedId;
        this.donors = donors;
    }

    @Override
    public void load(AssetBundle assets) {
        super.load(assets);
        assets.add(Music.class, "audio/evolve/evolve.ogg", new MusicLoader.MusicKey());
        assets.add(Texture.class, "ui/management/emptyBattlerWhite.png", new TextureLoader());
        assets.add(Flanimation.class, "animations/evolve/evolve.flanim", new FlanimationLoader.FlanimationKey());
        assets.add(TextureAtlasAsset.class, "animations/evolve/evolve.atlas", new AtlasLoaders.AtlasLoader());
        MonsterCell.loadAssets(assets);
        // Registered under the name colored_shader, which createColoredMonster later looks up by
        // that name.
        assets.add(Shader.class, "colored_shader", new ShaderProgramLoader.ShaderPaths("virtualworld/engine/shaders/colored.vsh", "virtualworld/engine/shaders/colored.fsh"));
    }

    @Override
    public void buildContent(LayoutTable top, final LayoutTable main) {
        final Flanimation flanimation = loadAsset(Flanimation.class, "animations/evolve/evolve.flanim");
        final BitmapLibrary library = BitmapLibrary.load(loadAsset(TextureAtlasAsset.class, "animations/evolve/evolve.atlas"));


        int slot = 0;

        // A single donor goes into idol2, and the other five slots stay empty.
        if (donors.size == 1) {
            for (int i = 0; i < 6; i++) {
                if (i == 2) {
                    final Monster monster = donors.b(0).getMonster();
                    library.put("idol" + i, new ActorDrawable(createDonorSlot(monster.getPlayerMonster())));
                } else {
                    library.put("idol" + i, new NullDrawable());
                }
            }
        } else {
            // Several donors fill idol0 upward in order; because i stays below donors.size, i %
            // donors.size equals i. For example, three donors fill idol0 to idol2, and the next
            // loop empties idol3 to idol5. With no donors, this loop does nothing and all six
            // slots become empty.
            for (int i = 0; i < donors.size; i++) {
                final Monster monster = donors.b(i % donors.size).getMonster();
                library.put("idol" + slot, new ActorDrawable(createDonorSlot(monster.getPlayerMonster())));
                slot++;
            }

            for (int i = slot; i < 6; i++) {
                library.put("idol" + i, new NullDrawable());
            }
        }

        // Unevolved portraits are 250 by 250 and evolved ones 300 by 300. Each has a white copy
        // stored under the same name with a _white suffix.
        library.put("unevolved", new ActorDrawable(new MonsterPortrait(unevolvedId, 250, 250)));
        library.put("unevolved_white", createColoredMonster(unevolvedId, 250, 250));
        library.put("evolved", new ActorDrawable(new MonsterPortrait(evolvedId, 300, 300)));
        library.put("evolved_white", createColoredMonster(evolvedId, 300, 300));

        final FlanimationPlayer player = new FlanimationPlayer(flanimation, library);
        FlanimationWidget widget = new FlanimationWidget(player, FlanimationWidget.PlaybackMode.ONCE_FINAL.createBehavior());
        // The widget's listener closes this popup's screen.
        widget.setListener(() -> EvolveAnimationPopup.this.screen.close());

        main.a(Fonts.black);
        main.e(widget);
    }

    private VecImage idolIcon(final String name, float scale) {
        // The icon edge is 90 times scale, truncated to an int: scale 1.0 gives 90 and scale 1.5
        // gives 135.
        final int size = (int) (90 * scale);
        return new VecImage("monsters/ui/" + name + ".vec", size, size);
    }

    /**
     * Builds a donor card by layering three actors in order: the empty battler frame, the
     * monster's icon and a white overlay, which is the only one animated.
     */
    private Table createDonorSlot(final PlayerMonster m) {
        return new Table() {
            {

                Image xw1 = new Image(Fonts.loadDrawable("ui/management/emptyBattlerWhite.png"));
                a(new Actor[]{
                        new Image(Fonts.loadDrawable("ui/management/emptyBattler.png")),
                        idolIcon(m.getId(), 1.0f),
                        xw1
                }).v(120);

                xw1.a(Actions.b(Actions.a(0f), Actions.b(4.5f), Actions.a(1, 3f)));
            }
        };
    }

    private FlanimationDrawable createColoredMonster(String monsterId, int width, int height) {
        final MonsterPortrait actor = new MonsterPortrait(monsterId, width, height);
        // The shader is fetched from the app's asset manager by name, so load must have registered
        // colored_shader before this runs; the portrait is then given Color.WHITE.
        actor.setOverrideTarget((Shader) App.getAssetManager().getByName("colored_shader"));
        actor.a(Color.WHITE);
        return new ActorDrawable(actor);
    }
}
