/*
 * Runs the systems and script executors of one virtual world. Update runs plain, pre-render and
 * post-render systems, in that order, with the frame time. Render draws the pre-render systems,
 * then runs the scripts of the sorted entities, then draws the post-render systems. Each list has
 * an active twin without marked systems, used while the engine is disabled. Listeners on the world
 * event bus keep the render sorter and the per-entity script cache in step with entity and
 * component changes.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IdentityMap;
import com.quaderio.assets.AssetBundle;
import com.quaderio.vw.scripts.Scripts;

import java.util.ConcurrentModificationException;

/** Runs the systems and script executors of a virtual world. */
public class VirtualWorldEngine implements Updatable {

	private EventBus eventBus;
	private EngineContext engineContext;
	private Batch renderContext;
	private EntityManager entityManager;
	private RenderSorter renderSorter;
	private final Array<PostRenderSystem> postRenderSystems = new Array<>();
	private final Array<PostRenderSystem> activePostRenderSystems = new Array<>();
	private final Array<PreRenderSystem> preRenderSystems = new Array<>();
	private final Array<PreRenderSystem> activePreRenderSystems = new Array<>();
	private final Array<BaseSystem> systems = new Array<>();
	private final Array<BaseSystem> activeSystems = new Array<>();
	/**
	 * True only while update runs. Adding a system during that time throws
	 * ConcurrentModificationException.
	 */
	private boolean updating;
	/**
	 * WalletRefreshEvent clears this and WalletRequestEvent sets it. Render does nothing while it
	 * is false, but update keeps running.
	 */
	private boolean active = true;
	private boolean enabled = true;
	/**
	 * Becomes true the first time setEnabled(true) is called and is never reset. Only isReady
	 * reads it.
	 */
	private boolean explicitlySet;
	/** Table caching the active ScriptExecutors for each Entity that has scripts. */
	private final IdentityMap<Entity, Array<IdentityMap.b<ScriptExecutor<?>, Scripts.Script<?>>>> scriptsByEntity = new IdentityMap<>();
	/** All registered ScriptExecutors by Script type. */
	private final IdentityMap<Class<?>, ScriptExecutor<?>> scriptExecutors = new IdentityMap<>();

	public void addSystem(BaseSystem system) {
		addSystemTo(this.systems, this.activeSystems, system);
	}

	public void addPostRenderSystem(PostRenderSystem system) {
		addSystemTo(this.postRenderSystems, this.activePostRenderSystems, system);
	}

	public void addPreRenderSystem(PreRenderSystem system) {
		addSystemTo(this.preRenderSystems, this.activePreRenderSystems, system);
	}

	public void addScriptExecutor(ScriptExecutor<?> executor) {
		// Executors are kept apart from the system lists, so update never calls them. Render
		// reaches them through the per-entity script cache.
		this.scriptExecutors.a(executor.getScriptClass(), executor);
		configureSystem(executor);
	}

	public void loadAssets(AssetBundle bundle) {
		for (BaseSystem system : this.systems) {
			system.loadAssets(bundle);
		}
	}

	@Override
	public void dispose() {
		for (BaseSystem system : this.systems) {
			system.dispose();
			// Each system must report itself disposed after dispose, or the engine throws with the
			// system's text.
			if (!system.isDisposed()) {
				throw new RuntimeException(system.toString());
			}
		}
		this.systems.a();
		this.activeSystems.a();
		for (PreRenderSystem system : this.preRenderSystems) {
			system.dispose();
		}
		this.preRenderSystems.a();
		this.activePreRenderSystems.a();
		for (ScriptExecutor<?> executor : this.scriptExecutors.e()) {
			executor.dispose();
		}
		this.scriptExecutors.a();
		this.activePostRenderSystems.a();
		for (PostRenderSystem system : this.postRenderSystems) {
			system.dispose();
		}
		this.postRenderSystems.a();
		this.activePostRenderSystems.a();
		App.getEventBus().unregister(this);
	}

	public <T> T getSystem(Class<T> clazz) {
		for (BaseSystem system : this.systems) {
			// Matches the exact runtime class, so a subclass of clazz is not found. The lists are
			// searched in order: systems, pre-render, post-render, then executors.
			if (system.getClass().equals(clazz)) {
				return (T) system;
			}
		}
		for (BaseSystem system : this.preRenderSystems) {
			if (system.getClass().equals(clazz)) {
				return (T) system;
			}
		}
		for (BaseSystem system : this.postRenderSystems) {
			if (system.getClass().equals(clazz)) {
				return (T) system;
			}
		}
		for (ScriptExecutor<?> system : this.scriptExecutors.e()) {
			if (system.getClass().equals(clazz)) {
				return (T) system;
			}
		}
		return null;
	}

