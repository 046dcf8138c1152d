package com.quaderio;

import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.A;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.ui.Style;
import com.quaderio.gen.Strings;

/**
 * A user's social profile: the close button, the profile header (with the edit button on the
 * player's own profile) and, on another user's profile, the button that opens messages.
 */
public class SocialProfileLayout extends BaseLayout {
    public Action onCloseClicked;
    public Action onEditClicked;
    public Action onMessageClicked;

    private LayoutTable body;

    public SocialProfileLayout(App app) {
        super(app);
    }

    /** Queues the profile banner's gradient, as the profile screens load it. */
    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        bundle.add(A.socialProfile.a());
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable content) {
        final Button close = createDefaultCloseButton();
        close.addListener(new ClickListener() {
            @Override
            public void onClick() {
                Task.Functions.run(onCloseClicked);
            }
        });
        content.add(close).left().row();
        body = new LayoutTable();
        content.add(body).expand().fill();
    }

    /** Shows the user; own marks the signed-in player's own profile */
    public void setUser(UserObject user, boolean own) {
        body.clearChildren();
        body.add(new ProfileHeaderWidget(app, own, false, user, null, () -> Task.Functions.run(onEditClicked))).expandX().fillX().row();
        if (!own) {
            final TextButton message = new TextButton(Strings.SEND_MESSAGE, Style.Buttons.VariantButtons.createVariant(Style.Buttons.Variant.PRIMARY));
            message.addListener(new ClickListener() {
                @Override
                public void onClick() {
                    Task.Functions.run(onMessageClicked);
                }
            });
            body.add(message).padTop(40);
        }
    }
}
