/*
 * Creates a GachaMarkerImpl when constructed; dispose releases nothing.
 */
package com.quaderio;

public class GachaScreenModule implements Disposable {
    private GachaMarker marker = new GachaMarkerImpl();

    @Override
    public void dispose() {

    }
}
