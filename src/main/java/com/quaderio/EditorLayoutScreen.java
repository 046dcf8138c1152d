/*
 * Builds the editor layout: a title row, an avatar area, a scrolling items table paired with an
 * empty-state table, and a footer. The footer is either the editor screen's header or a select
 * button plus a purchase button. The config comes from the registry in load, or in buildContent if
 * load did not run, and setScreen must be called before buildContent because buildContent reads
 * the screen's done table and header. The widgets are left in public fields for the caller to
 * fill, and setEmptyState switches between the scroll and the empty table.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.editor.screen.EditorScreen;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;

public class EditorLayoutScreen extends BaseLayout {
    /**
     * Asked for the done table and header during buildContent, so it must be set through setScreen
     * first.
     */
    private EditorScreen<?, ?> screen;
    public ScrollContainer scroll;
    public SpendButton purchase;
    public TextButton select;
    public LayoutTable empty;
    public LayoutTable items;
    public Button close;
    public LayoutTable avatar;
    public Label title;
    public LayoutTable action;
    public EditorLayoutScreen.EditorLayoutConfig editorConfig;

    @Override
    public void load(AssetBundle assets) {
        editorConfig = (EditorLayoutConfig) App.registry().get("screens.editorlayout.config");
        // The base EditorLayoutConfig.loadAssets does nothing, so only a registered subclass adds
        // assets here.
        editorConfig.loadAssets(assets);
    }

    /**
     * Only valid after buildContent, because close stays null until the title row is built.
     */
    public void initCloseButton() {
        close.f(true);
        close.a(false);
    }

    @Override
    public void buildContent(LayoutTable root, LayoutTable table) {

        // Fall back to the registered config when assets were not loaded first
        if (editorConfig == null) {
            editorConfig = (EditorLayoutConfig) App.registry().get("screens.editorlayout.config");
        }

        // The layoutBuilder action runs before any widget is created.
        Action.Dispatcher.run(editorConfig.layoutBuilder);

        // A non-null done table selects the background-bar title row tinted with backgroundColor
        // and places the table directly below it; otherwise a plain title label is used.
        final LayoutTable done = screen.onDone();
        if (done != null) {
            title = new Label("[title]", (LabelStyle) App.registry().get("ui.title.style"));
            title.setFitting(NewFontRenderer.Fitting.FIT);
            close = createDefaultCloseButton();
            action = new LayoutTable();
            WidgetUtils.addBackgroundBar(root, skin, title, close, action, 82, Fonts.tint(Fonts.white, editorConfig.backgroundColor));
            table.e(done).d().f();
            table.aG();
        } else {
            // Here too, close and action are created, so callers can rely on both fields in either
            // branch.
            title = WidgetUtils.addTitleLabel(root, skin, "[title]", close = createDefaultCloseButton(), action = new LayoutTable());
        }

        // The contentBuilder hook runs both before and after the avatar row; by default it is
        // WidgetUtils::addWhiteDivider.
        Action.Dispatcher.accept(editorConfig.contentBuilder, table);

        avatar = new LayoutTable();
        table.e(avatar).c().f().l(20).v();

        Action.Dispatcher.accept(editorConfig.contentBuilder, table);
        table.aG();

        // The items table sits inside a container backed by fillColor, and that container is what
        // the scroll pane wraps.
        items = new LayoutTable();
        items.am().o(20).b(129f, 180f);
        LayoutTable tableContainer = new LayoutTable();
        tableContainer.e(items).d();
        tableContainer.a(Fonts.tint(Fonts.white, editorConfig.fillColor));
        scroll = new ScrollContainer(tableContainer);
        scroll.b(false, true);

        LayoutTable scrollContainer = new LayoutTable();
        scrollContainer.e(scroll).e(220f).c().f().t();

        empty = new LayoutTable();

        // Scroll and empty share one cell, and setEmptyState decides which of them is active.
        table.a(scroll, empty).e(220f).d().f();
        table.aG();

        // A select button supplied by the config takes priority; otherwise a text button with the
        // largeBoldGray style is made.
        select = editorConfig.selectButton != null ?
                editorConfig.selectButton :
                createTextButton("[select]", "largeBoldGray");
        // The purchase button uses PREMIUM currency, purchaseLabel and the configured spend style.
        purchase = new SpendButton(new SpendButton.SpendButtonConfig(Currency.CurrencyType.PREMIUM, Strings.purchaseLabel, 10, editorConfig.spendButtonStyle));

        LayoutTable header = screen.createHeader();

        // A non-null header replaces the select and purchase row, although purchase is still
        // created in both cases.
        if (header != null) {
            table.e(header).d().f().m(editorConfig.margin);
        } else {
            table.a(select, purchase).B(editorConfig.bottomPadding).e(editorConfig.gap).m(editorConfig.margin);
        }

        // The layout starts in the non-empty state.
        setEmptyState(false);
    }

    public void setScreen(EditorScreen<?, ?> screen) {
        this.screen = screen;
    }

    public void setEmptyState(boolean empty) {
        // The empty table and the scroll always get opposite flags.
        this.empty.a(empty);
        this.scroll.a(!empty);
    }

    public static class EditorLayoutConfig {
        public TextButton selectButton;
        public Action layoutBuilder;
        public Color backgroundColor = Color.CLEAR;
        public int margin = 45;
        public int gap = 90;
        public int titleSize = 24;
        public int buttonWidth = 150;
        public int bottomPadding = 300;
        public Task.FailureCallback<LayoutTable> contentBuilder = WidgetUtils::addWhiteDivider;
        public int topPadding = 45;
        public LabelStyle titleStyle = Fonts.LabelStyles.mediumDarkGrayLabel;
        public LabelStyle hintStyle = Fonts.LabelStyles.mediumBoldBlueLabel;
        public Color textColor = Fonts.skin.a("gray241");
        public Color fillColor = Color.WHITE;
        public TextButton.TextButtonStyle primaryButtonStyle = Fonts.TextButtonStyles.pinkLargeStyle;
        public TextButton.TextButtonStyle secondaryButtonStyle = Fonts.TextButtonStyles.largeBoldGrayStyle;
        public SpendButton.SpendButtonStyle spendButtonStyle = SpendButton.SpendButtonStyle.GREEN;
        public int rowHeight = 40;
        public LabelStyle bodyStyle = Fonts.LabelStyles.mediumGrayLabel;

        /**
         * Ignores the colour and returns a plain Button.
         */
        public Button createButton(Color color) {
            return new Button();
        }

        /**
         * Returns a table filled with gray241 at 0.75 alpha; the contentHidden flag is not read.
         */
        public LayoutTable createBackground(boolean contentHidden) {
            return new LayoutTable() {
                {
                    Color gray = Fonts.skin.a("gray241");
                    Drawable d = Fonts.skin.a("whiteFilled", new Color(gray.r, gray.g, gray.b, 0.75F));
                    a(d);
                    a(false);
                }
            };
        }

        public void loadAssets(AssetBundle bundle) {
        }
    }
}
