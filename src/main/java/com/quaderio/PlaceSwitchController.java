/*
 * Moves the player to another place. A PlaceSwitchRequest, or a "changePlace" screen message
 * turned into one, pushes a loading screen; after its transition, unmarked entities are removed,
 * PlaceManager is updated and the place's entities load on the task executor. Back on the main
 * thread they are added, then the player and follower move to a spawn position, footstep, room
 * lock and place text events are posted, closeable screens reset and a reload event fires. Spawn
 * lookup reads the newly loaded entities, so the player is moved only inside the load callback.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.settings.PlaceManager;
import com.quaderio.vw.entity.AnimatedMover;
import com.quaderio.vw.switchplace.PlaceSwitchLoadingScreen;
import com.quaderio.vw.util.HorizontalDirection;

public class PlaceSwitchController extends EngineSystem {
    /**
     * Screens whose Closeable annotation is enabled are reset: layout screens return to their
     * default screen, others get an InstantEvent and close; runSequence runs once after the loop.
     */
    private void refreshScreens() {
        // Close all screens marked as closeable
        for (BaseScreen screen : App.getStageManager().getScreens()) {
            if (AnnotationUtils.classMatchesAnnotation(screen.getClass(), ScreenAnnotations.Closeable.class, ScreenAnnotations.Closeable::enabled)) {
                // Return to default screen
                if (screen instanceof LayoutScreen) {
                    ((LayoutScreen) screen).pushDefaultScreen();
                } else {
                    screen.onEvent(new InstantEvent());
                    screen.close();
                }
            }
        }

        App.getStageManager().runSequence();
    }

    /** Search all spawn points for the default point. Fall back to entities with known names if there are none. */
    private Vector3 findSpawnPoint() {
        final Array<Entity> spawnPoints = new Array<Entity>();
        for (Entity entity : entityManager.getEntities()) {
            if (entity.has(SpawnPointComponent.class)) {
                spawnPoints.add(entity);
            }
        }
        // With no spawn point entity, a non-fatal error is logged and the first existing entity of
        // multiplayer, chest1, player1, player2, player3, offerbox supplies the position; if none
        // exists an exception ends the lookup.
        if (spawnPoints.size == 0) {
            // Search known names
            AppUtils.logNonFatal(new RuntimeException("No spawn points"));
            if (entityManager.getEntity("multiplayer") != null) {
                return entityManager.getEntity("multiplayer").position;
            }
            if (entityManager.getEntity("chest1") != null) {
                return entityManager.getEntity("chest1").position;
            }
            if (entityManager.getEntity("player1") != null) {
                return entityManager.getEntity("player1").position;
            }
            if (entityManager.getEntity("player2") != null) {
                return entityManager.getEntity("player2").position;
            }
            if (entityManager.getEntity("player3") != null) {
                return entityManager.getEntity("player3").position;
            }
            if (entityManager.getEntity("offerbox") != null) {
                return entityManager.getEntity("offerbox").position;
            }
            throw new RuntimeException("0 spawn points");
        }
        return spawnPoints.h().position;
    }

    /**
     * The found point goes through the map's toMapPosition, so the result is in map coordinates.
     */
    private Vector3 findSpawnPosition() {
        Vector3 spawn = findSpawnPoint();
        // Adjust for the map
        Vector3 mappedSpawn = entityManager.findComponent(MapComponent.class).map.toMapPosition(spawn);
        return mappedSpawn;
    }

    /**
     * batch.load() runs on the task executor; the entities are added and the callback runs only
     * after that, on the main thread.
     */
    private void loadPlaceEntities(String placeId, Task callback) {
        EntitySource batch = new NamedPlaceTarget(placeId);
        App.getManager(TaskExecutor.class).execute(() -> {
            // Load the map info
            batch.load();
            ThreadUtils.runOnMainThread(() -> {
                for (Entity entity : batch.getEntities()) {
                    entityManager.addEntity(entity);
                }
                callback.run();
            });
        });
    }

    @ScreenAnnotations.ThreadedCall(listener = PlaceSwitchRequest.class)
    private void onPlaceSwitch(PlaceSwitchRequest request) {
        // A null place id throws before any screen is pushed.
        final String placeId = Preconditions.checkNotNull(request.placeId);
        // Show loading screen, then load entities for place
        App.getStageManager().pushScreenWithTransition(null, new PlaceSwitchLoadingScreen(request), new FadeInTransition()).afterTransition().run(() -> {
            // Runs only after the loading screen's transition completes.
            removeStaleEntities();
            App.getManager(PlaceManager.class).setPlaceId(placeId);
            // With the room cleared, RoomChangeHandler applies the next RoomChangeEvent even when
            // it is not forced.
            App.getManager(PlaceManager.class).setRoom(null);
            App.getManager(PlaceManager.class).setSpawnPoint(request.spawnPoint);
            loadPlaceEntities(placeId, () -> {
                transferPlayerEntity();
                getEngine().getEventBus().post(new FootstepSystem.FootstepStopEvent());
                // reuseRoom is true for requests built by forPlace and forPlaceWithSpawn.
                getEngine().getEventBus().post(new RoomEvent.RoomLockChanged(request.reuseRoom));
                getEngine().getEventBus().post(new TextEvent(placeId));
                refreshScreens();
                getEngine().getEventBus().post(new ReloadSystem.ReloadEvent());
            });
        }).start();
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onChangePlace(TypedScreenData event) {
        // Other class names are ignored; the place id comes from the message's "place" value and
        // the request reuses the room with no spawn point.
        if (event.className.equals("changePlace")) {
            onPlaceSwitch(PlaceSwitchRequest.forPlace(event.values.i("place")));
        }
    }

    /** Move local player */
    private void transferPlayerEntity() {
        // Without a local player nothing moves; otherwise the player needs an ActionComponent and
        // AnimatedMover, and the world a camera and a follower component.
        LocalPlayer localPlayer = entityManager.findComponent(LocalPlayer.class);
        if (localPlayer != null) {
            Entity player = localPlayer.getEntity();
            player.position.i(findSpawnPosition());
            // Clear existing actions
            ActionComponent action = player.get(ActionComponent.class);
            action.setAction(null);
            // Force looking correct direction
            setIdleFacingRight(player);

            // Point the camera at the player
            entityManager.findComponent(IsometricCamera.class).setTarget(player.position);

            // Take the follower and move it near the player too
            FollowerComponent follower = entityManager.findComponent(FollowerComponent.class);
            // Ensure the local player and leader are the same thing
            if (follower.leader == player) {
                // Force looking correct direction
                setIdleFacingRight(follower.getEntity());
                FollowState.computeFollowPoint(follower.getEntity().position, follower.getEntity(), player.position);
            } else {
                // The follower's leader must be the local player; otherwise an
                // IllegalStateException is thrown after the player has already been moved.
                throw new IllegalStateException();
            }
        }
    }

    private void removeStaleEntities() {
        // Remove all entities that are not marked to be kept across place switches
        for (Entity entity : entityManager.getEntities()) {
            if (!entity.has(PlaceEvent.class)) {
                // The hasEntity check skips entities that are no longer registered when the loop
                // reaches them.
                if (entityManager.hasEntity(entity.id)) {
                    entityManager.removeEntity(entity);
                }
            }
        }
    }

    /**
     * Uses the entity's AnimatedMover idle state, so the entity must carry an AnimatedMover.
     */
    private void setIdleFacingRight(Entity entity) {
        AnimatedMover mover = entity.get(AnimatedMover.class);
        entity.animationState.setState(mover.idle, DirectedState.forDirection(HorizontalDirection.RIGHT), false);
    }
}
