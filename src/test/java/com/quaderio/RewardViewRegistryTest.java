package com.quaderio;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.reward.RewardFactory;
import com.quaderio.vw.api.Reward;

import org.junit.Test;

public class RewardViewRegistryTest {
    private static RewardFactory factoryFor(String... types) {
        return new RewardFactory() {
            @Override
            public String[] getSupportedTypes() {
                return types;
            }

            @Override
            public Actor createView(Reward reward, RewardViewTypes type, RewardViewRegistry.RewardViewOptions options) {
                return null;
            }

            @Override
            public PopupBase createPopup(Reward reward, RewardViewTypes type) {
                return null;
            }
        };
    }

    @Test
    public void theAppsRegistryGivesEachCurrencyTheBaseFactoryUnderItsServerId() {
        // The registry as DanceApp registers it.
        final RewardViewRegistry registry = new RewardViewRegistry();

        // The base factory claims "gold" and "stones" (PREMIUM and FREE), so no other factory may take them.
        assertThrows(RuntimeException.class, () -> registry.register(factoryFor("gold")));
        assertThrows(RuntimeException.class, () -> registry.register(factoryFor("stones")));
        // A type no factory claims gets no view.
        final Reward unknown = new Reward();
        unknown.type = "no_such_reward";
        assertNull(registry.createView(unknown, RewardFactory.RewardViewTypes.SMALL));
    }
}
