/*
 * Preconfigures a UtilityProvider with FREE, LIVES and PREMIUM at indices 0 to 2, which
 * UtilityProvider reads for its right, left and center items.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.screen.annotations.ScreenAnnotations;

public class DefaultUtilityProvider extends UtilityProvider {
    public DefaultUtilityProvider() {
        super(Array.a(new ScreenAnnotations.InsertUtility.UtilityType[]{ScreenAnnotations.InsertUtility.UtilityType.FREE,
                ScreenAnnotations.InsertUtility.UtilityType.LIVES, ScreenAnnotations.InsertUtility.UtilityType.PREMIUM}));
    }
}
