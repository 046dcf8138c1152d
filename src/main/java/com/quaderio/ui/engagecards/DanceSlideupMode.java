/*
 * Serializable data holder with public fields and no logic for one slide-up mode, combining its
 * ModeType and HeaderType, a nested DanceBattleSlideHeader, a song list, event and monster ids, a
 * currency type and raid data.
 */
package com.quaderio.ui.engagecards;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.currency.Currency;
import com.quaderio.ui.engage.screens.challenge.DanceChallenge;
import com.quaderio.util.TimeUtils;
import com.quaderio.world.common.SongInfo;

import java.io.Serializable;

public class DanceSlideupMode implements Serializable {
  public String backgroundColor;
  public DanceChallenge.ChallengeLadder challenge;
  public String chestUrl;
  public Currency.CurrencyType currencyType;
  public int difficultyIndex;
  public int energy;
  public String eventId;
  public DanceBattleSlideHeader header;
  public HeaderType headerType;
  public boolean isAdmin;
  public boolean isBoss;
  public ObjectMap<Object, Object> matchmaking;
  public String monsterId;
  public RaidData raidData;
  public TimeUtils.Countdown seconds;
  public Array<SongInfo> songs;
  public ModeType type;
  public String url;
  public int waves;

  /**
   * Nested serializable holder whose only field is the boolean engage.
   */
  public static class RaidData implements Serializable {
    public boolean engage;
  }
}
