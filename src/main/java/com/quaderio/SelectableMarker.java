/*
 * Component flag checked by OtherTapHandler; taps count only while enabled is true.
 */
package com.quaderio;

public class SelectableMarker extends Component.ComponentBase<SelectableMarker> {
    @Deprecated
    public boolean enabled = true;
}
