/*
 * Serializable response with VIP information under the vip field: benefits with title, subtitle
 * and image, a keys block with title and subtitle, and difficulties given by id and name.
 */
package com.quaderio.vip.api;

import com.badlogic.gdx.utils.Array;

import java.io.Serializable;

public class VIPInfoResponse implements Serializable {
  public static class VIPBenefit implements Serializable {
    public String subtitle;
    public String title;
    public String image;
  }

  public static class VIPDifficulty implements Serializable {
    public String id;
    public String name;
  }

  public static class VIPKeys implements Serializable {
    public String subtitle;
    public String title;
  }

  public static class VIPInfo implements Serializable {
    public Array<VIPBenefit> benefits;
    public VIPKeys keys;
    public Array<VIPDifficulty> difficulties;
  }

  public VIPInfo vip;
}
