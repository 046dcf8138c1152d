package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.Inventory;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Review step of the avatar creator: the finished avatar under the step label, with buttons to go
 * back ("back") or finish ("next"), and a close button ("close"). The screen binds its keys to
 * these fields.
 */
public class CreatorFinalLayout extends BaseLayout {
    public Button close;
    public Button back;
    public Button next;
    private final AvatarImage avatar;
    private final CreatorNavigator navigator;

    public CreatorFinalLayout(Inventory inventory, CreatorNavigator navigator) {
        this.avatar = new AvatarImage(inventory, new AvatarImage.Options(400, 520));
        this.navigator = navigator;
    }

    @Override
    public void load(AssetBundle bundle) {
        bundle.add(avatar.getSource());
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        close = createDefaultCloseButton();
        parent.add(close).left();

        // Steps are shown one-based, as on the other creator screens.
        final Label step = createStyledLabel(Strings.stepLabel(navigator.getStep() + 1), "mediumBoldGray");
        content.add(step).colspan(2).row();
        content.add(avatar).colspan(2).expand().fill().row();

        back = WidgetUtils.createTextButton(Strings.backLabel, "mediumBoldGray");
        next = WidgetUtils.createTextButton(Strings.nextLabel, "mediumBoldGray");
        content.add(back);
        content.add(next).row();
    }
}
