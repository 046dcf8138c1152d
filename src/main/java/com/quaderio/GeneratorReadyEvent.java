/*
 * Event posted by GeneratorManager when a generator becomes ready.
 */
package com.quaderio;

public class GeneratorReadyEvent extends Event {
    public final Generator generator;

    public GeneratorReadyEvent(final Generator generator) {
        this.generator = Preconditions.c(generator);
    }
}
