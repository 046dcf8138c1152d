/*
 * Touchable table holding a checked flag that subclasses show through onCheckChanged. flip inverts
 * the flag, calls a() when fireOnChange is set, and then notifies onCheckChanged. setCheckedState
 * assigns the flag directly and notifies even when it does not change, without calling a(). Click
 * listeners from createListener flip the flag without animation.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;

/*
 * Actor that besides touch enabled has check functionality...
 */
public class ToggleWidget extends Table {
    private boolean fireOnChange = false;
    private boolean checked;

    public ToggleWidget() {
        a(Touchable.enabled);
    }

    public ToggleWidget(boolean initialCheckedState) {
        checked = initialCheckedState;
        a(Touchable.enabled);
    }

    public ClickListener toggleListener() {
        return createListener(false);
    }

    /**
     * Each click calls toggle, which is a flip without animation.
     */
    public ClickListener createListener(boolean shouldFireCheckListener) {
        return new ClickListener() {
            {
                a(shouldFireCheckListener);
            }

            @Override
            public void a() {
                toggle();
            }
        };
    }

    public void setChecked(boolean checkedState) {
        setCheckedState(checkedState, false);
    }

    public void setCheckedState(boolean checkedState, boolean isAnimated) {
        checked = checkedState;
        onCheckChanged(checked, isAnimated);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheckedAnimated(boolean newCheckedState) {
        applyCheck(newCheckedState, false);
    }

    public void setFireOnChange(boolean fireOnChange) {
        this.fireOnChange = fireOnChange;
    }

    public void applyCheck(boolean newCheckedState, boolean isAnimated) {
        // A request for the current value does nothing, unlike setCheckedState, which notifies
        // every time.
        if (checked != newCheckedState) {
            flip(isAnimated);
        }
    }

    public void toggle() {
        flip(false);
    }

    public void flip(boolean isAnimated) {
        // XOR with true inverts the flag.
        checked ^= true;

        if (fireOnChange) {
            a();
        }

        onCheckChanged(checked, isAnimated);
    }

    protected void onCheckChanged(boolean checked, boolean isAnimated) {
        // Use this to do any style/image/animation changes
    }
}
