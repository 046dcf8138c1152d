/*
 * Receives the fuse screen's experience progress and bonus-chance percentage.
 */
package com.quaderio;

public interface ZodiacOfferView extends ScreenModel.ScreenView {
    void setXpProgress(int xp, int level);
    void setBonusChance(int chance);
}
