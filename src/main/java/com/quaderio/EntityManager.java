package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Keeps track of the entities in a VW.
 */

public class EntityManager implements Entity.EntityListener, Disposable {
	/**
	 * Posted on the global event bus, not on the engine context's bus.
	 */
	public static final class ComponentAddedEvent extends Event {
		public final Entity entity;
		public final Class<? extends Component<?>> componentType;
		public final Component<?> component;

		private ComponentAddedEvent(Entity entity, Class<? extends Component<?>> c, Component<?> component) {
			this.entity = entity;
			this.componentType = c;
			this.component = component;
		}
	}

	public static final class ComponentRemovedEvent extends Event {
		public final Entity entity;
		public final Class<? extends Component<?>> componentType;
		public final Component<?> component;

		private ComponentRemovedEvent(Entity entity, Class<? extends Component<?>> c, Component<?> component) {
			this.entity = entity;
			this.componentType = c;
			this.component = component;
		}
	}

	/** Fired when an Entity gets added to the {@link EngineContext} */
	public static final class EntityAddedEvent extends Event {
		public final Entity entity;

		/**
		 * Rejects null at construction so every listener can read entity without checking.
		 */
		public EntityAddedEvent(Entity entity) {
			if (entity == null) {
				throw new NullPointerException("Entity must not be null");
			}
			this.entity = entity;
		}
	}

	/** Fired when an Entity gets removed from the {@link EngineContext} */
	public static final class EntityRemovedEvent extends Event {
		public final Entity entity;

		public EntityRemovedEvent(Entity entity) {
			if (entity == null) {
				throw new NullPointerException("Entity must not be null");
			}
			this.entity = entity;
		}
	}

	private final ObjectMap<String, Entity> entitiesById = new ObjectMap<String, Entity>();
	/**
	 * List used to hold our entities, for fast iteration and random access.
	 */
	private final Array<Entity> entityList = new Array<Entity>();
	private Entity[] entityCache;

	private final EngineContext engineContext;

	public EntityManager(EngineContext engineContext) {
		this.engineContext = Preconditions.checkNotNull(engineContext);
	}

	/**
	 * 
	 * @param entity
	 *            The entity to add
	 * @throws NullPointerException
	 *             if entity is null
	 * @throws RuntimeException
	 *             if entity already exists
	 */
	public void addEntity(Entity entity) {
		if (entity == null) {
			throw new NullPointerException("Entity must not be null");
		}

		// Ids are unique: a second entity with the same id is refused and nothing changes.
		if (this.entitiesById.a(entity.id)) {
			throw new RuntimeException("Entity already exists, id=" + entity.id + " ents=" + this.entitiesById);

		}

		// The entity is indexed before the added event is posted, so listeners can already find it
		// by id.
		this.entitiesById.a(entity.id, entity);
		this.entityList.a(entity);
		entity.setEngineContext(this.engineContext);
		this.engineContext.getEventBus().post(new EntityAddedEvent(entity));
		// The manager is set after the event, so listeners see the entity without its manager yet.
		entity.setEntityManager(this);
	}

	/** Removes all entities from the entity manager. */
	public void clear() {
		// Disposes every entity, posting a removed event for each; both collections are emptied
		// only after the loop.
		for (Entity entity : this.entitiesById.j()) {
			if (entity != null) {
				this.engineContext.getEventBus().post(new EntityRemovedEvent(entity));
				entity.setEngineContext(null);
				entity.dispose();
			}
		}
		this.entitiesById.a();
		this.entityList.a();
	}

	/** Posts a {@link ComponentAddedEvent} on the global event bus. */
	@Override
	public void fireComponentAdded(Entity entity, Class<? extends Component<?>> c, Component<?> component) {
		// Goes to the global bus, unlike the added and removed entity events, which use the
		// context's bus.
		App.getEventBus().post(new ComponentAddedEvent(entity, c, component));
	}

	/** Posts a {@link ComponentRemovedEvent} on the global event bus. */
	@Override
	public void fireComponentRemoved(Entity entity, Class<? extends Component<?>> c, Component<?> component) {
		App.getEventBus().post(new ComponentRemovedEvent(entity, c, component));
	}

	/**
	 * Returns true if this entity manager contains an entity with the specified ID.
	 * 
	 * @param id
	 *            The entity's ID
	 */
	public boolean containsEntity(String id) {
		return this.entitiesById.a(id);
	}

	@Override
	public void dispose() {
		// Disposing the manager disposes every entity it still holds.
		clear();
	}

	/**
	 * Returns an array of all {@link Entity}s.
	 * 
	 */
	public Entity[] getEntityArray() {
		// do the copy
		if (this.entityCache == null || this.entityCache.length != this.entityList.size) {
			this.entityCache = new Entity[this.entityList.size];
		}

		this.entityList.c(this.entityCache);
		return this.entityCache;
	}

	/** Finds an entity component, regardless of the owning entity. */
	public <T extends Component<?>> T findComponent(Class<T> c) {
		if (c == null) {
			throw new NullPointerException("EntityComponent class must not be null");
		}
		// Returns the first match in insertion order, or null when no entity has the component.
		for (Entity entity : this.entityList) {
			if (entity.has(c)) {
				return entity.get(c);
			}
		}
		return null;
	}

	/**
	 * Retrieves an {@link Entity} based on its ID.
	 * 
	 * @param id
	 *            The entity's ID
	 */
	public Entity getEntityById(String id) {
		return this.entitiesById.b(id);
	}

	/**
	 * Removes an Entity.
	 * 
	 * @param entity
	 *            The entity to remove
	 * @throws NullPointerException
	 *             if entity is null
	 * @throws RuntimeException
	 *             if entity does not exists
	 */
	public void removeEntity(Entity entity) {
		if (entity == null) {
			throw new NullPointerException("Entity must not be null");
		}

		// Removing an unknown entity throws instead of being ignored.
		if (!this.entitiesById.a(entity.id)) {
			throw new RuntimeException("Entity does not exist, id=" + entity.id);
		}

		// Drops the id from the map and removes the stored entity from the list by identity.
		this.entityList.c(this.entitiesById.j(entity.id), false);

		this.engineContext.getEventBus().post(new EntityRemovedEvent(entity));
		entity.setEngineContext(null);
		// Unlike clear, this does not dispose the entity.
		entity.unregister(this);
	}

	/** Removes an entity by its ID. */
	public void removeEntityById(String id) {
		Entity entity = getEntityById(id);
		if (entity == null) {
			throw new RuntimeException("Entity does not exist, id=" + id);
		}
		removeEntity(entity);
	}

	/** {@link #addEntity} under the name that the engine screen uses. */
	public void add(Entity entity) {
		addEntity(entity);
	}

	/** {@link #getEntityById} under the names that the engine systems use. */
	public Entity getEntity(String id) {
		return getEntityById(id);
	}

	public Entity findEntity(String id) {
		return getEntityById(id);
	}

	public boolean hasEntity(String id) {
		return containsEntity(id);
	}

	public Entity[] getEntities() {
		return getEntityArray();
	}

	public void removeById(String id) {
		removeEntityById(id);
	}

	public <T extends Component<?>> T get(Class<T> c) {
		return findComponent(c);
	}
}
