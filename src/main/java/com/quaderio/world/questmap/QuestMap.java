/*
 * Models one quest as nodes keyed by index, plus the quest's appearance, recommendations, chat id
 * and replay reward, all filled by load from a snapshot map. Nodes are created lazily by getNode,
 * which load uses for each node entry. getActiveNode caches the node found in the ACTIVE state and
 * rescans when that cache goes stale or load resets it. Listeners are told only once per map, the
 * first time a load leaves the last node not LOCKED.
 */
package com.quaderio.world.questmap;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ListenerProxy;
import com.quaderio.Preconditions;
import com.quaderio.WorldAppearance;
import com.quaderio.util.Json;
import com.quaderio.vw.api.Reward;
import com.quaderio.world.questmap.node.QuestMapNode;

public class QuestMap extends ListenerProxy<QuestMap.QuestMapListener> {
    public static class InvalidQuestMapException extends Exception {
    }

    public static interface QuestMapListener {
        public void onQuestUpdated(QuestMap map);
    }

    private final WorldAppearance appearance = new WorldAppearance();
    private final IntMap<QuestMapNode> nodes = new IntMap<>();
    public final String questId;
    private Array<String> recommended = new Array<>();
    private String chatId;
    private Reward replayReward;
    /**
     * Set once and never cleared, so onQuestUpdated fires at most once for this object.
     */
    private boolean announced;
    private boolean firstEnter;

    private boolean cacheable;

    /**
     * Cached result of getActiveNode. It is set to null when the cached node stops being ACTIVE or
     * after nodes are reloaded.
     */
    private QuestMapNode activeNode;

    public QuestMap(String questId) {
        this.questId = questId;
    }

    public WorldAppearance getAppearance() {
        return appearance;
    }

    public String getChatId() {
        return chatId;
    }

    /**
     * A cached node is returned only while it is still ACTIVE. Otherwise the cache is cleared and
     * the scan starts from index 0. The exception is thrown when no node up to nodes.size is
     * ACTIVE.
     */
    public QuestMapNode getActiveNode() throws InvalidQuestMapException {
        // First check for previous pointer
        if ((activeNode != null)) {
            if ((activeNode.getState() == QuestMapNode.State.ACTIVE)) {
                return activeNode;
            } else {
                activeNode = null;
            }
        }

        // Then scan the nodes in order
        int nodeIndex = activeNode == null ? 0 : activeNode.index + 1;
        for (int i = nodeIndex; i < nodes.size; i++) {
            QuestMapNode node = nodes.b(i);
            if ((node.getState() == QuestMapNode.State.ACTIVE)) {
                activeNode = node;
                return node;
            }
        }

        throw new InvalidQuestMapException();
    }

    /**
     * Returns the index of the active node, or 0 if one could not be found
     */
    public int getActiveIndex() {
        // A map whose first node is active also gives 0, so 0 alone does not show that an active
        // node exists.
        try {
            return getActiveNode().index;
        } catch (InvalidQuestMapException ex) {
            return 0;
        }
    }

    public Reward getReplayReward() {
        return replayReward;
    }

    /**
     * Indexes from the appearance's size upward are rejected. A missing node is created on the
     * first request, so the load path can fill nodes in any order.
     */
    public synchronized QuestMapNode getNode(int nodeIndex) {
        if (nodeIndex >= appearance.getSize())
            throw new IndexOutOfBoundsException();
        QuestMapNode node = this.nodes.b(nodeIndex);
        if (node == null) {
            this.nodes.a(nodeIndex, node = new QuestMapNode(nodeIndex));
        }
        return node;
    }

    public Array<String> getRecommended() {
        // Returns a new Array, so callers can change it without touching this map's list.
        return new Array<>(recommended);
    }

    public boolean lastNodeHasReward() {
        return nodes.b(appearance.getSize() - 1).getAppearance().getReward() != null;
    }

    public boolean isReplayRewardEmpty() {
        // Reads replayReward without a null check, so hasReplayReward must be true first.
        return replayReward.amount == 0;
    }

    public boolean isFirstEnter(){
        return firstEnter;
    }

    public boolean shouldShowIntro(){
        return isFirstEnter() && lastNodeHasReward();
    }

    public boolean hasReplayReward(){
        return Preconditions.isNotNull(replayReward);
    }

    /**
     * Nodes are loaded before the announcement check, so the check sees their new states. For
     * example, with 5 nodes whose last one turns UNLOCKED, listeners fire once and announced is
     * set to true. A snapshot without nodes keeps the cached active node.
     */
    public synchronized void load(GdxMap<String, Object> snapshot) {
        if (snapshot.a("appearance")) {
            appearance.load(snapshot.g("appearance"));
        }

        if (snapshot.a("nodes")) {
            ObjectMap nodes = snapshot.g("nodes");
            for (ObjectMap.b node : (Iterable<ObjectMap.b>) nodes.d()) {
                getNode(Integer.parseInt((String) node.a)).load(nodes.g(node.a));
            }
            activeNode = null; // Reset pointer
        }

        cacheable = snapshot.c("cacheable");

        if (!announced && nodes.size > 0 && nodes.b(nodes.size - 1).getState() != QuestMapNode.State.LOCKED) {
            announced = true;
            listeners.onQuestUpdated(this);
        }

        if (snapshot.a("recommended")) {
            recommended = snapshot.a(Array.class, "recommended");
        }

        if (snapshot.a("next_replay_reward")) {
            // The replay reward is replaced only when the key is present. chat_id and first_enter
            // are read on every load.
            replayReward = new Json().fromObject(Reward.class, snapshot.b("next_replay_reward"));
        }
        chatId = snapshot.i("chat_id");
        firstEnter = snapshot.c("first_enter");
    }
}
