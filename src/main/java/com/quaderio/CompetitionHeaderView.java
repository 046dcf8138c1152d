package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/**
 * The header of a competition screen: a back button, the competition's name and a close button.
 */
public class CompetitionHeaderView extends LayoutTable {
    /** The header draws with the skin's own assets only. */
    public static void requestAssets(AssetBundle bundle) {
    }

    public CompetitionHeaderView(CompetitionData data, final Callback onBack, final Callback onClose) {
        final TextButton back = WidgetUtils.createTextButton(Strings.back, "mediumBoldGray");
        back.addListener(new ClickListener() {
            @Override
            public void onClick() {
                Callback.Runner.run(onBack);
            }
        });
        add(back).left();
        add(new Label(data.getMetadata().getName(), SkinAssets.LabelStyles.smallGrayLabel)).expandX();
        final TextButton close = WidgetUtils.createTextButton(Strings.CLOSE, "mediumBoldGray");
        close.addListener(new ClickListener() {
            @Override
            public void onClick() {
                Callback.Runner.run(onClose);
            }
        });
        add(close).right();
    }
}
