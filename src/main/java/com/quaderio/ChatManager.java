/*
 * Keeps one ChatChannel per channel id plus the current ChatSettings, and routes push messages to
 * them. Topics starting with "chat.settings" replace the settings, and other "chat." topics become
 * a message for an already known channel. Both paths, like the HTTP settings fetch started by
 * UserDataChangedEvent, apply their result on the main thread, and every settings change posts
 * SettingsUpdated. The map is guarded by lock because push handlers may run on any thread.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.chat.v2.ChatSettings;
import com.quaderio.chat.v2.api.ChatMessageObject;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.user.User;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ChatManager extends ManagedListener {
    public static class SettingsUpdated extends Event {
        private final ChatSettings settings;

        public SettingsUpdated(ChatSettings settings) {
            this.settings = settings;
        }
    }

    private final Map<String, ChatChannel> channels = new HashMap<>();
    private final Object lock = new Object();
    private ChatSettings settings;

    public ChatManager(App app) {
        super(app);
    }

    /**
     * The channel is created on first request, and later calls with the same id return the same
     * instance until logout clears the map.
     */
    public ChatChannel channel(String channelId) {
        synchronized (lock) {
            ChatChannel c = channels.get(channelId);
            if (c == null) {
                channels.put(channelId, c = new ChatChannel(app, channelId));
            }
            return c;
        }
    }

    public ChatSettings getSettings() {
        return settings;
    }

    public ChatMessageObject createWelcomeMessage() {
        // The verify notice is added whenever settings are not loaded yet or require verification,
        // so it appears before the first fetch completes.
        final String message = String.format("%s\n%s\n%s\n%s", Strings.CHAT_INTRO_1, Strings.CHAT_INTRO_2, Strings.CHAT_INTRO_3, (settings == null || settings.isVerify()) ? Strings.CHAT_VERIFY_NOTICE + "\n" : "");

        // The message has a null user and timestamp 0, so ChatMessageCell renders it as plain text
        // with no name.
        return new ChatMessageObject(ChatMessageObject.ChatMessageType.ZONE_COMPLETE, null, 0, message, null, null, 0);
    }

    public boolean canUseChat() {
        final User user = App.getModules().getCurrentUser();
        // Settings must be loaded first because they are read immediately. The result is true only
        // when verification is on and the user has no session token, has no party data, and is not
        // an artist, moderator or admin.
        return settings.isVerify() && !AppUtils.hasSessionToken() && !AppUtils.hasPartyData() && !user.getType().equalsIgnoreCase("artist") && !user.getType().equalsIgnoreCase("moderator") && !user.isAdminUser();
    }

    @Override
    public void onDispose() {
        super.onDispose();
        app.findManager(DebugMenu.class).unsubscribe("chat.settings");
    }

    @Override
    protected void onStart() {
        app.findManager(DebugMenu.class).subscribe("chat.settings");
    }

    @ScreenAnnotations.ThreadedCall(listener = UserDataChangedEvent.class)
    private void onStartup(UserDataChangedEvent event) {
        fetchSettings();
    }

    @ScreenAnnotations.ThreadedCall(listener = PushEvents.Message.class, thread = ThreadUtils.ThreadPreference.ANY)
    private void onChatEvent(PushEvents.Message event) {
        // This check must come first because "chat.settings" also starts with "chat.".
        if (event.topic.startsWith("chat.settings")) {
            onSettingsEvent(event);
        } else if (event.topic.startsWith("chat.")) {
            onChannelEvent(event);
        }
    }

    private void onSettingsEvent(PushEvents.Message event) {
        ThreadUtils.runOnMainThread(() -> {
            log.verboseFormat("Received chat settings update, settings=%s", event.data);
            try {
                settings = JsonCodecs.checkSerializable(ChatSettings.class, event.data);
                log.verboseFormat("Successfully updated chat settings %b", settings.isVerify());
                app.getEvents().post(new SettingsUpdated(settings));
            } catch (IOException e) {
                log.errorFormat("Unable to parse chat settings, skip chat update %s", e);
                AppUtils.logNonFatal(e);
            }
        });
    }

    private void onChannelEvent(PushEvents.Message event) {
        // Drops the 5-character "chat." prefix; "chat.lobby.locale.en" gives "lobby.locale.en" and
        // then "lobby".
        String channelId = event.topic.substring(5);
        if (channelId.contains(".locale.")) {
            channelId = channelId.substring(0, channelId.indexOf(".locale."));
        }

        final ChatChannel c;
        synchronized (lock) {
            c = channels.get(channelId);
        }

        // Only channels already created through channel() receive pushed messages; unknown ids are
        // just logged.
        if (c != null) {
            log.verboseFormat("Received chat update, id=%s data=%s", channelId, event.data);
            try {
                final ChatMessageObject message = JsonCodecs.checkSerializable(ChatMessageObject.class, event.data);
                log.verboseFormat("Adding message=%s", message);
                // Parsing happens on the push thread, and the insert on the main thread.
                ThreadUtils.runOnMainThread(() -> c.addMessages(Arrays.asList(message)));
            } catch (IOException e) {
                log.errorFormat("Unable to parse message, %s", e);
                AppUtils.logNonFatal(e);
            }
        } else {
            log.warningFormat("Received a chat broadcast for an ID that is unknown, id=%s", channelId);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = DanceData.class)
    private void onLogout() {
        synchronized (lock) {
            // Channels held elsewhere keep working, but they no longer receive pushed messages,
            // and a later channel() call creates a new instance.
            channels.clear();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = DebugMenu.SubscriptionsRestored.class)
    private void onSubscriptionsRestored(DebugMenu.SubscriptionsRestored event) {
        for (String listener : event.getTopics()) {
            // Each restored topic loses its "chat." prefix, and the channel, created if needed,
            // reloads its history.
            channel(listener.substring(5)).fetchMessages();
        }
    }

    private void fetchSettings() {
        // Unlike the message requests, this one is built without withAuth.
        final okhttp3.Request req = new RequestBuilder(app).url("api/chat/settings").build();
        app.findManager(CachingApiClient.class).execute(req, response -> {
            if (response.isSuccessful()) {
                final ChatSettings settings = JsonCodecs.checkSerializable(ChatSettings.class, response.body().string());
                ThreadUtils.runOnMainThread(() -> {
                    this.settings = settings;
                    app.getEvents().post(new SettingsUpdated(this.settings));
                });
                return true;
            } else {
                log.errorFormat("Unexpected server response, code=%d", response.code());
                return false;
            }
        });
    }
}
