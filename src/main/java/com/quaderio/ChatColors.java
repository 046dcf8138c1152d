/*
 * A shared chat palette of Color constants. white, lightText and brightWhite all refer to the
 * Color.WHITE instance, and whiteAlias is the same object as pureWhite, so changing the components
 * of one of these objects changes every alias of it. placeholderGray and transparent are not final
 * and can be reassigned at runtime.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;

public class ChatColors {
  public static final Color darkBackground = Color.a("111224");
  public static final Color white = Color.WHITE;
  public static final Color borderGray = Color.a("464c61");
  public static final Color mutedBlue = Color.a("ccd0eb");
  public static final Color lightText = Color.WHITE;
  public static final Color pureWhite = Color.a("ffffff");
  public static final Color errorRed = Color.a("ff4038");
  public static final Color successGreen = Color.a("33dc7b");
  public static final Color dimPurple = Color.a("655e68");
  public static final Color greyText = Color.a("928d93");
  public static final Color slateBlue = Color.a("4e4f64");
  public static final Color slateDark = Color.a("393e4f");
  public static final Color nearBlack = Color.a("232631");
  public static final Color clear = Color.CLEAR;
  public static final Color whiteAlias = pureWhite;
  public static final Color alertRed = Color.a("ff3e4f");
  public static final Color brightWhite = Color.WHITE;
  public static Color placeholderGray = Color.a("555555");
  public static Color transparent = new Color(0.0F);

}
