/*
 * Handles the server's connectedMessage, which describes the local client and the clients already
 * in the room. The local client's id is handed to the RoomClient. When the world has a map and no
 * entity with that id, a local avatar is created, made the camera target, announced with an
 * EntityMapEvent, and its login is copied to the current user. Remote clients are then created as
 * entities, and avatars among them are registered as players.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.user.User;
import com.quaderio.vw.general.Position;
import com.quaderio.vw.net.RoomClient;

public class ConnectedMessageHandler extends MessageHandler {
    private final RoomClient client;

    public ConnectedMessageHandler(RoomClient client) {
        this.client = client;
    }

    @Override
    public String[] getMessageTypes() {
        return new String[] { "connectedMessage" };
    }

    @Override
    public void handle(RoomMessageRouter router, EntityManager world, String type, ObjectMap<String, Object> data) {
        // The local client is handled first, so the client id is set before any remote entity is
        // created.
        handleClient(world, data.g("client"));
        handleRemoteClients(world, data.n("remoteClients"));
    }

    private void handleClient(EntityManager world, ObjectMap<String, Object> data) {
        final String id = data.i("id");
        // The id is stored even when no local entity is created.
        client.setClientId(id);
        final Entity local = world.getEntityById(id);
        // Outside the virtual world (a versus from home) the room has no map to put the player's avatar on.
        if (local == null && world.findComponent(MapComponent.class) != null) {
            final NavMeshEntityFactory factory = App.getManager(NavMeshEntityFactory.class);
            // The factory is passed true here, against false for remote clients.
            final Entity entity = factory.create(world.findComponent(MapComponent.class).map, data, true);
            world.addEntity(entity);
            // Assumes that a world holding a MapComponent also holds an IsometricCamera.
            world.findComponent(IsometricCamera.class).setTarget(entity.getComponent(Position.class));
            final EntityMapEvent event = new EntityMapEvent(entity, true, data);
            App.getEventBus().post(event);

            // The current user is fetched, given the avatar's login and set back on the modules.
            final User currentUser = App.getModules().getCurrentUser();
            currentUser.setLogin(entity.getComponent(Login.class).login);
            App.getModules().setCurrentUser(currentUser);
        }

        // Posted once the local client has been processed, whether or not an entity was created.
        App.getEventBus().post(new ConnectedEvent());
    }

    private void handleRemoteClients(EntityManager world, Array<ObjectMap<String, Object>> datas) {
        // Outside the virtual world (a versus from home) the room has no map to put remote avatars on.
        if (world.findComponent(MapComponent.class) == null) {
            return;
        }
        for (ObjectMap<String, Object> data : datas) {
            final NavMeshEntityFactory factory = App.getManager(NavMeshEntityFactory.class);
            final Entity entity = factory.create(world.findComponent(MapComponent.class).map, data, false);
            world.addEntity(entity);
            // Only avatar entities are announced and registered as players; other character types
            // are just added to the world.
            if (entity.getComponent(CharacterType.class).typeName.equals("avatar")) {
                final EntityMapEvent event = new EntityMapEvent(entity, false, data);
                App.getEventBus().post(event);

                App.getModules().addPlayer(entity.id, entity.getComponent(Login.class).login,
                        entity.getComponent(InventoryFlavor.class).getInventory());
            }
        }
    }

    @Override
    public void dispose() {
    }

    public static class ConnectedEvent extends Event {
    }
}
