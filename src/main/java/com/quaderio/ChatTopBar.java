package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/**
 * The bar above a chat room: the room's name, a button that shows or hides the bar's popup, and a
 * close button.
 */
public class ChatTopBar extends LayoutTable {
    private final AppContext session;
    private final ChatRoom room;
    private Popup popup;
    private boolean popupShown;

    public ChatTopBar(AppContext session, ChatRoom room, Task onClose) {
        this.session = session;
        this.room = Preconditions.checkNotNull(room);
        add(new Label(room.getKey(), SkinAssets.LabelStyles.smallGrayLabel)).expandX().left();

        final TextButton popupButton = WidgetUtils.createTextButton("+", "mediumBoldGray");
        popupButton.addListener(new ClickListener() {
            @Override
            public void onClick() {
                setPopupShown(!popupShown);
            }
        });
        add(popupButton);

        final TextButton closeButton = WidgetUtils.createTextButton(Strings.CLOSE, "mediumBoldGray");
        closeButton.addListener(new ClickListener() {
            @Override
            public void onClick() {
                Task.Functions.run(onClose);
            }
        });
        add(closeButton);
    }

    /**
     * The popup that the bar's button shows and hides; it starts hidden.
     */
    public void setPopup(Popup popup) {
        this.popup = popup;
        setPopupShown(false);
    }

    private void setPopupShown(boolean shown) {
        popupShown = shown;
        final Object target = popup;
        if (target instanceof Actor) {
            ((Actor) target).setVisible(shown);
        }
    }
}
