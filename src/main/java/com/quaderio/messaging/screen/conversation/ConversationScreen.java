/*
 * Shows one conversation with a partner, opened either from an existing MessageThread or from a
 * User who may not have a thread yet. The thread field can stay null until the message manager
 * reports a thread for the partner's login. setThread keeps listener registration in step: the old
 * thread loses this listener, and a new one gets it only while the screen is shown. onShow sets
 * the title, fills the list, requests messages and registers the listener. onHide removes the
 * listener and clears the thread, and the event handlers adopt or refresh a thread as the manager
 * reports changes.
 */
package com.quaderio.messaging.screen.conversation;

import com.quaderio.AppContext;
import com.quaderio.ConversationLayout;
import com.quaderio.FriendEvents;
import com.quaderio.MessageManager;
import com.quaderio.Messages;
import com.quaderio.PopupFilter;
import com.quaderio.UserStore;
import com.quaderio.friends.screen.report.ReportUserScreen;
import com.quaderio.messaging.MessageThread;
import com.quaderio.messaging.screen.widgets.ConversationInput;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.user.User;
import com.quaderio.util.Direction;
import com.quaderio.vw.popups.PopupDisplaySystem;

/**
 * A screen for showing an active conversation thread.
 */
@ScreenAnnotations.HideHud
@ScreenAnnotations.FullScreen
@ScreenAnnotations.AdjustForKeyboard
public class ConversationScreen extends LayoutScreen<ConversationLayout> implements Messages.Listener, ConversationInput.Listener {
    private final AppContext services;
    private MessageThread thread;
    private final User user;
    private final MessageManager messageManager;
    private final String partnerLogin;
    private final String partnerId;

    @Deprecated
    public ConversationScreen(AppContext services, MessageThread thread) {
        this(services, null, thread);
    }

    @Deprecated
    public ConversationScreen(AppContext services, User user) {
        this(services, user, null);
    }

    @Deprecated
    private ConversationScreen(AppContext services, User user, MessageThread thread) {
        this(services, user, thread, false);
    }

    public ConversationScreen(AppContext services, User user, MessageThread thread, boolean fromAlliance) {
        super(new ConversationLayout((ConversationLayout.Config) services.getConfigs().get("screens.conversation"), fromAlliance));

        this.services = services;
        this.user = user;
        // setThread runs before messageManager is assigned, which works because setThread only
        // touches listeners.
        setThread(thread);
        messageManager = services.getService(MessageManager.class);

        // The check comes after super() and setThread, so a screen with neither a user nor a
        // thread throws before any partner field is set.
        if (thread == null && user == null) {
            throw new IllegalArgumentException("Requires at least a user or thread");
        }

        if (thread == null) {
            // The user's thread is looked up by id; it may be null, and then sends go by login
            // until a thread appears.
            setThread(messageManager.getThreadByUserId(user.userId));
            partnerLogin = user.getLogin();
            partnerId = user.userId;
        } else {
            // With a thread given, the partner comes from the thread's info, and user may be null.
            partnerLogin = this.thread.getInfo().partnerLogin;
            partnerId = this.thread.getInfo().partnerId;
        }
    }

    @Override
    @ScreenAnnotations.ButtonClick(name = "close")
    public void close() {
        super.close();
    }

    @Override
    public void onShow() {
        super.onShow();
        loadConversation();
        reloadThread();
        refreshThread();
        if (thread != null) {
            // Removing before adding keeps a single registration, even when setThread has already
            // added this listener.
            thread.removeListener(this);
            thread.addListener(this);
        }
    }

    @Override
    public void onMessage(Messages.Entry i) {
        // Each incoming entry is appended and the list scrolls so the newest message is visible.
        layout.list.add(i);
        layout.list.scrollToEnd();
        refreshThread();
    }

    @Override
    public void onStart() {
        if (thread == null && partnerLogin != null) {
            // The title falls back to the stored login while no thread exists.
            layout.setTitle(partnerLogin);
        }
    }

