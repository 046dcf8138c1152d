// Stands in for the Amazon GameCircle achievements client that the game's native handler holds; nothing here calls it.
package com.quaderio;

public interface AchievementsService {
}
