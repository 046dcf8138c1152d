// Stand-in for the Amazon GameCircle SDK (com.amazon.ags).
package com.amazon.ags.api;

public enum AmazonGamesFeature {
    Achievements
}
