package com.quaderio;

import com.quaderio.world.questmap.QuestMap;
import com.quaderio.world.questmap.node.QuestMapNode;

/**
 * State of a dreamscape scene: the quest map it shows and the path that links the map's nodes.
 */
public class DreamscapeState {
    /** The quest map shown in the scene. */
    public final QuestMap b;
    private final NodePath path;
    private final Callback.WithValue<QuestMapNode> onNodeSelected;

    public DreamscapeState(QuestMap map, Callback.WithValue<QuestMapNode> onNodeSelected) {
        this.b = Preconditions.c(map);
        this.onNodeSelected = onNodeSelected;
        this.path = new NodePath(map.getAppearance().getSize());
    }

    /** A node was tapped: the screen runs its interaction. */
    public void select(QuestMapNode node) {
        if (onNodeSelected != null) {
            onNodeSelected.call(node);
        }
    }

    /** The path that links the nodes; the camera listens to its width. */
    public NodePath getPath() {
        return path;
    }
}
