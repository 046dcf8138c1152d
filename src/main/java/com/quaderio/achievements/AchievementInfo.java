package com.quaderio.achievements;

import java.io.Serializable;

/**
 * The display info of an achievement as the "init" response gives it; read from its map by the
 * JSON reader.
 */
public class AchievementInfo implements Serializable {
}
