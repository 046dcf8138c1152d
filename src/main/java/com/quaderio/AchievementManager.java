/*
 * Builds an in-memory catalogue of achievement display info from the API init response.
 * onScreenEvent, annotated as the listener for ApiReceivedEvent, parses the achievementBgDto
 * section. From it, it takes a default AchievementInfo plus one AchievementInfo per entry of the
 * info section, keyed by that entry's key.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.achievements.AchievementInfo;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.util.Json;

public class AchievementManager implements Disposable {
    private GdxMap<String, AchievementInfo> achievementsByKey;
    private AchievementInfo currentInfo;

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onScreenEvent(ApiClient.ApiReceivedEvent e) {
        if (e.url.equals("init")) {
            if (e.responseMap.a("achievementBgDto")) {
                Json json = new Json();
                // A new map replaces the old one on each matching response, so entries from an
                // earlier init do not carry over.
                achievementsByKey = new ObjectMap<>();

                GdxMap achievementConfig = e.responseMap.g("achievementBgDto");
                currentInfo = json.fromObject(AchievementInfo.class, achievementConfig.g("default_info"));
                for (ObjectMap.b entry : (Iterable<ObjectMap.b>) achievementConfig.g("info").d()) {
                    ((GdxMap) achievementsByKey).a(entry.a, json.fromObject(AchievementInfo.class, entry.b));
                }
            }
        }
    }

    @Override
    public void dispose() {

    }
}
