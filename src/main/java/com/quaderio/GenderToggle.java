package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

/**
 * Links the male and the female button so that they act as one choice: tapping one checks it and unchecks the
 * other. Male starts checked unless female already is.
 */
public class GenderToggle {
    private final Button male;
    private final Button female;

    public GenderToggle(Button male, Button female) {
        this.male = Preconditions.checkNotNull(male);
        this.female = Preconditions.checkNotNull(female);
        select(!female.isChecked());
        male.a((Actor.a) () -> select(true));
        female.a((Actor.a) () -> select(false));
    }

    private void select(boolean isMale) {
        male.e(isMale);
        female.e(!isMale);
    }
}
