/*
 * Opens the catch minigame screen with the match's challenge config, then places an animated
 * monster-stunned warning over it.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;

public class MonsterCatchState extends GameState {

    @Override
    protected void onBegin() {
        GdxMap<String, Object> challengeConfig = context.getMatch().getChallengeConfig();

        // The screen receives both the challenge config and the game context.
        BaseScreen catchGameScreen = (BaseScreen) App.getWidgetFactory().create("screens.catchgame", challengeConfig, context);
        App.getStageManager().transition(null, catchGameScreen, new InstantEvent()).start();

        // Show the monster stunned warning over it.
        ObjectMap config = ObjectMap.a("entityId", context.getMatch().getChallengeConfig().g("monster").i("id"), "name", "MONSTER NAME", "entityState",
                "Default", "type", "monster_stunned", "offset", ObjectMap.a(new Object[0]));
        BaseScreen warning = (BaseScreen) App.getWidgetFactory().create("animated.warning", config);
        App.getStageManager().transition(null, warning, new InstantEvent()).start();
    }
    @Override
    protected void onEnd() {

    }
}
