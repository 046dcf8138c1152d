/*
 * Model for ActorPresenter; adds nothing to ScreenModel beyond binding ActorPresenterView.
 */
package com.quaderio;

public class ActorPresenterModel extends ScreenModel<ActorPresenterView> {}
