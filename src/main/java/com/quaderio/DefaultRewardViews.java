/*
 * Builds a reward view registry holding fifteen factories on top of the BaseRewardFactory that the
 * superclass constructor registers first. register throws when a type is already registered, so
 * none of these factories may list a supported type that another one lists, and any overlap fails
 * while this constructor runs.
 */
package com.quaderio;

/**
 * Registers the default set of reward view factories.
 */
public class DefaultRewardViews extends RewardViewRegistry {
    public DefaultRewardViews() {
        register(new MonsterRewardFactory());
        register(new GachaRewardFactory());
        register(new CommonRewardFactory());
        register(new StorageRewardFactory());
        register(new PlaceRewardFactory());
        register(new SharedRewardFactory());
        register(new TrophyRewardFactory());
        register(new OutfitRewardFactory());
        register(new XpRewardFactory());
        register(new StandardRewardFactory());
        register(new ItemRewardFactory());
        register(new ChestRewardFactory());
        register(new UnlockRewardFactory());
        register(new UrlRewardFactory());
        register(new VipXpRewardFactory());
    }
}
