package com.quaderio.ui.engagecards;

/**
 * These are for whichever header to display.
 */
public enum HeaderType {
  /**
   * Each constant's id is what toString returns, so it must stay unique.
   */
  WILD("wild"), CHALLENGE("challenge"), PVP("pvp"), VERSUS("versus"), STANDARD("standard"), EVENT("event");

  private String id;

  private HeaderType(String id) {
    this.id = id;
  }

  @Override
  public String toString() {
    return id;
  }

}
