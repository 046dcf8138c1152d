/*
 * Lays out the set-login popup: a profile badge with an avatar slot, a title, a coral error bar, a
 * name text field, a confirm button and a label-only decline button. InventoryPresenter fills it
 * through the SetLoginPopupContract setters, which write into widgets made in buildContent, so
 * buildContent has to run first. A non-null inventory yields an AvatarActor built with the profile
 * avatar mask and the character's head bounds.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.config.CharacterBounds;

public class SetLoginPopupView extends BaseLayout implements SetLoginPopupContract {

    /**
     * Fetched in buildContent; createAvatar rounds its f() and d() into the avatar's width and
     * height.
     */
    private Texture mask;
    private ServerInventory inv;
    /**
     * Created in buildContent; each setInventory call with a non-null inventory adds one more
     * avatar to it.
     */
    private Table avatarImageTable;
    private Button declineButton;
    private Label titleLabel;

    public TextField userName;
    public Label errorLabel;
    public Button confirmButton;
    public Table errorTable;
    private Label declineLabel;

    @Override
    public void load(AssetBundle b) {
        super.load(b);

        b.add(Texture.class, "ui/vip/profileBadgeInactive.png", new TextureLoader());
        // The mask registered here is fetched by path with App.assets().get in buildContent.
        b.add(Texture.class, "ui/common/profileAvatarMask.png", new TextureLoader());

    }

    @Override
    public void setDeclineText(String text) {
        declineLabel.setText(text);
    }

    @Override
    public void setUserName(String name) {
        // InventoryPresenter passes the config hint here.
        userName.b(name);
    }

    @Override
    public void setInventory(ServerInventory inv) {
        this.inv = inv;
        // A null inventory is stored but adds no avatar.
        if (inv != null) {
            AvatarActor avatar = createAvatar();
            avatarImageTable.add(avatar).padTop(40f);
        }
    }

    @Override
    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    @Override
    public void buildContent(LayoutTable label, LayoutTable content) {
        mask = App.assets().get("ui/common/profileAvatarMask.png");

        // Half-white divider placed under the decline label and recolored with it.
        Divider divider = new Divider(skin, 2, new Color(UiStyles.white, .5f));

        content.add(new Table() {{
            addAll(
                    WidgetUtils.wrapActor(new ImageWidget(Fonts.loadDrawable("ui/vip/profileBadgeInactive.png"))),
                    avatarImageTable = new Table()
            ).center().bottom();
        }}).top().fillX().row();

        // A -70 top pad pulls the title up toward the badge row.
        content.add(titleLabel = new Label(UiStyles.simpleLabelStyle(48, UiStyles.white))).padTop(-70f).row();

        content.add(errorTable = new Table() {{
            setBackground(Fonts.tint(Fonts.white, UiStyles.coral));

            add(errorLabel = new Label(UiStyles.simpleLabelStyle(32, UiStyles.white)));
            errorLabel.setFitting(NewFontRenderer.Fitting.FIT);
        }}).top().fillX().height(35f).row();
        errorTable.a(false);

        content.add(new Table() {{
            // Half-transparent black backing for the name field, with a gold cursor.
            setBackground(Fonts.tint(Fonts.whiteFilled4px, new Color(0, 0, 0, .5f)));
            TextField.TextFieldStyle textStyle = UiStyles.textFieldStyle(36, UiStyles.gold);
            textStyle.cursor = Fonts.tint(Fonts.white, UiStyles.gold);

            // The field asks for 70 in height while its outer cell is sized 395 by 60.
            add(userName = new TextField("", textStyle)).top().fill().height(70f);
            userName.a(TextAlign.CENTER);
            userName.b(new Color(UiStyles.white, .1f));
            userName.b(false);

        }}).top().fillX().size(395, 60f).padBottom(20f).row();
        content.add(confirmButton = new TextButton(Strings.AC, Style.Buttons.createGrayButton(null, true, false))).size(400, 80f).padBottom(30f).row();
        confirmButton.f(true);

        content.add(declineButton = new Button() {{

            add(declineLabel = new Label(UiStyles.simpleLabelStyle(28, new Color(UiStyles.white, .5f)))).row();
            add(divider).top().fill();

        }

            @Override
            public void a(float delta) {
                super.a(delta);
                // After the Button's own a(delta), label and divider take pressedColor while Z()
                // is true and white otherwise, so both revert as soon as it turns false.
                if (Z()) {
                    declineLabel.setFontColor(UiStyles.pressedColor);
                    divider.setColor(UiStyles.pressedColor);
                } else {
                    declineLabel.setFontColor(UiStyles.white);
                    divider.setColor(UiStyles.white);
                }
            }
        }).padBottom(380f);
    }

    /**
     * Needs mask from buildContent and a non-null inv, which setInventory checks before calling;
     * the head rectangle comes from CharacterBounds for that inventory.
     */
    private AvatarActor createAvatar() {
        int width = Math.round(mask.f());
        int height = Math.round(mask.d());
        Rectangle bounds = CharacterBounds.getBounds(inv, "head");
        AvatarImage.Options options = new AvatarImage.Options(bounds, width, height);
        return new AvatarActor(inv, mask, options);

    }

    public void onRefresh() {
    }
}
