/*
 * Handles joinedMessage by creating an entity for each client entry collected into pendingClients.
 * The router is paused while the entities are created and resumed when the countdown reaches zero,
 * so tasks queued behind this one run only after all of them are added. An entity whose id already
 * exists replaces the old one, and a non-fatal error is logged. Avatars are announced with an
 * EntityMapEvent and registered as players.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class JoinedMessageHandler extends MessageHandler {

    private final Array<ObjectMap<String, Object>> pendingClients = new Array<>();

    @Override
    public String[] getMessageTypes() {
        return new String[] { "joinedMessage" };
    }

    @Override
    public void handle(RoomMessageRouter router, EntityManager world, String type, ObjectMap<String, Object> data) {
        if (data.a("clients")) {
            final Array<ObjectMap<String, Object>> clients = data.n("clients");
            for (ObjectMap<String, Object> clientData : clients) {
                pendingClients.a(clientData);
            }
        }
        if (data.a("client")) {
            pendingClients.a(data.g("client"));
        }

        if (pendingClients.size > 0) {
            // The counter starts at the number of entries. With 3 clients it goes 2, 1, 0, and the
            // router resumes after the third entity.
            final AtomicInteger entityCountdown = new AtomicInteger(pendingClients.size);

            // Pause message processing until all joined entities have been created
            router.setPaused(true);
            for (ObjectMap<String, Object> clientData : pendingClients) {
                // Requires a MapComponent in the world, since the map is read without a null
                // check.
                final Entity entity = createEntity(world.findComponent(MapComponent.class).map, clientData);

                // Ensures we don't add two with the same id
                final Entity otherEntity = world.getEntityById(entity.id);
                // The existing entity is removed before the new one is added, so an id appears at
                // most once in the world.
                if (otherEntity != null) {
                    world.removeEntity(otherEntity);
                    AppUtils.logNonFatal(new IllegalStateException("Entity already exists, id=" + entity.id));
                }
                world.addEntity(entity);
                if (entity.getComponent(CharacterType.class).typeName.equals("avatar")) {
                    final EntityMapEvent event = new EntityMapEvent(entity, false, clientData);
                    App.getEventBus().post(event);

                    App.getModules().addPlayer(entity.id, entity.getComponent(Login.class).login,
                            entity.getComponent(InventoryFlavor.class).getInventory());
                }
                if (entityCountdown.decrementAndGet() == 0)
                    router.setPaused(false);
            }

            pendingClients.a();
        }
    }

    private Entity createEntity(NavMesh map, ObjectMap<String, Object> clientData) {
        return App.getManager(NavMeshEntityFactory.class).create(map, clientData, false);
    }

    @Override
    public void dispose() {
    }
}