	public void setEngineContext(EngineContext engineContext) {
		this.engineContext = engineContext;
	}

	public boolean isReady() {
		// Ready until setEnabled(true) has been called once, and after that only while enabled.
		// Example: calling setEnabled(false) first leaves explicitlySet false, so isReady still
		// returns true.
		return !this.explicitlySet || this.enabled;
	}

	public void setEnabled(boolean enable) {
		this.enabled = enable;
		this.explicitlySet = this.explicitlySet || enable;
	}

	@Override
	public void render() {
		if (!this.active) {
			return;
		}

		renderPreSystems();

		// Scripts run between the two drawing passes. With no render sorter the entity list is
		// null and no scripts run.
		updateScripts(getSortedEntities());

		renderPostSystems();
	}

	public void setRenderSorter(RenderSorter renderSorter) {
		if (renderSorter == null) {
			throw new NullPointerException("There is no RenderSorter");
		}
		this.renderSorter = renderSorter;
	}

	@Override
	public void update(float deltaSeconds) {
		this.updating = true;
		updateSystems(this.systems, this.activeSystems, deltaSeconds);
		updateSystems(this.preRenderSystems, this.activePreRenderSystems, deltaSeconds);
		updateSystems(this.postRenderSystems, this.activePostRenderSystems, deltaSeconds);
		this.updating = false;
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	void setEventBus(EventBus virtualWorldBus) {
		// Listeners move from the old bus to the new one. Passing null only detaches them.
		if (this.eventBus != null) {
			this.eventBus.unregister(this);
		}
		this.eventBus = virtualWorldBus;
		if (this.eventBus != null) {
			registerListeners();
		}
	}

	void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	void setRenderContext(Batch renderContext) {
		this.renderContext = renderContext;
	}

	/**
	 * Refuses changes during update, then configures the system before storing it. Systems that
	 * carry the marker annotation go only into the full list, so they stop running while the
	 * engine is disabled.
	 */
	private void addSystemTo(Array list, Array activeList, BaseSystem system) {
		if (this.updating) {
			throw new ConcurrentModificationException();
		}
		if (list.a(system, true)) {
			throw new RuntimeException("Already part of this Engine");
		}
		configureSystem(system);
		list.a(system);

		// Marked systems are left out of the list used while the engine is disabled
		if (!AnnotationUtils.hasAnnotation(system, SystemMarker.SystemMarkerListener.class)) {
			activeList.a(system);
		}

		list.k();
		activeList.k();
	}

	/**
	 * Configuration copies the current entity manager and context into the system, so both must be
	 * set on the engine before any system or executor is added.
	 */
	private void configureSystem(BaseSystem system) {
		system.assetManager = App.getAssetManager();
		system.entityManager = this.entityManager;
		system.engine = this;
		// Attached last, as attaching runs the system's onInit, which may use the fields above.
		system.attach(this.engineContext);
	}

	private void renderPostSystems() {
		for (PostRenderSystem system : this.postRenderSystems) {
			system.postRender(this.renderContext);
		}
	}

	private void renderPreSystems() {
		for (PreRenderSystem system : this.preRenderSystems) {
			system.preRender(this.renderContext);
		}
	}

	private void updateScripts(Array<Entity> entities) {
		if (entities == null) {
			return;
		}

		for (int c = 0, numOfEntities = entities.size; c < numOfEntities; c++) {
			final Entity entity = entities.b(c);
			final Scripts scripts = entity.scripts;
			if (scripts == null) {
				continue;
			}

			Array<IdentityMap.b<ScriptExecutor<?>, Scripts.Script<?>>> curScriptExecutorMap = this.scriptsByEntity.b(entity);
			// The executor pairs are rebuilt only when the entity has none cached or its Scripts
			// reports a change. Otherwise the cached pairs are reused every frame.
			if (curScriptExecutorMap == null || scripts.consumeChanged()) {
				if (curScriptExecutorMap == null) {
					curScriptExecutorMap = new Array<>();
					this.scriptsByEntity.a(entity, curScriptExecutorMap);
				} else {
					curScriptExecutorMap.a();
				}

				final AnimationState animationState = entity.animation;
				// Scripts are chosen for the current animation state, or for null when the entity
				// has no AnimationState. A script whose class has no registered executor is left
				// out.
				for (final Scripts.Script<?> script : scripts.scriptsFor(animationState != null ? animationState.getState() : null)) {
					final ScriptExecutor<?> executor = this.scriptExecutors.b(script.getClass());
					if (executor != null) {
						final IdentityMap.b<ScriptExecutor<?>, Scripts.Script<?>> pair = new IdentityMap.b<>();
						pair.a = executor;
						pair.b = script;
						curScriptExecutorMap.a(pair);
					}
				}
			}

			for (int i = 0, numOfScripts = curScriptExecutorMap.size; i < numOfScripts; i++) {
				final IdentityMap.b<ScriptExecutor<?>, Scripts.Script<?>> pair = curScriptExecutorMap.b(i);
				// Execute still skips entities whose view is not visible, so a cached pair does
				// not always draw.
				pair.a.execute(this.renderContext, entity, pair.b);
			}
		}

	}

	/**
	 * Each frame the sorter receives the entity manager's entity array and returns the order in
	 * which scripts run.
	 */
	private Array<Entity> getSortedEntities() {
		if (this.renderSorter != null) {
			return this.renderSorter.sortEntities(this.entityManager.getEntityArray());
		}

		return null;
	}

	private void registerListeners() {
		this.eventBus.subscribe(this, WalletRequestEvent.class, event -> {
			this.active = true;
		});

		this.eventBus.subscribe(this, WalletRefreshEvent.class, event -> {
			this.active = false;
		});

		// Only entities that carry a ViewComponentSet go to the sorter, and nothing happens while
		// no sorter is set.
		this.eventBus.subscribe(this, EntityManager.EntityAddedEvent.class, event -> {
			if (VirtualWorldEngine.this.renderSorter != null) {
				if (event.entity.has(ViewComponentSet.class)) {
					VirtualWorldEngine.this.renderSorter.addRenderable(event.entity.get(ViewComponentSet.class));
				}
			}
		});

		this.eventBus.subscribe(this, EntityManager.EntityRemovedEvent.class, event -> {
			if (VirtualWorldEngine.this.renderSorter != null) {
				if (event.entity.has(ViewComponentSet.class)) {
					VirtualWorldEngine.this.renderSorter.removeRenderable(event.entity.get(ViewComponentSet.class));
				}
			}
			VirtualWorldEngine.this.scriptsByEntity.c(event.entity);
		});

		this.eventBus.subscribe(this, EntityManager.ComponentAddedEvent.class, event -> {
			if (VirtualWorldEngine.this.renderSorter != null) {
				// The exact class is compared, so a subclass of ViewComponentSet is not passed to
				// the sorter.
				if (event.component.getClass() == ViewComponentSet.class) {
					VirtualWorldEngine.this.renderSorter.addRenderable(event.entity.get(ViewComponentSet.class));
				}
			}
		});

		this.eventBus.subscribe(this, EntityManager.ComponentRemovedEvent.class, event -> {
			if (VirtualWorldEngine.this.renderSorter != null) {
				if (event.component.getClass() == ViewComponentSet.class) {
					VirtualWorldEngine.this.renderSorter.removeRenderable((ViewComponentSet) event.component);
				}
			}

			// Clear cache if scripts were removed
			if (event.component.getClass() == Scripts.class) {
				VirtualWorldEngine.this.scriptsByEntity.c(event.entity);
			}
		});

		// Clear the cached scripts when the entity's animation state changes
		this.eventBus.subscribe(this, AnimationState.StateChangeEvent.class, event -> {
			Array<IdentityMap.b<ScriptExecutor<?>, Scripts.Script<?>>> curScriptExecutorMap = VirtualWorldEngine.this.scriptsByEntity.c(event.entity);
		});
	}

	private void updateSystems(Array<? extends BaseSystem> systems, Array<? extends BaseSystem> activeSystems, float deltaSeconds) {
		// While disabled only the active lists run, so marked systems pause and the rest keep
		// updating.
		if (!this.enabled) {
			systems = activeSystems;
		}

		for (int i = 0, s = systems.size; i < s; i++) {
			systems.b(i).update(deltaSeconds);
		}
	}
}
