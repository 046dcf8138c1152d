// Stands in for the engine's SpriteBatch: the default Batch.
package com.quaderio;

public class SpriteBatch extends Batch {
    public SpriteBatch() {
    }
}
