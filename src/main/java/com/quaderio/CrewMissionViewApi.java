/*
 * View contract for the crew mission panel. It adds nothing to ScreenView.
 */
package com.quaderio;

public interface CrewMissionViewApi extends ScreenModel.ScreenView {
}
