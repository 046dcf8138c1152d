package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.items.Category;
import com.quaderio.util.Gender;

/**
 * The steps of the avatar creator for one gender: one category a step, edited either by picking an
 * item or by picking a color palette.
 */
public class CreatorConfig {
    /**
     * One step of the creator.
     */
    public static class Step {
        public final String category;
        public final String title;
        public final boolean color;

        public Step(String category, String title, boolean color) {
            this.category = category;
            this.title = title;
            this.color = color;
        }
    }

    public final Gender gender;
    public final Array<Step> steps = new Array<>();

    public CreatorConfig(Gender gender) {
        this.gender = gender;
    }

    public CreatorConfig add(String category, String title, boolean color) {
        steps.add(new Step(category, title, color));
        return this;
    }

    /**
     * The creator's steps for the given gender, with the categories and titles of the closet editor.
     */
    public static CreatorConfig forGender(Gender gender) {
        final CreatorConfig config = new CreatorConfig(gender);
        config.add(Category.BODY.name, Strings.aTU, true);
        config.add(Category.HAIR_FRONT.name, Strings.cqU, false);
        config.add(Category.EYES.name, Strings.cOM, false);
        config.add(Category.MOUTH.name, Strings.cjE, false);
        if (gender == Gender.MALE) {
            config.add(Category.SHIRT.name, Strings.btM, false);
            config.add(Category.PANTS.name, Strings.bId, false);
        } else {
            config.add(Category.SHIRT.name, Strings.ahM, false);
            config.add(Category.PANTS.name, Strings.aeH, false);
        }
        return config;
    }
}
