/*
 * Shows the current crew's chat. The constructor takes the chat log from the crew's
 * StatStoreHolder. buildContent places an input row above a scroll container, and createScrollPane
 * creates chatTable inside it. onShow and onThreadUpdated both rebuild the whole list from thread
 * using the shared chatTableConfig, so they rely on buildContent having created chatTable first.
 * The notification widgets are created lazily, once, either by buildContent or by
 * getChatNotification.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.Crew;
import com.quaderio.font.LabelStyle;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.NotificationDot;

public class CrewChatLayout extends BaseLayout {
    /**
     * Looked up by string key when the layout is constructed. The fields below depend on it.
     */
    private final CrewChatLayoutConfig layoutConfig = Preconditions.checkNotNull(App.getStrings().get("screens.crew.chat.layout.config"));

    private final Crew crew;

    /**
     * The log that every rebuild of the list reads.
     */
    ChatLog thread;

    private FlagWidget crewFlag;
    NotificationDot logNotification;

    Actor topRightActor;

    private Table crewChatTable;

    private ScrollContainer scroll;

    CrewChatBuilder.ChatInputWidgets inputTable;

    public TextField messageField;

    public Button sendButton;

    /**
     * The tint color comes from the config and is used as the row background in chatTableConfig.
     */
    private final Drawable altColor = Fonts.tint(Fonts.white, layoutConfig.color);

    /**
     * Field initializers run in declaration order, so layoutConfig and altColor are already set
     * here. Rows are 300 high, and the divider follows the config's showDivider.
     */
    private final CrewChatBuilder.ChatTableConfig chatTableConfig = new CrewChatBuilder.ChatTableConfig().setBackground(altColor).setHighlighted(layoutConfig.showDivider).setCallback(createDefaultCallback()).setRowHeight(300).setLabelStyle(layoutConfig.labelStyle);

    Cell<?> chatCell;

    private Table chatTable;

    private Table chatNotification;

    public CrewChatLayout()

    {
        // The chat log is the store of the current crew's StatStoreHolder.
        this.crew = App.getManager(CrewStore.class).getCrew();
        final StatStoreHolder holder = this.crew.get(StatStoreHolder.class);
        this.thread = holder.store;
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        // These textures are registered in the bundle together with the base layout's assets.
        bundle.add(Texture.class, "ui/crews/raidLogUp.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/raidLogDown.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/textFieldBg.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/adminIndicator.png", new TextureLoader());
        AvatarSlot.preloadAssets(bundle);
    }

    /**
     * Rebuilds the list from the full thread instead of adding only newEntry. chatTable must
     * already exist, so buildContent must have run first.
     */
    public void onThreadUpdated(ChatLog.ChatLogEntry newEntry) {
        chatTable.a();
        CrewChatBuilder.buildChatList(chatTable, thread, chatTableConfig);
    }

    @Override
    public void dispose() {
        super.dispose();
        // The field is set to null after disposing, so a second dispose call skips the flag.
        if (crewFlag != null) {
            crewFlag.dispose();
            crewFlag = null;
        }
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable t) {
        // Called before the scroll pane is built, so the notifications exist once the content
        // does.
        initNotifications();
        // This call also creates chatTable, which the later rebuilds use.
        scroll = createScrollPane();

        // add the input widgets
        final Table inputTableWrapper = new Table();
        inputTable = CrewChatBuilder.buildInputTable(inputTableWrapper, layoutConfig.inputStyle);
        messageField = inputTable.inputField;
        // Kept as public fields so other code can reach the message field and the send button.
        messageField.b(140);

        sendButton = inputTable.sendButton;

        // add the content to the crew chat
        final Table contentRow = new Table();
        contentRow.e(scroll).c().g().w();

        // add the input row above the chat content
        t.e(inputTableWrapper).d().f();
        t.aG();
        // The divider between the input row and the chat follows the same config flag as the row
        // dividers.
        if (layoutConfig.showDivider) {
            WidgetUtils.addWhiteDivider(t);
        }
        t.e(contentRow).c().f();
    }

    @Override
    public void onShow() {
        chatTable.a();
        onLayoutReset();
        // Each show rebuilds the list, so entries added while hidden appear.
        CrewChatBuilder.buildChatList(chatTable, thread, chatTableConfig);
    }

    Actor getChatNotification() {
        // Lazy creation lets this be called before buildContent.
        initNotifications();
        return chatNotification;
    }

    private void buildChatTable(LayoutTable wrapperList) {
        wrapperList.e(chatTable = new Table()).d().g().v();

        CrewChatBuilder.buildChatList(chatTable, thread, chatTableConfig);
    }

    private void initNotifications() {
        // The null check makes the notifications get created only once.
        if (chatNotification == null) {
            logNotification = new NotificationDot();

            chatNotification = new Table();
            chatNotification.e(logNotification).c().w().u().a(10f, 0f, 0f, 10f);

            onLayoutReset();
        }
    }

    private void onLayoutReset() {
    }

    private ScrollContainer createScrollPane() {
        // crewChatTable and wrapperList are the same table, and chatTable is nested inside it.
        final Table wrapperList = crewChatTable = new Table();
        buildChatTable(wrapperList);

        final Table wrapper = new Table();
        
        wrapper.a(Touchable.enabled);
        // The cell is kept so its layout can be changed later.
        this.chatCell = wrapper.e(wrapperList).d().f().w();

        wrapper.a((Actor.a) () -> {
            final Stage s = wrapper.E();
            if (s != null) {
                s.b((Actor) null);
            }
        });

        // The scroll container wraps the whole wrapper, so the chat list scrolls inside it.
        final ScrollContainer s = new ScrollContainer(wrapper);
        s.b(true, false);
        s.a(skin.d("scrollShadow"));
        s.b(Fonts.scrollBar);

        return s;
    }

    private Task createDefaultCallback() {
        return null;
    }

    /**
     * Defaults for the object read from the "screens.crew.chat.layout.config" key.
     */
    public static class CrewChatLayoutConfig {
        public Color color = Fonts.Colors.gray247Color;
        public boolean showDivider = true;
        public TextField.TextFieldStyle inputStyle = Fonts.TextFieldStyles.defaultStyle;
        public LabelStyle labelStyle = Fonts.LabelStyles.mediumBoldGrayLabel;
    }
}
