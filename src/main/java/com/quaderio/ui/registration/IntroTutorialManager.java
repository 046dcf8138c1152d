/*
 * Keeps intro tutorial settings taken from an API response: a battle map and, when present, a
 * virtual-world block with a place, message list, camera position, arrow entity and music.
 * loadTutorialConfig listens for ApiReceivedEvent as a threaded call and fills the fields only
 * when the response has an intro_tutorial entry, so earlier values stay otherwise. A fixed step
 * order of VIDEO, MINIGAME, CREATOR, USERNAME is held in steps.
 */
package com.quaderio.ui.registration;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ApiClient;
import com.quaderio.Disposable;
import com.quaderio.MathUtil;
import com.quaderio.net.http.HttpUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntroTutorialManager implements Disposable {

    private GdxMap<String, Object> battleData;
    private List<ObjectMap<String, Object>> messages;
    private String place;
    /**
     * Starts as a zero vector so it is non-null before any config arrives.
     */
    private Vector3 cameraPosition = new Vector3();
    private String arrowEntity;
    private String music;

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void loadTutorialConfig(ApiClient.ApiReceivedEvent event) {
        final ObjectMap<String, Object> data = event.responseMap.g("intro_tutorial");
        if (data != null) {
            battleData = data.g("battle");
            ObjectMap<String, Object> virtualworld = data.g("virtualworld");
            // Without a virtualworld block only battleData changes; place, messages, camera, arrow
            // and music keep their earlier values.
            if (virtualworld != null) {
                loadVirtualWorld(virtualworld);
            }
        }

    }

    private void loadVirtualWorld(ObjectMap<String, Object> virtualworld) {
        place = virtualworld.i("place");
        // The messages are copied into a new mutable ArrayList, and each map is then passed to
        // HttpUtils.renameClassKeys.
        messages = new ArrayList(Arrays.asList(virtualworld.h("messages").a(ObjectMap.class)));
        for (GdxMap object : messages) {
            HttpUtils.renameClassKeys(object);
        }
        cameraPosition = MathUtil.toVector3(virtualworld.g("camera"));
        arrowEntity = virtualworld.i("arrow_entity");
        music = virtualworld.i("music");
    }

    public enum Step {
        CREATOR, MINIGAME, USERNAME, VIDEO, VIRTUALWORLD
    }

    private List<Step> steps = Arrays.asList(Step.VIDEO, Step.MINIGAME, Step.CREATOR, Step.USERNAME);

    @Override
    public void dispose() {

    }

}
