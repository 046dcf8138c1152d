// Stands in for the Amazon GameCircle achievements handler that the game's bridge holds; nothing here calls it.
package com.quaderio;

public interface AchievementsHandler {
}
