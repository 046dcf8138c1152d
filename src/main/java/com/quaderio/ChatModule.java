/*
 * A manager that adds nothing to ManagedListener beyond its constructor.
 */
package com.quaderio;

public class ChatModule extends ManagedListener {

    public ChatModule(App context) {
        super(context);
    }
}
