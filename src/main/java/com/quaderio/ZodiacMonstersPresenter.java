/*
 * Fills a zodiac monsters view as soon as it is attached, using the offer's stats text and zodiac
 * and the monsters and title held by the store config. Unlike the purchase presenters, it needs a
 * non-null config.
 */
package com.quaderio;

import com.quaderio.arena.zodiac.api.ZodiacOffer;
import com.quaderio.arena.zodiac.ui.store.ZodiacStoreConfig;

public class ZodiacMonstersPresenter extends ControllerBase<ZodiacMonstersView> {
	private final ZodiacStoreConfig storeConfig;
	private final ZodiacOffer offer;

	public ZodiacMonstersPresenter(final ZodiacStoreConfig config, final ZodiacOffer offer) {
		this.storeConfig = config;
		this.offer = offer;
	}

	@Override
	public void onAttach() {
		if (state != null) {
			state.setStats(offer.text);
			state.setMonsters(storeConfig.monsters, offer.getMonsterZodiac());
			state.setZodiac(offer.getMonsterZodiac(), storeConfig.title);
		}
	}
}
