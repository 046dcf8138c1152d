package com.quaderio;

public class ListenerHolder extends Component.ComponentBase<ListenerHolder> {

    public static interface Listener {

    }

    /**
     * Each holder has its own listener instance of the empty Listener interface.
     */
    public final Listener listener = new Listener() {

    };
}
