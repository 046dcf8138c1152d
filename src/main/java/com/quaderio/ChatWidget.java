/*
 * Puts a ChatMessageList for the channel into a Stack and, when showInput is true, adds a
 * ChatInputButton after it. preload registers the button's chat art in the bundle.
 */
package com.quaderio;

import com.quaderio.assets.AssetBundle;

public class ChatWidget extends LayoutTable {
    public ChatWidget(App context, ChatChannel channel, boolean showInput) {
        e(new Stack() {{
            e(new ChatMessageList(context, channel));
            if (showInput) {
                e(new LayoutTable() {{
                    e(new ChatInputButton(Preconditions.notNull(context), Preconditions.notNull(channel))).c().f().m(30).v();
                }});
            }
        }}).c().f();
    }

    public static void preload(AssetBundle bundle) {
        ChatInputButton.preload(bundle);
    }
}
