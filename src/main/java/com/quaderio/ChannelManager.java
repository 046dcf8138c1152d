/*
 * Keeps joined channels by name and routes incoming channelSendMessage screen data to the
 * listeners of the matching channel. The constructor subscribes to the event bus. Leaving a
 * channel posts a leave network message before the channel is forgotten. Dispose and logout both
 * leave every channel.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.channels.net.ChannelLeaveMessage;

import java.util.Set;

/**
 * Handles the server and client comms for various channels
 */
public class ChannelManager implements Disposable {
    private final ObjectMap<String, Channel> channels = new ObjectMap<>();

    public interface ChannelListener {
        void onMessage(Channel channel, String type, ObjectMap<String, Object> data);
    }

    /**
     * Each Channel holds a back reference to its manager, so leave can post the network message
     * and update the manager's map.
     */
    public class Channel {
        public String name;
        ChannelManager manager;
        private boolean joined;
        private Set<ChannelListener> listeners;

        public void leave() {
            joined = false;
            listeners.clear();
            manager.leaveChannel(name);
            manager.channels.j(name);
            Log.info("Left channel " + name);
        }
    }

    public ChannelManager() {
        subscribe();
    }

    @Override
    public void dispose() {
        leaveAllChannels();
    }

    public void leaveAllChannels() {
        // The loop ends only once channels.size reaches zero, so it depends on each leave call
        // shrinking the map; the call after the loop runs on a map that is already empty.
        while (channels.size > 0) {
            channels.b(channels.g().next()).leave();
        }
        channels.a();

        Log.info("Left all channels");
    }

    @ScreenAnnotations.ThreadedCall(listener = InputLock.class)
    private void onLogout() {
        leaveAllChannels();
    }

    private EventListener<TypedScreenData> channelMessageHandler() {
        return (message) -> handleChannelMessage(message);
    }

    private void handleChannelMessage(TypedScreenData message) {
        // Other screen data types are ignored. The payload is nested: values carry channelId and
        // data, and that data holds type and a further data map that is passed to listeners.
        if (message.className.equals("channelSendMessage")) {
            final ObjectMap<String, Object> msg = message.values.g("data");
            final String channelId = message.values.i("channelId");
            final String type = msg.i("type");
            final ObjectMap<String, Object> data = msg.g("data");

            // A message missing channelId, type or inner data is logged and dropped before any
            // channel lookup.
            if (channelId == null) {
                Log.warn("Received channelSendMessage with no channelId");
                return;
            }

            if (type == null) {
                Log.warn("Received channelSendMessage with no type");
                return;
            }

            if (data == null) {
                Log.warn("Received channelSendMessage with no data");
                return;
            }

            Channel channel = channels.b(channelId);
            if (channel != null) {
                for (ChannelListener listener : channel.listeners) {
                    listener.onMessage(channel, type, data);
                }
            } else {
                Log.info("Received channelSendMessage, but we are not in channelId=" + channelId);
            }
        }
    }

    private void leaveChannel(String channelName) {
        final NetworkEvent networkEvent = new NetworkEvent(new ChannelLeaveMessage(channelName));
        App.getEventBus().post(networkEvent);
    }

    private void subscribe() {
        App.getEventBus().subscribe(this, TypedScreenData.class, channelMessageHandler());
    }
}
