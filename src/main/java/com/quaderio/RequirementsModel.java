/*
 * Model for the requirements panel. It adds no members to ScreenModel.
 */
package com.quaderio;

public class RequirementsModel extends ScreenModel<RequirementsViewApi> {
}
