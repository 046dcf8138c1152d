package com.quaderio;

/**
 * The effect of an activated booster: started with its config, stepped each frame and finished
 * when the booster expires.
 */
public interface BoosterEffect {
    /**
     * What runs the effect: the effect ends the booster through it, and reads the booster's name
     * and value.
     */
    interface Host {
        void complete();

        String getName();

        int getValue();
    }

    void start(GameContext context, Host host, BoosterConfig config);

    void update(float delta);

    void finish(GameContext context);
}
