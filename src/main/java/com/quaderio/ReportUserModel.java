/*
 * Builds a report dialog for one user in the content table given to buildContent: a header, a
 * title row with a close button, the user's name with an optional icon, optional dividers, and
 * then the mute, report and cancel buttons, each in its own row. Every look and layout choice is
 * read from a ReportConfig, whose hooks and defaults can be replaced field by field. The button
 * fields are set only by buildContent, so they are null before it runs and hold new widgets after
 * each run.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.user.User;

/**
 * The report popup of a user: a title row, the user's name and the mute, report and cancel buttons;
 * ReportUserScreen binds the buttons by their field names.
 */
public class ReportUserModel extends BaseLayout {

    /**
     * Public mutable fields with defaults; the producer fields are called once per buildContent,
     * so a producer can return a different style on each build.
     */
    public static class ReportConfig {
        public Task.Consumer1<LayoutTable> headerBuilder = WidgetUtils::addWhiteDivider;
        public Color backgroundColor = Color.WHITE;
        public LabelStyle labelStyle = SkinAssets.LabelStyles.mediumGrayLabel;
        public int spacing = 20;
        public Drawable iconDrawable;
        public int width = 300;
        public int padY = 10;
        public Drawable divider;
        public boolean showDivider;
        public TextButton.TextButtonStyle buttonStyle = SkinAssets.TextButtonStyles.blueLargeStyle;
        public Task.Consumer1<LayoutTable> dividerBuilder = WidgetUtils::addWhiteDivider;
        public Task.Producer<TextButton.TextButtonStyle> buttonStyleSupplier = () -> SkinAssets.TextButtonStyles.blueLargeStyle;
        public Task.Producer<TextButton.TextButtonStyle> altButtonStyle = () -> SkinAssets.TextButtonStyles.largeBoldGrayStyle;
        /** Builds the title row from the table, the skin, the title and the close button */
        public Task.Consumer4<LayoutTable, Skin, String, Button> rowBuilder = (table, skin, text, close) ->
                WidgetUtils.addTitleLabel(table, skin, text, close, null);

        /** Places one button in its row */
        public void a(LayoutTable table, Button b) {
            // Only config.width is read here, so every button row uses the same width.
            table.e(b).c().B(width);
        }
    }

    private final User user;
    private final ReportConfig config;

    public Button close;
    public TextButton mute;
    public TextButton report;
    public TextButton cancelButton;

    public ReportUserModel(User user, ReportConfig config) {
        this.user = user;
        // A null config falls back to a fresh default ReportConfig, so config is never null
        // afterwards.
        this.config = config != null ? config : new ReportConfig();
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        Task.Functions.accept(config.headerBuilder, content);
        content.a(SkinAssets.tint(SkinAssets.white, config.backgroundColor));

        close = createDefaultCloseButton();
        config.rowBuilder.accept(content, skin, Strings.reportTitle, close);
        content.aG();

        final LayoutTable name = new LayoutTable();
        if (config.iconDrawable != null) {
            name.e(new ImageWidget(config.iconDrawable, Scaling.fit)).r(config.spacing);
        }
        // A null user gives an empty name label instead of failing.
        name.e(new Label(user != null ? user.getLogin() : "", config.labelStyle));
        content.e(name).c().l(config.padY).m(config.padY);
        content.aG();
        // showDivider alone adds the divider under the name through dividerBuilder, while the
        // dividers after the buttons also need the divider drawable.
        if (config.showDivider) {
            Task.Functions.accept(config.dividerBuilder, content);
            content.aG();
        }

        // mute takes the fixed buttonStyle field while report and cancel ask their producers, so
        // replacing buttonStyleSupplier restyles only the report button.
        mute = new TextButton(Strings.get("mute"), config.buttonStyle);
        report = new TextButton(Strings.get("report"), config.buttonStyleSupplier.get());
        cancelButton = new TextButton(Strings.cancel, config.altButtonStyle.get());
        addButtonRow(content, mute);
        addButtonRow(content, report);
        addButtonRow(content, cancelButton);
    }

    private void addButtonRow(LayoutTable content, Button button) {
        final LayoutTable row = new LayoutTable();
        row.d(config.padY, 0, config.padY, 0);
        config.a(row, button);
        content.e(row).c().f().m(config.spacing);
        content.aG();
        if (config.showDivider && config.divider != null) {
            content.e(new ImageWidget(config.divider, Scaling.stretch)).c().e(1);
            content.aG();
        }
    }
}
