// Stand-in for the Android Architecture Components lifecycle library (android.arch.lifecycle).
package android.arch.lifecycle;

public abstract class Lifecycle {
    public enum Event {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY
    }
}
