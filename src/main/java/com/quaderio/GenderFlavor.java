/*
 * Component that holds one non-null Gender, NEUTRAL by default. getValue and duplicate both return
 * a fresh copy, and equality compares only the gender value.
 */
package com.quaderio;

import com.quaderio.util.Gender;

/**
 * A component that describes an entities gender flavor
 */
public class GenderFlavor extends Component.BaseComponent {
    private Gender gender;

    @Override
    public Object getValue() {
        return copyGender();
    }

    @Override
    public Component.BaseComponent duplicate() {
        return copyGender();
    }

    public GenderFlavor() {
        this(Gender.NEUTRAL);
    }

    public GenderFlavor(Gender gender) {
        setGender(gender);
    }

    public GenderFlavor copyGender() {
        return new GenderFlavor(gender);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof GenderFlavor) {
            return ((GenderFlavor) obj).gender == gender;
        }
        return false;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        // The constructors route through this setter, so a null gender is rejected here as well,
        // including during construction.
        this.gender = Preconditions.checkNotNull(gender);
    }
}
