// Stand-in for the Autobahn WebSocket client (de.tavendo.autobahn).
package de.tavendo.autobahn;

public interface WebSocket {
    interface WebSocketConnectionObserver {
        enum WebSocketCloseNotification {
            NORMAL, CANNOT_CONNECT, CONNECTION_LOST
        }
    }
}
