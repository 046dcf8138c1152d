package com.quaderio;

public class GameCircleUserAgent {
    private final GameCircleVersion circleVersion;
    private final GameCircleJsVersion jsVersion;

    public GameCircleUserAgent(GameCircleVersion circleVersion, GameCircleJsVersion jsVersion) {
        this.circleVersion = circleVersion;
        this.jsVersion = jsVersion;
    }

    /**
     * Example output: "gamecircle-android/X gamecircle-js/Y", with the js part left out when no js
     * version is given.
     */
    public String buildUserAgent() {
        StringBuilder agent = new StringBuilder();

        // Append version of game circle public sdk
        agent.append("gamecircle-android");
        agent.append("/");
        agent.append(circleVersion.getVersion());

        // Append version of the game circle js layer when present
        if (jsVersion != null) {
            agent.append(" ").append("gamecircle-js").append("/").append(jsVersion.getVersion());
        }
        return agent.toString();
    }

    @Override
    public String toString() {
        return buildUserAgent();
    }
}
