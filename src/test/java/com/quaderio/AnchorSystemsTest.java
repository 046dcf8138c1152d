/*
 * Builds a world engine over an EntityManager with the anchor cleanup, anchor snap and follower
 * systems, then tests only by adding and removing entities how units take and free a bench's
 * anchor points. The bench sits at (10, 0, 5) and its two sit points lie one unit left and right
 * on x, so units placed at (9, 0, 5) and (11, 0, 5) land on the left and right points. Every
 * DetachEvent the systems post on the shared bus is collected so tests can count and inspect
 * detaches.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.vw.general.Position;
import com.quaderio.vw.util.HorizontalDirection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class AnchorSystemsTest {
    /**
     * The same bus goes to the context, to the world and to this test's subscription, so events
     * posted by the systems reach the detached list.
     */
    private final EventBus bus = new EventBus();
    private EntityManager entities;
    private AnchorPoint left;
    private AnchorPoint right;
    private AnchorPointSet bench;
    private final List<AnchorAttachment.DetachEvent> detached = new ArrayList<>();

    @Before
    public void setUp() {
        // Wired the way GameEngine.createSystem wires a world group.
        final EngineContext context = new EngineContext() {
            // The context answers only what these systems use here: zero delta time, the shared
            // bus, and null for queues and the screen.
            public float getDeltaTime() { return 0; }
            public AssetQueueProvider createQueue(AssetQueue.AssetQueueCategory category) { return null; }
            public EventBus getEventBus() { return bus; }
            public BaseScreen getScreen() { return null; }
            public void shutdown() { }
            public void dispose() { }
        };
        // The manager takes the same context that the world gets below.
        entities = new EntityManager(context);
        final VirtualWorldEngine world = new VirtualWorldEngine();
        world.setEntityManager(entities);
        world.setEngineContext(context);
        world.setEventBus(bus);
        world.addSystem(new AnchorCleanupSystem());
        world.addSystem(new AnchorSnapSystem());
        world.addSystem(new FollowerSystem());
        // Each DetachEvent is appended in order, so index 0 is the first detach.
        bus.subscribe(this, AnchorAttachment.DetachEvent.class, detached::add);

        // Both points are of kind sit; they differ only in their names and their x offsets of -1
        // and +1.
        left = new AnchorPoint("sit", null, "left", null, new Vector3(-1, 0, 0), null);
        right = new AnchorPoint("sit", null, "right", null, new Vector3(1, 0, 0), null);
        bench = new AnchorPointSet(new AnchorPoint[] { left, right });
        final Entity benchEntity = new Entity("bench");
        benchEntity.put(Position.class, new Position(null, 10, 0, 5));
        benchEntity.put(AnchorPointSet.class, bench);
        entities.addEntity(benchEntity);
    }

    /**
     * Adds a unit with a position and a fresh attachment and returns the attachment, whose anchor
     * fields the systems fill in when the entity is added.
     */
    private AnchorAttachment addUnit(String id, float x, float y, float z) {
        final Entity unit = new Entity(id);
        unit.put(Position.class, new Position(null, x, y, z));
        final AnchorAttachment attachment = new AnchorAttachment();
        unit.put(AnchorAttachment.class, attachment);
        entities.addEntity(unit);
        return attachment;
    }

    @Test
    public void aUnitAddedOnAnAnchorPointTakesThatPoint() {
        final AnchorAttachment sitter = addUnit("sitter", 11, 0, 5);
        // At (10, 0, 7) the walker stands on neither point, which lie at z 5.
        final AnchorAttachment walker = addUnit("walker", 10, 0, 7);

        assertSame(bench, sitter.getAnchor());
        assertSame(right, sitter.getAnchorPoint());
        assertSame(sitter, right.getOccupant());
        // A unit standing on no point stays unattached.
        assertNull(walker.getAnchor());
        // With the right point taken, the free list holds only the left one.
        assertEquals(1, bench.getFreeAnchorPoints().size);
        assertSame(left, bench.getFreeAnchorPoints().get(0));
    }

    @Test
    public void removingTheAnchorOrTheUnitFreesThePoint() {
        final AnchorAttachment first = addUnit("first", 9, 0, 5);
        final AnchorAttachment second = addUnit("second", 11, 0, 5);

        // A leaving unit frees only its own point.
        entities.removeEntityById("first");
        assertNull(left.getOccupant());
        assertNull(first.getAnchor());
        assertSame(second, right.getOccupant());
        // Exactly one DetachEvent so far, and it names the point that was freed.
        assertEquals(1, detached.size());
        assertSame(left, detached.get(0).anchorPoint);

        // A removed anchor detaches every unit still on it.
        entities.removeEntityById("bench");
        assertNull(right.getOccupant());
        assertNull(second.getAnchor());
        assertNull(second.getAnchorPoint());
        // The bench's removal adds a second event, which names the bench itself as the anchor.
        assertEquals(2, detached.size());
        assertSame(bench, detached.get(1).anchor);
    }

    @Test
    public void aUnitLeavingAPointTakenOverKeepsTheNewOccupant() {
        // Both units stand on the right point, so the second takes it over from the first.
        addUnit("first", 11, 0, 5);
        final AnchorAttachment second = addUnit("second", 11, 0, 5);

        // The first unit's leaving must not clear the point, since its occupant is now the second
        // unit.
        entities.removeEntityById("first");
        assertSame(second, right.getOccupant());
    }

    @Test
    public void followersOfAnAnchoredLeaderTakeSeparatePoints() {
        // Both seat points share this directed state, sit facing left.
        final DirectedState kind = DirectedState.of("sit", HorizontalDirection.LEFT);
        final AnchorPointSet seats = new AnchorPointSet(new AnchorPoint[] {
                new AnchorPoint("sit", null, "a", kind, new Vector3(0, 0, 0), null),
                new AnchorPoint("sit", null, "b", kind, new Vector3(2, 0, 0), null) });
        final Entity seatEntity = new Entity("seats");
        seatEntity.put(Position.class, new Position(null, 0, 0, 20));
        seatEntity.put(AnchorPointSet.class, seats);
        entities.addEntity(seatEntity);
        // The bench names the seats entity by its id as its follower anchor; the leader then sits
        // on the bench's right point.
        bench.getEntity().put(FollowerSystem.FollowerAnchor.class, new FollowerSystem.FollowerAnchor("seats"));
        final AnchorAttachment leader = addUnit("leader", 11, 0, 5);

        // Each pet follows the leader and carries an animation state as well as a position and
        // attachment.
        for (String id : new String[] { "pet1", "pet2" }) {
            final Entity pet = new Entity(id);
            pet.put(Position.class, new Position(null, 0, 0, 0));
            pet.put(AnchorAttachment.class, new AnchorAttachment());
            pet.put(AnimationState.class, new AnimationState());
            final FollowerComponent follower = new FollowerComponent();
            follower.leader = leader.getEntity();
            pet.put(FollowerComponent.class, follower);
            entities.addEntity(pet);
        }
        // Both seats are taken, one per pet, so the two followers did not share a point.
        assertEquals(0, seats.getFreeAnchorPoints().size);
    }
}