    @Override
    public void onSend(String message) {
        if (thread == null) {
            // With no thread, the message goes by login; the resulting ThreadCreated event lets
            // onThreadCreated adopt the thread.
            messageManager.sendToLogin(partnerLogin, message);
        } else {
            messageManager.sendToThread(thread, message);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        showPopups();
        if (thread != null) {
            thread.removeListener(this);
            // The thread is cleared on hide, so a later onShow takes the login path until a
            // ThreadCreated or ThreadChanged event sets a thread again.
            thread = null;
        }
    }

    private void showPopups() {
        // Two filters are posted in order, first for this partner's login and then for a null
        // login, which is the filter left in place.
        services.getEventBus().post(new PopupDisplaySystem.SetFilter(PopupFilter.forLogin(getPartnerLogin())));
        services.getEventBus().post(new PopupDisplaySystem.SetFilter(PopupFilter.forLogin((String) null)));
    }

    @ScreenAnnotations.ButtonClick(name = "friend")
    private void onFriendClicked() {
        services.getEventBus().post(new FriendEvents.FriendRequest(getPartnerUser(), false));
    }

    @ScreenAnnotations.ButtonClick(name = "report")
    private void onReportClicked() {
        final User partner = getPartnerUser();

        // Nothing opens when no partner can be resolved. A completed report also closes this
        // conversation, while cancelling leaves it open.
        if (partner != null) {
            final ReportUserScreen report = new ReportUserScreen(partner, new ReportUserScreen.ReportListener() {
                @Override
                public void onReported() {
                    close();
                }

                @Override
                public void onCancelled() {
                }
            });
            WidgetUtils.showScreen(report, Direction.UP);
        }
    }

    private void loadConversation() {
        if (thread == null) {
            layout.setTitle(partnerLogin);
        } else {
            layout.setTitle(thread.getInfo().partnerLogin);
            populateList();
        }
        layout.input.setListener(this);
    }

    private String getPartnerLogin() {
        if(thread != null){
            return thread.getInfo().partnerLogin;
        }
        return partnerLogin;
    }

    private User getPartnerUser() {
        // Resolution order: the thread's partner when it has a partner id, then the user given at
        // construction, then a store lookup by login.
        if (thread != null && thread.getInfo() != null && thread.getInfo().partnerId != null) {
            return thread.getInfo().getPartner();
        } else if (user != null) {
            return user;
        }

        return services.getService(UserStore.class).findByLogin(getPartnerLogin());
    }

    private void refreshThread() {
        if (thread != null) {
            thread.refresh();
        }
    }

    @ScreenAnnotations.EventHandler(type = MessageManager.ThreadChanged.class)
    private void onThreadChanged(MessageManager.ThreadChanged event) {
        // A thread is adopted only when none is held and the event's partner login matches ours;
        // otherwise the event only refreshes.
        if (thread == null && partnerLogin != null && partnerLogin.equals(event.thread.getInfo().partnerLogin)) {
            setThread(event.thread);
            populateList();
        }
        if(thread != null) {
            thread.refresh();
        }
        // The list is refreshed on every ThreadChanged event, even one for another conversation.
        layout.list.refresh();
    }

    @ScreenAnnotations.EventHandler(type = MessageManager.ConversationClosed.class)
    private void onConversationClosed() {
        close();
    }

    private void setThread(MessageThread thread) {
        if (this.thread != null) {
            // The outgoing thread always loses this listener, so a replaced thread stops calling
            // onMessage.
            this.thread.removeListener(this);
        }
        this.thread = thread;
        if (thread != null && isShown()) {
            // When the screen is not shown, onShow registers the listener later.
            thread.addListener(this);
        }
    }

    @ScreenAnnotations.EventHandler(type = MessageManager.MessagesUpdated.class)
    private void onMessagesUpdated(MessageManager.MessagesUpdated e) {
        if (e.thread.equals(thread)) {
            reloadThread();
        }
    }

    @ScreenAnnotations.EventHandler(type = MessageManager.ThreadCreated.class)
    private void onThreadCreated(MessageManager.ThreadCreated e) {
        if (thread == null) {
            // Any ThreadCreated event triggers a lookup by login; populateList then rebuilds
            // whichever thread is held.
            setThread(messageManager.getThreadByLogin(partnerLogin));
        }
        populateList();
        refreshThread();
    }

    /**
     * Clears the list and adds the thread's messages, so each call shows the thread's full
     * contents once.
     */
    private void populateList() {
        if (thread != null) {
            layout.list.clear();
            int count = thread.size();
            for (int i = 0; i < count; i++) {
                layout.list.add(thread.get(i));
            }
            layout.list.scrollToEnd();
        }
    }

    private void reloadThread() {
        if (thread == null) {
            // Without a thread, messages are requested by partner login; with one, they are
            // requested for that thread.
            messageManager.requestMessages(partnerLogin);
        } else {
            messageManager.requestThreadMessages(thread);
        }
    }
}
