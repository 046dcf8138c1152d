package com.quaderio;

/**
 * Makes the effect that runs a booster of the given type.
 */
public interface BoosterEffectFactory {
    BoosterEffect create(String type);
}
