/*
 * Describes one battler: an id, a name key and a rarity fixed at construction, plus element, role,
 * subtitle, matchup, display name and stats set afterwards. BattlerRegistry keeps one per id and
 * hands out copyDefinition results, so each caller works on its own instance.
 */
package com.quaderio;

import com.quaderio.gen.Strings;

public class BattlerDefinition implements Copyable {
    private String displayName;
    private Element element;
    private String role;
    private String subtitle;
    private ElementMatchup matchup;
    private MonsterImages stats;
    public final String battlerId;
    private final String nameKey;
    private final ElementInfo rarity;

    public BattlerDefinition(String battlerId, String nameKey, ElementInfo rarity) {
        // Both keys are interned, so equal ids read from different JSON entries end up as the same
        // String instance.
        this.battlerId = Preconditions.notNull(battlerId).intern();
        this.nameKey = Preconditions.notNull(nameKey).intern();
        this.rarity = Preconditions.notNull(rarity);
    }

    @Override
    public Object copy() {
        return copyDefinition();
    }

    public BattlerDefinition copyDefinition() {
        // Only the outer object is new: stats, element, matchup and role are shared by reference,
        // so writing into the shared ElementMatchup's public arrays shows in every copy; subtitle
        // and displayName go through Preconditions.copy.
        BattlerDefinition o = new BattlerDefinition(battlerId, nameKey, rarity);
        o.subtitle = Preconditions.copy(subtitle);
        o.stats = stats;
        o.displayName = Preconditions.copy(displayName);
        o.element = element;
        o.matchup = matchup;
        o.role = role;

        return o;
    }

    public void setDisplayName(String type) {
        this.displayName = Preconditions.notNull(type);
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = Preconditions.notNull(element);
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = Preconditions.notNull(subtitle);
    }

    public void setMatchup(ElementMatchup matchup) {
        this.matchup = matchup;
    }

    public MonsterImages getStats() {
        return stats;
    }

    public void setStats(MonsterImages stats) {
        this.stats = Preconditions.notNull(stats);
    }

    public String getName() {
        // Looked up through Strings.get on every call, not stored.
        return Strings.get(this.nameKey);
    }

    public ElementInfo getRarity() {
        return rarity;
    }
}
