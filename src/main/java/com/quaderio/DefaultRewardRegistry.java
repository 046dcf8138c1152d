/*
 * Constructs the default registry by passing eight builder instances, in a fixed order, to
 * builders.a after the superclass constructor runs.
 */
package com.quaderio;

public class DefaultRewardRegistry extends RewardBuilderRegistry {
	public DefaultRewardRegistry() {
		super();
		builders.a(new com.quaderio.ui.rewards.CurrencyRewardBuilderType());
		builders.a(new ItemRewardBuilder());
		builders.a(new GachaReward());
		builders.a(new MonsterReward());
		builders.a(new CageReward());
		builders.a(new EquipmentReward());
		builders.a(new SecretChestReward());
		builders.a(new HiddenMonsterReward());
	}

}
