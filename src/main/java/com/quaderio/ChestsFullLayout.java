package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * The server's "chests_full" popup: every chest slot is taken. Shows the popup's title and
 * message with a confirm button that closes it.
 */
public class ChestsFullLayout extends TextPopup {
    public ChestsFullLayout(ObjectMap<String, Object> map) {
        super(map.i("message"), new LayoutTable(), map.i("title"));
    }
}
