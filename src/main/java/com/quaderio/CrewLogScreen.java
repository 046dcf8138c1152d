package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.raids.RaidLogEntry;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

/**
 * The crew's log tab: once built it asks for the crew's log (RaidLogController), and lists the
 * entries of the reply in the order the server gives them, or the crew's empty text when there are
 * none or the request failed.
 */
public class CrewLogScreen extends ScreenPresenter<CrewLogScreen.CrewLogLayout> {
    private final String crewId;

    public CrewLogScreen(LayoutScreen<?> screen, String crewId) {
        super(new CrewLogLayout(), screen);
        this.crewId = crewId;
    }

    @Override
    public void initLayout() {
        App.getManager(RaidLogController.class).requestRaidLog(crewId);
    }

    @ScreenAnnotations.ThreadedCall(listener = RaidLogController.RaidLogEvent.class)
    private void onLogReceived(RaidLogController.RaidLogEvent event) {
        // The event names the crew the log was asked for.
        if (crewId.equals(event.raidId)) {
            view.setEntries(event.logs);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = RaidLogController.RaidLogFailedEvent.class)
    private void onLogFailed() {
        view.setEntries(new Array<RaidLogEntry>());
    }

    /** A scrolling list of log entries: each its title over its description. */
    public static class CrewLogLayout extends BaseLayout {
        private final LayoutTable list = new LayoutTable();

        @Override
        public void buildContent(LayoutTable parent, LayoutTable content) {
            content.add(new ScrollContainer<>(list)).expand().fill();
        }

        void setEntries(Array<RaidLogEntry> logs) {
            list.clear();
            if (logs.size == 0) {
                list.add(new Label(Strings.crewEmptyText, SkinAssets.LabelStyles.mediumBoldBlueLabel)).expand().center();
                return;
            }
            for (RaidLogEntry entry : logs) {
                list.add(new Label(entry.title != null ? entry.title : "", SkinAssets.LabelStyles.mediumBoldGrayLabel)).expandX().left().pad(12, 20, 0, 20);
                list.row();
                list.add(new Label(entry.description != null ? entry.description : "", SkinAssets.LabelStyles.smallGrayLabel)).expandX().left().pad(0, 20, 12, 20);
                list.row();
            }
        }
    }
}
