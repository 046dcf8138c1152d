/*
 * View contract for ActorPresenter; adds nothing beyond ScreenModel.ScreenView.
 */
package com.quaderio;

public interface ActorPresenterView extends ScreenModel.ScreenView {}
