/*
 * Holds set-login popup texts read from a server popup map: fromMap fills each field from map.i
 * under its snake_case key, and the getters return the decline text, hint and title.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

public class SetLoginConfig implements SetLoginTexts {

    private String confirmText;
    private String declineText;
    private String hint;
    private String title;

    public static SetLoginConfig fromMap(GdxMap<String, Object> map) {
        SetLoginConfig config = new SetLoginConfig();

        config.confirmText = map.i("confirm_text");
        config.declineText = map.i("decline_text");
        config.hint = map.i("hint");
        config.title = map.i("title");

        return config;
    }

    @Override
    public String getDeclineText() {
        return declineText;
    }

    @Override
    public String getHint() {
        return hint;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
