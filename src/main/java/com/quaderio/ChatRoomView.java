package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.assets.AssetBundle;

/**
 * The messages of a chat room, one a row, drawn by each message's renderer. While the view is on a
 * stage it adds the room's new messages as they arrive.
 */
public class ChatRoomView extends LayoutTable implements ChatLog.ChatLogListener {
    private final AppContext session;
    private final ChatRoom room;
    private final boolean newestFirst;

    /** The view draws with the renderers' own assets only. */
    public static void loadAssets(AssetBundle assets) {
    }

    public ChatRoomView(AppContext session, ChatRoom room, boolean newestFirst) {
        this.session = session;
        this.room = Preconditions.checkNotNull(room);
        this.newestFirst = newestFirst;
        rebuildRows();
    }

    private void rebuildRows() {
        clearChildren();
        final int size = room.size();
        for (int i = 0; i < size; i++) {
            addRow(room.getEntry(newestFirst ? size - 1 - i : i));
        }
    }

    private void addRow(ChatLog.ChatLogEntry entry) {
        add(entry.getRenderer().render(entry.getMessage())).expandX().fillX().row();
    }

    @Override
    public void onEntryAdded(ChatLog.ChatLogEntry entry) {
        if (newestFirst) {
            rebuildRows();
        } else {
            addRow(entry);
        }
    }

    @Override
    public void setStage(Stage stage) {
        final boolean wasOnStage = getStage() != null;
        super.setStage(stage);
        if (!wasOnStage && stage != null) {
            room.addObserver(this, this);
            rebuildRows();
        } else if (wasOnStage && stage == null) {
            room.removeObserver(this);
        }
    }
}
