/*
 * Serializable description of a VIP offer: background colours and image, an optional icon,
 * expiration, cancel text, HUD and popup flags, and a list of purchase options. Each option has
 * store or subscription ids, a cost in a currency type, a free flag and titles.
 */
package com.quaderio.vip.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.currency.Currency;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;

public class DanceVIPData implements Serializable {
  public static class DanceVIPOption implements Serializable {
    public String androidId;
    public String buttonTitle;
    public int cost;
    public Currency.CurrencyType currencyType;
    public boolean free;
    public String subscriptionId;
    public String subtitle;
    public String title;
  }

  public String backgroundColorBottom = "#000000FF";
  public String backgroundColorTop = "#000000FF";
  public String iconUrl = null;
  public TimeUtils.Timestamp expiration;
  public Array<DanceVIPOption> options;
  public String backgroundUrl;
  public String cancelText;

  public boolean showHud = false;

  public boolean showPopup = false;
}
