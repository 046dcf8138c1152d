package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * An entity factory that uses a {@link NavMesh}.
 */
public interface NavMeshEntityFactory extends Resettable {
    /**
     * Creates an entity for use in the scene.
     *
     * @param navMesh Nav-mesh associated to the scene where entity is to be used.
     * @param params Used to create the entity
     * @return an entity ready to be added to the scene.
     */
    public Entity create(NavMesh navMesh, ObjectMap<String, Object> params, boolean history);
}
