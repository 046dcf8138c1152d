/*
 * New-message toast keyed by sender name, showing a fixed header and a wrapped line formatted from
 * the name beside the message icon.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;

/**
 * Toast displayed when the user receives a new message
 *
 */
public class MessageToast extends IconToast {
    private final String name;
    private final String body;

    /**
     * @param name the name shown in the toast
     * @param body the message body
     */
    public MessageToast(String name, String body) {
        // The name is required because it forms both the id and the body text.
        if (name == null) {
            throw new NullPointerException("Name must not be null");
        }

        this.name = name;
        this.body = body;
    }

    /**
     * For example, an id of x gives MessageToast::x, so toasts for the same name share one id.
     */
    public static String messageKey(String id) {
        return "MessageToast::" + id;
    }

    @Override
    public Actor getActor() {
        buildContent();
        return buildCard(getContent(), buildBody(), 15, 16);
    }

    @Override
    public String getId() {
        return messageKey(name);
    }

    @Override
    public LayoutTable buildBody() {
        return new LayoutTable() {{
            e(new Label(Strings.messageToastHeader, config.titleStyle)).d().t();
            aG();
            // The label text is formatted from the name through Strings, not taken from the body
            // field.
            Label label = new Label(Strings.messageToastBody(name), config.bodyStyle);
            label.setWrap(true);
            e(label).d().g().r(4).t();
        }};
    }

    @Override
    public boolean isDismissible() {
        return false;
    }

    @Override
    public String getIconPath() {
        return "ui/toast/message.png";
    }
}
