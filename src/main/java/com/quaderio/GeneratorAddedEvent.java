/*
 * Event posted by GeneratorManager.add each time a generator is stored, replacements included.
 */
package com.quaderio;

public class GeneratorAddedEvent extends Event {
    public final Generator generator;

    public GeneratorAddedEvent(final Generator generator) {
        this.generator = Preconditions.c(generator);
    }
}
