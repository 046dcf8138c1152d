package com.quaderio.ui.engagecards;

/**
 * These are for whichever mode was selected.
 */
public enum ModeType {
  /**
   * toString returns the lowercase id, not the constant name.
   */
  BATTLE("battle"), CHALLENGE("challenge"), PVP("pvp"), RACE("race"), RAID("raid"), STANDARD("standard");

  private String id;

  private ModeType(String id) {
    this.id = id;
  }

  @Override
  public String toString() {
    return id;
  }

}
