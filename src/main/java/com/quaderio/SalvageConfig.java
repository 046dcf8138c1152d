package com.quaderio;

import com.quaderio.player.inventory.PlayerMonster;

/**
 * Config to create a monster salvage screen
 */
public class SalvageConfig{
	/**
	 * A new service instance is made for each config.
	 */
	public SalvageService state = SalvageServiceImpl.create();
	public final PlayerMonster monster;

	public SalvageConfig(PlayerMonster monster){
		this.monster = monster;
	}
}
