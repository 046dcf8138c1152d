/*
 * View contract for the requirements panel. It adds nothing to ScreenView.
 */
package com.quaderio;

public interface RequirementsViewApi extends ScreenModel.ScreenView {
}
