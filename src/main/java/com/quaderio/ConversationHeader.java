/*
 * Shows one message thread as a row with the partner avatar, login, a shortened last-message
 * preview, a time and an unread badge. buildLayout creates the widgets once, and aI then rebinds
 * them from the current thread. aI runs again when the thread reports a new chat log entry, or
 * when the event bus delivers a ThreadChangedEvent or ConversationUpdatedEvent for the same
 * conversation id, which also replaces the held thread. Listeners are registered when the header
 * gets a stage and dropped when the stage is cleared or U runs, with the listening flag guarding
 * both steps. Tapping the row runs closeListener if one is set.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.messaging.MessageThread;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.user.User;
import com.quaderio.util.TimeUtils;

/**
 * Displays information about a {@link MessageThread}
 *
 */
public class ConversationHeader extends LayoutTable implements ChatLog.ChatLogListener {
    /**
     * Not final: the event listeners replace it when an update for the same conversation id
     * arrives, so later reads use the newest thread.
     */
    private MessageThread thread;
    private final InboxView.InboxViewConfig style;
    private Label previewLabel;
    private Label timeLabel;
    private LayoutTable unreadBadge;
    private Label unreadLabel;
    private Label loginLabel;
    private Task closeListener;
    private final Skin skin;
    private AvatarImage partnerInventoryView;
    /**
     * True while this header is registered with the thread and the event bus; it keeps
     * registration and removal from running twice.
     */
    private boolean listening;

    public ConversationHeader(MessageThread thread, Skin skin, InboxView.InboxViewConfig style) {
        this.style = style;
        // buildLayout reads the thread, so a null thread fails here before any layout is built.
        if (thread == null) {
            throw new NullPointerException("Thread cannot be null");
        }
        this.thread = thread;
        this.skin = skin;
        buildLayout();
    }

    /**
     * Releases the partner inventory view. Called manually; {@link #U()} does not do this.
     */
    public void disposeInventory() {
        if (partnerInventoryView != null) {
            partnerInventoryView.refresh();
        }
    }

    @Override
    public void onEntryAdded(ChatLog.ChatLogEntry entry) {
        // A new entry can change the preview, the time and the unread count, so the whole row is
        // rebound.
        aI();
    }

    @Override
    public void U() {
        super.U();
        unregisterListeners();
    }

    @Override
    public void a(Stage stage) {
        super.a(stage);
        // Attaching to a stage starts listening and detaching stops it, so a header that is out of
        // the scene stops reacting to thread events.
        if (stage != null) {
            registerListeners();
        } else {
            unregisterListeners();
        }
    }

    @Override
    public void aI() {
        // Keep the avatar in sync with the partner inventory
        if (partnerInventoryView != null) {
            partnerInventoryView.setServerInventory(thread.trimToCap().partnerInventory);
        }

        loginLabel.setText(thread.trimToCap().partnerLogin);
        // Shorten the preview text
        previewLabel.setText(TextFormatter.truncate(thread.trimToCap().getLastMessageText(), 30));

        // When the thread has no timestamp, the time label keeps its previous text.
        if (thread.trimToCap().timestamp != null) {
            timeLabel.setText(TimeUtils.TimeStyle.HUMAN_TIMESTAMP.format(thread.trimToCap().timestamp.millis));
        }

        // The value from compact() is shown as the unread count: 0 or less hides the badge, and 3
        // shows the badge with "3".
        final int unreadCount = thread.compact();
        final boolean unread = unreadCount > 0;
        unreadBadge.a(unread);
        if (unread) {
            unreadLabel.setText(String.valueOf(unreadCount));
        }
    }

    private void buildLayout() {
        // Build
        am().e().f();

        // Avatar column
        e(new LayoutTable() {
            {
                AvatarImage.Options options = new AvatarImage.Options(110, 160);

                // Fall back to the partner's user inventory when the thread has none
                ServerInventory inventory = thread.trimToCap().partnerInventory;
                if (inventory == null && thread.trimToCap().partnerId != null) {
                    User user = App.getModules().findUser(thread.trimToCap().partnerId);
                    if (user != null) {
                        inventory = user.getInventory();
                    }
                }

                if (inventory != null) {
                    partnerInventoryView = new AvatarImage(inventory, options);
                    partnerInventoryView.setSuspended(true);
                    e(WidgetUtils.wrapActor(partnerInventoryView)).n(style.cellSpacing).m(style.footerSpacing);
                } else {
                    // With no inventory from either the thread or the partner's user, a
                    // fixed-width empty cell keeps the other columns in place.
                    ae().B(140);
                }
            }
        });

        // Meat column
        e(new LayoutTable() {
            {
                d(24, 0, 24, 0);
                loginLabel = new Label(style.headerStyle);

                previewLabel = new Label(style.footerStyle);
                // With markup off, the message text is shown literally and not read as formatting.
                previewLabel.setMarkupEnabled(false);
                previewLabel.setWrap(true);

                e(loginLabel).d().t().w(6);
                aG();
                e(previewLabel).c().w().g().r(style.titleSpacing);
            }
        }).d().g();

        // Right column
        e(new LayoutTable() {
            {
                d(30, 0, 0, 30);

                e(timeLabel = new Label(style.badgeStyle)).d().u().B(1);
                timeLabel.setAlign(TextAlign.RIGHT);
                aG();

                e(unreadBadge = new LayoutTable() {
                    {
                        e(new Image("ui/messaging/unread.png")).w(9);
                        // "X" is only initial text; aI writes the real count whenever the badge is
                        // shown.
                        e(unreadLabel = new Label("X", style.lockStyle)).d().u();
                    }
                }).c().u().w();
            }
        }).e().t().w().B(120);


        // Bind
        aI();

        // Enable interaction
        a(Touchable.enabled);

        // closeListener is checked at click time, so a listener set after construction still takes
        // effect.
        b(new ClickListener() {
            @Override
            public void a() {
                if (closeListener != null) {
                    closeListener.execute();
                }
            }
        });
    }

    private EventListener<MessagingManager.ConversationUpdatedEvent> conversationUpdateListener() {
        return event -> {
            final MessageThread updatedThread = event.thread;
            // Matching on conversation id instead of object identity lets a new thread object for
            // the same conversation replace the held one; events for other conversations are
            // ignored.
            if (updatedThread.trimToCap().conversationId.equals(thread.trimToCap().conversationId)) {
                // Bring changes over
                thread = updatedThread;
                aI();
            }
        };
    }

    /**
     * Same rule as conversationUpdateListener, applied to ThreadChangedEvent: a matching thread
     * replaces the held one and the row is rebound.
     */
    private EventListener<MessagingManager.ThreadChangedEvent> threadChangeListener() {
        return event -> {
            MessageThread updatedThread = event.thread;
            if (updatedThread.trimToCap().conversationId.equals(thread.trimToCap().conversationId)) {
                // Bring the changes over
                thread = updatedThread;
                aI();
            }
        };
    }

    private void registerListeners() {
        if (!listening) {
            // The thread itself drives onEntryAdded, while the bus supplies replacement threads.
            thread.register(this);
            App.getEventBus().register(this, MessagingManager.ThreadChangedEvent.class, threadChangeListener());
            App.getEventBus().register(this, MessagingManager.ConversationUpdatedEvent.class, conversationUpdateListener());

            listening = true;
        }
    }

    private void unregisterListeners() {
        if (listening) {
            thread.removeObserver(this);
            // Both bus listeners were registered with this as owner, so one unregister call
            // removes them together.
            App.getEventBus().unregister(this);

            listening = false;
        }
    }
}
