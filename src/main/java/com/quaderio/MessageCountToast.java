/*
 * Toast whose body reports how many message strings it was given. getActor builds the icon content
 * first, then wraps that content and the body in a card.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;

/**
 * Toast that shows when a user recieves a new message
 */
public class MessageCountToast extends IconToast {
    private final Array<String> messages = new Array<>();
    private final App context;

    public MessageCountToast(App context, Array<String> messages) {
        this.context = Preconditions.c(context);
        this.messages.a(messages);
    }

    @Override
    public Actor getActor() {
        buildContent();
        return BaseToast.buildCard(getContent(), buildBody(), 15, 16);
    }

    @Override
    public LayoutTable buildBody() {
        return new LayoutTable() {
            {
                int numMsgs = messages.size;
                // Exactly one message uses the fixed string Strings.Mb; any other count, including
                // zero, goes to Strings.J, so three messages give Strings.J(3).
                String msg = numMsgs == 1 ? Strings.Mb : Strings.J(numMsgs);
                e(new Label(msg, config.titleStyle)).d().t();
                aG();
                Label label = new Label(Strings.aFb, config.bodyStyle);
                label.setWrap(true);
                e(label).d().g().r(4).t();
            }
        };
    }

    @Override
    public boolean isDismissible() {
        // Always true, so this toast can always be dismissed.
        return true;
    }

    @Override
    public String getIconPath() {
        return "ui/toast/message.png";
    }
}
