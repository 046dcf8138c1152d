package com.quaderio;

/**
 * Applies the settings of the tutorial chart being played: a stamina hook that lets misses and
 * hits change stamina only as the chart's {@link TutorialSettings} allow.
 */
public class ChartSettingsService extends GameController<Object> implements Stamina.StaminaHook {
    private TutorialSettings settings;
    private boolean hooked;

    public ChartSettingsService(GameContext context) {
        super(context, new DeferredRegistry.Holder.DefaultHolder());
    }

    /** Takes the settings that apply from the next {@link #start()}. */
    public void applySettings(TutorialSettings settings) {
        this.settings = Preconditions.checkNotNull(settings);
    }

    /**
     * Puts the applied settings in force. Each tutorial chart starts them again, so unlike other
     * controllers this runs more than once; the hook is added on the first start.
     */
    @Override
    public void start() {
        if (!hooked) {
            game.getService(Stamina.class).addHook(this);
            hooked = true;
        }
    }

    @Override
    public boolean allowsMiss(int key) {
        return settings == null || settings.staminaMiss;
    }

    @Override
    public boolean allowsHit(int key) {
        return settings == null || settings.staminaHit;
    }
}
