/*
 * Declares no members; names the ScreenModel.ScreenView type that page models and presenters
 * share.
 */
package com.quaderio;

public interface PageHolder extends ScreenModel.ScreenView {

}
