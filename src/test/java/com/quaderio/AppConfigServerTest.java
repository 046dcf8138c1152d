/*
 * Checks that AppConfig.Server equality and hashing ignore features: two servers built from the
 * same five arguments are equal whatever features each holds.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class AppConfigServerTest {
    @Test
    public void equalServersAreFoundInAHashedSetWhateverTheirFeatures() {
        final AppConfig.Server plain = new AppConfig.Server("live", "https", "api.example", 443, true);
        final AppConfig.Server withFeatures = new AppConfig.Server("live", "https", "api.example", 443, true);
        withFeatures.setFeatures(Array.with("parties", "crews"));

        final Set<AppConfig.Server> servers = new HashSet<>();
        servers.add(plain);
        // The set finds the featured server through the plain one, so hash and equals skip
        // features.
        assertTrue(servers.contains(withFeatures));

        // Changing features after insertion must leave the hash unchanged, or the stored server
        // could no longer be found.
        plain.setFeatures(Array.with("quests"));
        assertTrue(servers.contains(plain));
        // Adding the equal server again leaves the set at one entry.
        servers.add(withFeatures);
        assertEquals(1, servers.size());
    }
}
