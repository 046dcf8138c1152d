package com.quaderio;

/**
 * Takes the messages that the web view sends to the game.
 */
public interface MessageSink {
    void handle(BridgeMessage message);
}
