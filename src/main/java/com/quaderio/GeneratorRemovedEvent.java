/*
 * Event posted by GeneratorManager.applyState for generators gone after a sync.
 */
package com.quaderio;

public class GeneratorRemovedEvent extends Event {
    public final Generator generator;

    public GeneratorRemovedEvent(final Generator generator) {
        this.generator = Preconditions.c(generator);
    }
}
