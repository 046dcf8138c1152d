/*
 * Builds an Entity that displays a scene2d Actor. It gets a new AnimationState and Bounds, the
 * caller's Position, and a ViewComponentSet wrapping the actor under the name actor. Its Scripts
 * set holds an ActorScript under the key default.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.vw.general.Bounds;
import com.quaderio.vw.general.Position;
import com.quaderio.vw.scripts.Scripts;

/** Operations on entities. */
public class ActorEntityFactory {
    /** Creates the physical structure in the VW. */
    public static Entity createEntity(String entityId, Position position, Actor view) {
        final Entity entity = new Entity(entityId);
        entity.put(AnimationState.class, new AnimationState());
        entity.put(Bounds.class, new Bounds());
        entity.put(Position.class, position);

        entity.put(ViewComponentSet.class, new ViewComponentSet(ActorComponent.class, new ActorComponent("actor", view)));
        entity.put(Scripts.class, new Scripts("default", new ActorScript("actor")));

        return entity;
    }
}
