package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.arena.zodiac.api.ZodiacIngredient;

/**
 * The ingredients a zodiac offer asks for, as requirements: each ingredient's goal is the amount
 * needed.
 */
public class ZodiacRequirementSet extends RequirementSet {
    public ZodiacRequirementSet(final Array<ZodiacIngredient> ingredients) {
        for (int i = 0; i < ingredients.size; i++) {
            final ZodiacIngredient ingredient = ingredients.get(i);
            add(new Requirement(ingredient.type, ingredient.id, ingredient.name, ingredient.goal));
        }
    }
}
