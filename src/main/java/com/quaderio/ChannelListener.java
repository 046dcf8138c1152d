/*
 * Follows the realtime topic "channel." plus the channel id. The constructor counts one
 * subscription with the session's ChannelSubscriptionManager, and dispose releases it. Each
 * message on that topic whose "class" is "channelUpdated" becomes a ChannelUpdatedEvent, carrying
 * a newly loaded Party or null.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.parties.models.Party;
import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * Follows one channel's realtime topic while it is registered on the event bus, and posts a
 * {@link ChannelUpdatedEvent} when the channel's party changes.
 */
public class ChannelListener implements Disposable {
    private final AppContext session;
    private final String channelId;
    private final String topic;

    public ChannelListener(AppContext session, String channelId) {
        this.session = Preconditions.checkNotNull(session);
        this.channelId = Preconditions.checkNotNull(channelId);
        // Built once, so subscribe, the topic filter and unsubscribe all use the same string.
        this.topic = "channel." + channelId;
        final ChannelSubscriptionManager subscriptions = session.get(ChannelSubscriptionManager.class);
        // If the session has no manager, nothing is subscribed, and dispose skips unsubscribing
        // the same way.
        if (subscriptions != null) {
            subscriptions.subscribe(topic);
        }
    }

    public String getChannelId() {
        return channelId;
    }

    @SuppressWarnings("unchecked")
    @ScreenAnnotations.Subscribe(event = RealtimeEvents.MessageReceived.class)
    private void onMessage(RealtimeEvents.MessageReceived message) {
        // Messages for other topics are dropped before the payload is parsed.
        if (!topic.equals(message.topic)) {
            return;
        }
        final ObjectMap<String, Object> data = (ObjectMap<String, Object>) new JsonReader().parse(message.payload);
        if (!"channelUpdated".equals(data.b("class"))) {
            return;
        }
        final Object partyData = data.b("party");
        Party party = null;
        // A missing or non-map "party" leaves party null, so the event reports that the channel
        // shows no party.
        if (partyData instanceof ObjectMap) {
            party = new Party(session);
            party.load((ObjectMap<String, Object>) partyData);
        }
        App.getEventBus().post(new ChannelUpdatedEvent(channelId, party));
    }

    @Override
    public void dispose() {
        // Unregisters first so that no more messages are handled during the unsubscribe.
        App.getEventBus().unregister(this);
        final ChannelSubscriptionManager subscriptions = session.get(ChannelSubscriptionManager.class);
        if (subscriptions != null) {
            subscriptions.unsubscribe(topic);
        }
    }
}
