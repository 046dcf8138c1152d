/*
 * Holds how a quest-map node looks and what it rewards, rebuilt from a snapshot map by update.
 * update picks one node type from the first key present, in a fixed order. It then applies
 * affinity, shuffle, limited-quest and library-reward overrides. Every private setter stores a
 * value only when it differs and reports whether it changed. update ORs those results together and
 * fires onAppearanceChanged once at the end, only if something changed.
 */
package com.quaderio.world.questmap.node;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ListenerProxy;
import com.quaderio.NodeContent;
import com.quaderio.NodeGate;
import com.quaderio.InventoryFactory;
import com.quaderio.ObjectUtils;
import com.quaderio.app.AppUtils;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.app.config.Song;
import com.quaderio.inventory.ServerInventory;

public class QuestMapNodeAppearance extends ListenerProxy<QuestMapNodeAppearance.QuestMapNodeAppearanceListener> {
    public static interface QuestMapNodeAppearanceListener {
        void onAppearanceChanged(QuestMapNodeAppearance appearance);
    }

    public enum Type {
        ALBUM,
        AVATAR,
        BATTLE,
        IMAGE,
        MONSTER,
        NPC,
        PLACEHOLDER,
        WILD_MONSTER,
        ZONE_COMPLETE,
        ARENA
    }

    private Song song;
    private String id;
    private String url;
    private Affinity affinity;
    private boolean libraryReward;
    private String name;
    private int width, height;
    private ServerInventory inventory;
    private NodeContent reward;

    /**
     * Placeholder until a snapshot names a type; it stays that way when no known key is found.
     */
    private Type type = Type.PLACEHOLDER;
    private boolean shuffle;
    private NodeGate limitedQuestData;

