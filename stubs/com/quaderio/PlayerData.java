// Stand-in for the Amazon GameCircle SDK's player (kept under the name the game uses): the local player's id and alias.
package com.quaderio;

public class PlayerData {
    private final String playerId;
    private final String alias;

    public PlayerData(String playerId, String alias) {
        this.playerId = playerId;
        this.alias = alias;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getAlias() {
        return alias;
    }
}
