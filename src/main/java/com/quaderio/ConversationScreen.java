/*
 * Builds the chat screen: load registers four button textures, and buildContent later turns them
 * into drawables for a friend button and a report button. A ConversationConfig, fetched from the
 * app configs under "screens.conversation", supplies the styles and hooks that shape the header,
 * the input row and the message list. The header gets a title label with a close button and the
 * factory-wrapped friend button. The content gets an input row above a MessageListView, which is
 * refreshed once it has been placed.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.messaging.screen.widgets.ConversationInput;
import com.quaderio.ui.util.WidgetUtils;

/**
 * A Screen for the chat experience
 *
 */
public class ConversationScreen extends BaseDetailScreen {
    /**
     * Styling and layout hooks for the conversation screen; buildContent reads the hooks through
     * Task.Functions.accept, and the defaults give the layout described at layoutButtons.
     */
    public static class ConversationConfig {
        public LabelStyle createLabelStyle() {
            return new LabelStyle(SkinAssets.Fonts.mediumItalicFont, SkinAssets.Colors.grayColor);
        }

        public void configureHeader(LayoutTable header) {
            header.setBackground(SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray241Color));
        }

        public Task.Consumer1<LayoutTable> onTitleReady;
        public Task.Consumer1<LayoutTable> onBottomReady;
        /**
         * By default the friend button gets 8 px padding above and below, then the report button
         * gets 8 px below, before buildContent adds the input to the same row.
         */
        public Task.Consumer3<LayoutTable, Actor, Actor> layoutButtons=(t,f,rb)-> {t.add(f).padTop(8).padBottom(8); t.add(rb).padBottom(8);};
        public Task.Function1<Actor, Actor> buttonFactory = it -> null;
        public Color titleColor = SkinAssets.Colors.whiteColor;
        public LabelStyle titleStyle = SkinAssets.LabelStyles.mediumGrayLabel;
        public Color subtitleColor = SkinAssets.Colors.whiteColor;
        public LabelStyle subtitleStyle = SkinAssets.LabelStyles.mediumGrayLabel;
        public Task.Consumer1<Label> labelCallback = null;
        public ConversationInput.Style inputStyle = ConversationInput.Style.FLAT;
        public LabelStyle bodyStyle = SkinAssets.LabelStyles.smallBoldGrayLabel;
        public Color dividerColor = SkinAssets.Colors.blueColor;
        public int maxWidth = 600;
    }

    MessageListView list;
    ConversationInput input;
    Actor close;
    Button friend, report;
    private Label title;
    private boolean fullscreen;
    /**
     * The entry is cast when the screen is constructed, so a config of a different type stored
     * under "screens.conversation" fails at that point.
     */
    private ConversationScreen.ConversationConfig config = (ConversationScreen.ConversationConfig) App.getConfigs().get("screens.conversation");

    @Override
    public void load(AssetBundle assets) {
        // The same four paths are read back in buildContent through SkinAssets.loadDrawable, so
        // these two lists must stay in step.
        assets.add(Texture.class, "ui/chat/messagesReportNormal.png", new TextureLoader());
        assets.add(Texture.class, "ui/chat/messagesReportSelected.png", new TextureLoader());
        assets.add(Texture.class, "ui/chat/messagesSmilesButtonNormal.png", new TextureLoader());
        assets.add(Texture.class, "ui/chat/messagesSmilesButtonPressed.png", new TextureLoader());
    }

    @Override
    public int getLayerIndex() {
        // A fullscreen chat takes layer 0; otherwise it sits on layer 1.
        return fullscreen ? 0 : 1;
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable content) {
        friend = new Button(SkinAssets.loadDrawable("ui/chat/messagesSmilesButtonNormal.png"), SkinAssets.loadDrawable("ui/chat/messagesSmilesButtonPressed.png"));
        report = new Button(SkinAssets.loadDrawable("ui/chat/messagesReportNormal.png"), SkinAssets.loadDrawable("ui/chat/messagesReportSelected.png"));
        // The factory's result, not friend itself, is what goes into the title bar and is hidden
        // in fullscreen mode.
        Actor b = config.buttonFactory.apply(friend);
        b.setVisible(!fullscreen);
        // The close button is created inline and kept in close while the title label is built.
        title = WidgetUtils.addTitleLabel(header, skin, "", close = createDefaultCloseButton(), b);
        Task.Functions.accept(config.onTitleReady, header);
        // The title's override colour comes from dividerColor, not from titleColor.
        title.setOverrideColor(config.dividerColor);
        list = new MessageListView(skin, config);
        input = new ConversationInput(config.inputStyle);
        // The outer table is styled by configureHeader. Its inner table holds the buttons placed
        // by layoutButtons and the input, which expands to take the remaining space. onBottomReady
        // may then append more to the outer table.
        content.add(new Table() {{
            config.configureHeader(this);
            add(new Table() {{
                Task.Functions.accept(config.layoutButtons, this, friend, report);
                add(input.getRoot()).expand().fill();
            }}).expand().fill();
            Task.Functions.accept(config.onBottomReady, this);
        }}).expand().grow().row();
        content.endRow();
        // The message list goes in the row after the input table.
        content.add(list.getView()).row().expandX().grow();
        // Refresh comes last, once the list view has been placed in the content table.
        list.refresh();
    }

}
