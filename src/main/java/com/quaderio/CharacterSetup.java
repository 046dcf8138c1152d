/*
 * Extends the base engine setup with character assets and two extra systems. loadAssets adds
 * skeleton animation states for each gender and avatar, plus shared atlases and a mask texture.
 * The install overrides append ChatController and IndicatorManager after the base systems of their
 * groups.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.quaderio.assets.AssetBundle;
import com.quaderio.util.Gender;
import com.quaderio.vw.view.components.animatedskeleton.behavior.SkeletonAnimationStates;

public abstract class CharacterSetup extends EngineSetup {
    public CharacterSetup(EntityBatch entityBatch) {
        super(entityBatch);
    }

    @Override
    public void loadAssets(AssetBundle bundle) {
        super.loadAssets(bundle);
        loadGenderAssets(bundle, Gender.MALE, "avatar");
        loadGenderAssets(bundle, Gender.FEMALE, "avatar");
        loadGenderAssets(bundle, Gender.NEUTRAL, "avatar");
        // The penny character is loaded only in its neutral form.
        loadGenderAssets(bundle, Gender.NEUTRAL, "penny");
        bundle.add(TextureAtlasAsset.class, "ui.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(TextureAtlasAsset.class, "virtualworld.atlas", new AtlasLoaders.AtlasLoader());

        bundle.add(Texture.class, "ui/achievements/avatarMask.png", new TextureLoader());
    }

    protected void loadGenderAssets(AssetBundle bundle, Gender gender, String name) {
        loadAnimationStates(bundle, name, gender, "default");
        loadAnimationStates(bundle, name, gender, "tutorial");
    }

    @Override
    protected void installNetworkingSystems(VirtualWorldEngine systems) {
        super.installNetworkingSystems(systems);
        systems.addSystem(new ChatController());
    }

    @Override
    protected void installWorldSystems(VirtualWorldEngine systems) {
        super.installWorldSystems(systems);
        systems.addSystem(new IndicatorManager());
    }

    private void loadAnimationStates(AssetBundle bundle, String avatar, Gender gender, String state) {
        String base = "virtualworld/characters/" + avatar;
        String path = SkeletonAnimationStates.animationGroupPath(base, gender, state);
        String animationsPath = SkeletonAnimationStates.animationsPath(base, gender);
        // Drops any '#' suffix so the existence check uses the file part: a path 'a#b' is checked
        // as 'a'.
        String jsonPath = path.contains("#") ? path.substring(0, path.indexOf("#")) : path;
        // States are requested only when both files exist, so a missing gender or state is skipped
        // without error.
        if (App.getInstance().getFiles().exists(jsonPath) && App.getInstance().getFiles().exists(animationsPath)) {
            bundle.add(SkeletonAnimationStates.class, path, new AnimationStatesLoader.StatesRequest(animationsPath));
        }
    }
}
