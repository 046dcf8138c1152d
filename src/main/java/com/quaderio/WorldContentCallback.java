/*
 * Controller state that is told when world content is ready, and receives the provider that
 * finished.
 */
package com.quaderio;

public interface WorldContentCallback extends ControllerBase.ControllerState {
    void onContentReady(WorldContentController contentProvider);
}
