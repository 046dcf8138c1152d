package com.quaderio;

public class ListenerHolder extends Component.ComponentBase<ListenerHolder> {

    public static interface Listener2 {

    }

    /**
     * Each holder has its own listener instance of the empty Listener2 interface.
     */
    public final Listener2 listener = new Listener2() {

    };
}
