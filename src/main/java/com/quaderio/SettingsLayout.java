package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/**
 * The settings title with a close button over a scrolling list of buttons: connect shows only
 * where connecting is possible, logout only with an account, reset appearance only while the
 * remote config allows it. The screen binds its keys to these fields.
 */
public class SettingsLayout extends BaseLayout implements SettingsController.View {
    private final SettingsConfig config;
    private final LayoutTable rows = new LayoutTable();
    ImageButton close;
    TextButton connect;
    TextButton retrieve;
    TextButton redeem;
    TextButton manage;
    TextButton options;
    TextButton resetAppearance;
    TextButton help;
    TextButton contact;
    TextButton logout;

    public SettingsLayout(SettingsConfig config) {
        this.config = config;
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        WidgetUtils.addTitleLabel(parent, skin, Strings.SETTINGS, close = createDefaultCloseButton(), null);

        connect = createTextButton(Strings.login, "mediumBoldGray");
        retrieve = createTextButton(Strings.recovery, "mediumBoldGray");
        redeem = createTextButton(Strings.claim, "mediumBoldGray");
        manage = createTextButton(Strings.downloadManagerTitle, "mediumBoldGray");
        options = createTextButton(Strings.options, "mediumBoldGray");
        resetAppearance = createTextButton(Strings.resetLabel, "mediumBoldGray");
        help = createTextButton(Strings.HELP, "mediumBoldGray");
        contact = createTextButton(Strings.SEND_MESSAGE, "mediumBoldGray");
        logout = createTextButton(Strings.logOut, "mediumBoldGray");

        content.add(new ScrollContainer<>(rows)).expand().fill();
        fillRows();
    }

    @Override
    public void setAccountState(boolean hasAccount, boolean canConnect) {
        config.hasAccount = hasAccount;
        config.canConnect = canConnect;
        fillRows();
    }

    /** Rebuilds the list from the config; the buttons are kept, so their bound keys stay. */
    private void fillRows() {
        rows.clearChildren();
        if (config.canConnect) {
            addRow(connect);
        }
        addRow(retrieve);
        addRow(redeem);
        addRow(manage);
        addRow(options);
        if (RemoteConfig.RESET_APPEARANCE_ENABLED.getBoolean()) {
            addRow(resetAppearance);
        }
        addRow(help);
        addRow(contact);
        if (config.hasAccount) {
            addRow(logout);
        }
    }

    private void addRow(Actor button) {
        rows.add(button).expandX().fillX().height(Style.Buttons.DEFAULT_SIZE).pad(10).row();
    }
}
