/*
 * Builds the service connect screen: a close button at the top right of the parent, then in the
 * content one gray text button per ConnectService constant, in declaration order, followed by a
 * recovery button. Clicks go to the Handler given through setHandler; until one is set, clicks do
 * nothing.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.gen.Strings;
import com.quaderio.ui.settings.serviceconnect.ConnectService;

/**
 * Layout of the service connect screen: one button per service and one for the recovery code.
 */
public class ServiceConnectView extends BaseLayout implements ServiceConnectModel.ServiceConnectController {
    private Handler handler;
    ImageButton close;
    TextButton recovery;

    /**
     * May be called before or after buildContent, because each click listener reads the field when
     * it fires, not when it is built.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        close = createDefaultCloseButton();
        parent.add(close).right().top();
        // A new ConnectService constant gets its own button, labelled with its title, without any
        // change here.
        for (final ConnectService service : ConnectService.values()) {
            final TextButton button = createTextButton(service.title, "mediumBoldGray");
            button.addListener(new ClickListener() {
                @Override
                public void clicked() {
                    if (handler != null) {
                        // The handler gets the clicked button as well as its service.
                        handler.onConnect(service, button);
                    }
                }
            });
            content.add(button).row();
        }
        recovery = createTextButton(Strings.recovery, "mediumBoldGray");
        recovery.addListener(new ClickListener() {
            @Override
            public void clicked() {
                if (handler != null) {
                    handler.openRecoveryScreen();
                }
            }
        });
        content.add(recovery).row();
    }

    public interface Handler {
        void openRecoveryScreen();

        void onConnect(ConnectService connectService, Button button);
    }
}
