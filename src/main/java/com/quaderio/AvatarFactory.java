package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.assets.AssetBundle;
import com.quaderio.inventory.Inventory;
import com.quaderio.user.User;
import com.quaderio.util.Direction;
import com.quaderio.util.Gender;
import com.quaderio.vw.view.components.animatedskeleton.behavior.SkeletonAnimationState;
import com.quaderio.vw.view.components.animatedskeleton.behavior.SkeletonAnimationStates;

import java.util.Locale;

/**
 * Generates an avatar given a player. The 'size' value determines how large the avatar is.
 * The max/min is -not- limited.
 */
public class AvatarFactory extends AnimatedSkeletonActor {
    public static SkeletonConfig createAvatarConfig(Gender bodyType, Inventory inventory, int avatarSize, float scale, boolean hasParts, Direction d, String name) {
        SkeletonConfig config = new SkeletonConfig("avatar");
        config.height = avatarSize;
        config.width = avatarSize;
        config.scale = scale;
        config.inventory = inventory;
        // hasParts only picks the facing: true gives "front" and false gives "back"; it is not the
        // skeleton's parts flag.
        config.side = hasParts ? "front" : "back";
        // The animation key joins the name, direction and side in that order, each passed through
        // TextFormatter with an English locale.
        config.direction = TextFormatter.a(name, Locale.ENGLISH) + TextFormatter.a(d.toString(), Locale.ENGLISH) + TextFormatter.a(config.side, Locale.ENGLISH);

        SkeletonAnimationState state = new SkeletonAnimationState();
        // For example, side "front", body value 1 and name "idle" give the file
        // "front-avatar1-idle.anim".
        state.putFile(config.side, config.side + "-avatar" + bodyType.value + "-" + name + ".anim");

        SkeletonAnimationStates states = new SkeletonAnimationStates();
        states.putState(TextFormatter.c(name), state);

        AnimatedSkeletonSkin skinData = CharacterFactory.createAnimator("avatar", config.inventory, config.scale, states).build();
        config.skinProvider = skinData;
        return config;
    }

    /** Queues the textures of the round avatar slot that createAvatar builds. */
    public static void queueAssets(AssetBundle assets) {
        AvatarSlot.preloadAssets(assets);
    }

    /** The user's avatar head in a round slot of the given size; a story image on the profile takes its place. */
    public static Actor createAvatar(UserObject user, int size, App app) {
        return new AvatarSlotBuilder(app).setInventory(InventoryFactory.fromAvatar(user.avatar)).setProfile(user.profile).setSize(size).build().getRoot();
    }

    /** The user's avatar head alone, without the slot's frame. */
    public static Actor createPlainAvatar(UserObject user, int size) {
        return new AvatarImage(InventoryFactory.fromAvatar(user.avatar), new AvatarImage.Options(true, size, size));
    }

    public AvatarFactory(User user, int avatarSize, Direction direction, String animationState) {
        // The scale is proportional to the size: a size of 170 gives a scale of about 1.0.
        super(createAvatarConfig(user.getGender(), InventoryFactory.applyServerInventoryFromMaster(user.getEquippedInventory(), "avatar", true), avatarSize, avatarSize * 0.005882353f, true, direction, animationState));
    }
}
