/*
 * Holds the chest slot list, which starts empty rather than null, and the extra unlock text that
 * ChestManager returns while a slot is unlocked.
 */
package com.quaderio.ui.chest;

import com.badlogic.gdx.utils.Array;
import com.quaderio.Disposable;

import java.io.Serializable;

public class ChestsData implements Disposable, Serializable {
    public Array<ChestSlotData> chestSlots = new Array<>();
    public String anotherUnlockText;

    @Override
    public void dispose() {
        chestSlots.a();
    }
}
