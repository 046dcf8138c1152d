/*
 * Shows a booster item's vector image. The id "$random" maps to random_booster, giving the item
 * path random_booster.vec. With isEquipment true the id random_equipment replaces booster.
 */
package com.quaderio;

public class RandomBoosterView extends VecImage {
    public static String resolveBoosterPath(String booster) {
        final String boosterId;
        boosterId = (booster.equals("$random") ? "random_booster" : booster);
        return Assets.UiPaths.ItemPaths.itemPath(boosterId + ".vec");
    }

    public RandomBoosterView(String booster, int width, int height) {
        super(resolveBoosterPath(booster), width, height);
    }

    public RandomBoosterView(String booster, int width, int height, boolean isEquipment) {
        super(resolveBoosterPath(isEquipment ? "random_equipment" : booster), width, height);
    }
}
