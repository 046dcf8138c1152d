/*
 * Event posted by GeneratorManager.activate once the cost has been deducted and the ready time
 * set.
 */
package com.quaderio;

public class GeneratorActivatedEvent extends Event {
    public final Generator generator;

    public GeneratorActivatedEvent(final Generator generator) {
        this.generator = Preconditions.c(generator);
    }
}
