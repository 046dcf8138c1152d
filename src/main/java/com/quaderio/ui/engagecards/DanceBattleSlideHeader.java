/*
 * Serializable data holder with public fields and no logic for a battle slide header, including an
 * opponent's name and stats and a progress value paired with its maximum.
 */
package com.quaderio.ui.engagecards;

import com.badlogic.gdx.utils.Array;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;

public class DanceBattleSlideHeader implements Serializable {
  public float currentProgress;
  public String image;
  public float maxProgress;
  public String opponentName;
  public Array<String> opponentStat;
  public float scale;
  public String subtitle;
  public TimeUtils.Timestamp timer;
  public String title;
}