    public Song getSong() {
        return song;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public NodeGate getLimitedQuestData(){
        return limitedQuestData;
    }

    public String getName() {
        return name;
    }

    public NodeContent getReward() {
        return reward;
    }

    public Type getType() {
        return type;
    }

    public boolean isLibraryReward() {
        return libraryReward;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    /**
     * The non-short-circuit |= runs every setter even after an earlier one has reported a change.
     * A null map changes nothing and notifies no one. Fields that the chosen branch does not set
     * keep their earlier values, so a node going from IMAGE to MONSTER still holds its old url and
     * size.
     */
    public void update(GdxMap<String, Object> map) {
        boolean listener = false;
        if (map != null) {
            if (map.a("album")) {
                listener |= setType(Type.ALBUM);
                // The album sub-map is wrapped under a "song" key so that Song.fromMap can read it
                // as it reads a top-level song.
                Song song1 = Song.fromMap(ObjectMap.a(new Object[]{"song", map.g("album")}), "song");
                listener |= setSong(song1);
                listener |= setAffinity(song1.getAffinity());
            } else if (map.a("avatar")) {
                GdxMap avatar = map.g("avatar");
                listener |= setType(Type.AVATAR);
                listener |= setName(avatar.i("name"));
                listener |= setInventory(InventoryFactory.inventoryFromList((Array) avatar.b("inventory")));
            } else if (map.a("battle")) {
                GdxMap battle = map.g("battle");
                listener |= setType(Type.BATTLE);
                Song song2 = Song.fromMap(ObjectMap.a(new Object[]{"song", battle.g("album")}), "song");
                listener |= setSong(song2);
                listener |= setAffinity(song2.getAffinity());
                listener |= setUrl(battle.i("url"));
                listener |= setId(battle.i("id"));
                listener |= setName(battle.i("name"));
            } else if (map.a("image")) {
                GdxMap image = map.g("image");
                listener |= setType(Type.IMAGE);
                listener |= setUrl(image.i("url"));
                listener |= setSize(image.e("width"), image.e("height"));
            } else if (map.a("monster")) {
                GdxMap monster = map.g("monster");
                listener |= setType(Type.MONSTER);
                listener |= setName(monster.i("name"));
                listener |= setId(monster.i("id"));
            } else if (map.a("npc")) {
                GdxMap npc = map.g("npc");
                listener |= setType(Type.NPC);
                listener |= setUrl(npc.i("url"));
                listener |= setName(npc.i("name"));
            } else if (map.a("wild_monster")) {
                GdxMap wildMonster = map.g("wild_monster");
                listener |= setType(Type.WILD_MONSTER);
                listener |= setId(wildMonster.i("id"));
            } else if (map.a("zone_complete")) {
                listener |= setType(Type.ZONE_COMPLETE);
                if (map.a("reward")) {
                    NodeContent content = new NodeContent();
                    content.load(map.g("reward"));
                    listener |= setReward(content);
                }
            } else if(map.a("arena")){
                listener |= setType(Type.ARENA);
                listener |= setShuffle(map.c("shuffle"));
            } else {
                AppUtils.logNonFatal(new RuntimeException(map.toString()));
            }

            // Runs after the type branches, so an explicit affinity key overrides the affinity
            // taken from an album or battle song.
            if (map.a("affinity")) {
                listener |= setAffinityFromName(map.i("affinity"));
            }

            // A song left over from any earlier update also sets shuffle here, after the arena
            // branch, so the song's shuffle flag wins over the arena's shuffle key.
            if (song != null) {
                listener |= (setShuffle(song.isShuffle()));
            }

            if(map.a("limited_quest_data")){
                listener |= setLimitedQuestData(NodeGate.fromMap(map.g("limited_quest_data")));
            }

            if(map.a("library_reward")){
                listener |= setLibraryReward(map.c("library_reward"));
            }
        }
        if (listener) {
            listeners.onAppearanceChanged(this);
        }
    }

    private boolean setAffinityFromName(String name) {
        return setAffinity(Affinity.fromId(name));
    }

    /**
     * ObjectUtils.equalsAll is called with an empty extra-value array, so only the two affinities
     * are compared.
     */
    private boolean setAffinity(Affinity affinity) {
        if (!ObjectUtils.equalsAll(this.affinity, affinity, new Object[0])) {
            this.affinity = affinity;
            return true;
        }
        return false;
    }

    private boolean setSong(Song song) {
        if (!ObjectUtils.equal(this.song, song)) {
            this.song = song;
            return true;
        }
        return false;
    }

    private boolean setInventory(ServerInventory inventory) {
        if (!ObjectUtils.equal(this.inventory, inventory)) {
            this.inventory = inventory;
            return true;
        }
        return false;
    }

    private boolean setId(String id) {
        if (!ObjectUtils.equal(this.id, id)) {
            this.id = id;
            return true;
        }
        return false;
    }

    private boolean setUrl(String url) {
        if (!ObjectUtils.equal(this.url, url)) {
            this.url = url;
            return true;
        }
        return false;
    }

    private boolean setLibraryReward(boolean rewardsState){
        if(libraryReward != rewardsState){
            libraryReward = rewardsState;
            return true;
        }
        return false;
    }

    private boolean setLimitedQuestData(NodeGate limitedQuestData){
        if(ObjectUtils.equal(this.limitedQuestData, limitedQuestData)){
            return false;
        }
        this.limitedQuestData = limitedQuestData;
        return true;
    }

    private boolean setName(String name) {
        if (!ObjectUtils.equal(this.name, name)) {
            this.name = name;
            return true;
        }
        return false;
    }

    /**
     * The coin and diamond change flags are set on the incoming reward by comparison with the
     * previous one. With no previous reward both flags are false. For example, moving from 10
     * coins to 15 sets coinsChanged to true and leaves diamondsChanged false when the diamonds
     * match.
     */
    private boolean setReward(NodeContent reward) {
        if (!ObjectUtils.equal(this.reward, reward)) {
            boolean coinChanged = this.reward == null ? false : this.reward.getCoins() != reward.getCoins();
            boolean diamondChanged = this.reward == null ? false : this.reward.getDiamonds() != reward.getDiamonds();
            reward.coinsChanged = coinChanged;
            reward.diamondsChanged = diamondChanged;
            this.reward = reward;
            return true;
        }
        return false;
    }

    private boolean setShuffle(boolean v) {
        if (shuffle != v) {
            shuffle = v;
            return true;
        }
        return false;
    }

    /**
     * Either dimension differing counts as a change, and both are then stored together.
     */
    private boolean setSize(int width, int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            return true;
        }
        return false;
    }

    private boolean setType(Type type) {
        if (this.type != type) {
            this.type = type;
            return true;
        }
        return false;
    }
}
