/*
 * Transient stage screen whose content setup adds nothing.
 */
package com.quaderio.dance.app.endgame;

import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;

@ScreenAnnotations.Transient
public class PauseTeamChangeScreen extends StageScreen {
    @Override
    public void initContent() {

    }
}
