/*
 * Plain data holder extending SpecialBattleEvent with public fields for a dance event's type,
 * difficulty, subtitle, currency type, combo and score lists, songs, nested string-keyed loot maps
 * and a tutorial flag.
 */
package com.quaderio.ui.engage.screens.battle.api;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.currency.Currency;
import com.quaderio.interactions.events.SpecialBattleEvent;
import com.quaderio.world.common.SongInfo;

public class DanceSlideupEvent extends SpecialBattleEvent {
    public String type;
    public String difficulty;
    public String subtitle;
    public Currency.CurrencyType currencyType;
    public Array<Object> combo;
    public Array<Object> score;
    public Array<SongInfo> songs;
    public Array<Array<GdxMap<String, Object>>> loot;
    public boolean tutorial;
}
