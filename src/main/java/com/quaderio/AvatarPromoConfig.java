/*
 * Holds the avatar-promotion texts and share data taken from the server's init response. A
 * subscribed handler picks out events whose url is "init" and hands their map to parseConfig,
 * which fills the fields the getters return. Until such a response is parsed, every field keeps
 * its Java default, so the getters return null.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.share.ViralShare;

public class AvatarPromoConfig implements Resettable {
    private String buttonText;
    private String title;
    private String text;
    private ViralShare share;
    private boolean enabled;

    public String getButtonText() {
        return this.buttonText;
    }

    public String getText() {
        return this.text;
    }

    public String getTitle() {
        return this.title;
    }

    @ScreenAnnotations.Subscribe(event = ApiClient.ApiReceivedEvent.class)
    private void onInitResponse(final ApiClient.ApiReceivedEvent apiReceivedEvent) {
        if (apiReceivedEvent.url.equals("init")) {
            this.parseConfig(apiReceivedEvent.responseMap);
        }
    }

    /**
     * The fields are filled only when "config" exists and holds "promote_avatar"; otherwise a
     * warning is logged and any earlier values, enabled included, stay as they were.
     */
    private void parseConfig(final GdxMap<String, Object> gdxMap) {
        if (gdxMap.a("config") && gdxMap.g("config").a("promote_avatar")) {
            final GdxMap<String, Object> promoteAvatar = gdxMap.g("config").g("promote_avatar");
            this.buttonText = promoteAvatar.i("button_text");
            this.title = promoteAvatar.i("title");
            this.text = promoteAvatar.i("text");
            this.share = ViralShare.fromMap(promoteAvatar.g("share"));
            this.enabled = true;
        }
        else {
            Log.logWarning("init response does not contain a config/promote_avatar hash");
        }
    }

    @Override
    public void dispose() {
    }
}
