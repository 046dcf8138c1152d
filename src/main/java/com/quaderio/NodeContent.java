package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

import java.util.Objects;

/**
 * The reward shown on a quest map node: its coins and diamonds, its texts and how it is drawn.
 */
public class NodeContent {
    /** How the reward is laid out under its node. */
    public enum Style {
        FULL, COMPACT;

        public boolean isCompact() {
            return this == COMPACT;
        }
    }

    /** Set by the node appearance when the amounts differ from the reward this one replaced. */
    public boolean coinsChanged;
    public boolean diamondsChanged;

    private int coins;
    private int diamonds;
    private String title;
    private String subtitle;
    private String description;
    private Style style = Style.FULL;

    /** Reads the reward entry: "coins", "diamonds", "title", "subtitle", "description" and "compact". */
    public void load(GdxMap<String, Object> map) {
        coins = map.e("coins");
        diamonds = map.e("diamonds");
        title = map.i("title");
        subtitle = map.i("subtitle");
        description = map.i("description");
        style = map.c("compact") ? Style.COMPACT : Style.FULL;
    }

    public int getCoins() {
        return coins;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public Style getStyle() {
        return style;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NodeContent)) {
            return false;
        }
        final NodeContent other = (NodeContent) o;
        return coins == other.coins && diamonds == other.diamonds && style == other.style
                && Objects.equals(title, other.title) && Objects.equals(subtitle, other.subtitle)
                && Objects.equals(description, other.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(coins, diamonds, title, subtitle, description, style);
    }
}
