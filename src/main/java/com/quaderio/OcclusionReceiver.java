package com.quaderio;

/**
 * Marks an entity that receives occlusion: the render sorter draws such entities on top of their
 * layer.
 */
public class OcclusionReceiver extends BaseComponent<OcclusionReceiver> {
}
