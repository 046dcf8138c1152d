/*
 * Registers the assets named by each entity's view set with the global asset manager, and
 * unregisters them when the entity or its views go away. Entities arriving before any MapComponent
 * exists wait in a deferred set and are loaded by the first update that finds one; atlas regions
 * are collected per atlas path and registered together by update. Registered descriptors are
 * remembered by path so removal can find them, and actors are attached to this system's own Stage.
 * The static addEntityAssets builds the same kinds of descriptors into a bundle without loading
 * them, which PreloadScreenSystem uses to know what to wait for.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.assets.AssetBundle;
import com.quaderio.svg.SvgImage;
import com.quaderio.vw.view.components.animatedskeleton.behavior.AnimatedSkeleton;
import com.quaderio.vw.view.components.animatedskeleton.json.JSONAnimatedSkeleton;
import com.quaderio.vw.view.components.animatedskeleton.vbo.VBOAnimatedSkeleton;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Manages loading/unloading of world entities' assets into the global asset manager.
 */
public class WorldAssetLoader extends BaseSystem implements AssetQueueProvider {
	/**
	 * The one listener handed out by createQueue; a second createQueue before dispose throws.
	 */
	private QueueListener listener;
	/**
	 * Weak keys: an entry can vanish once nothing else holds the path string, after which
	 * unregistering that path finds no descriptor and does nothing.
	 */
	private final Map<String, AssetDescriptor<?, ?>> assetsByName = new WeakHashMap<>();
	/**
	 * Atlas path to the region names requested since the last flushProviders.
	 */
	private final ObjectMap<String, Array<String>> providersByName = new ObjectMap<>();
	/** Entities whose assets have been registered. */
	private final Array<Entity> entityTracker = new Array<>();
	/** Entities waiting for the world to be loaded before their assets are registered. */
	private final Set<Entity> deferredEntities = new HashSet<>();
	private final Stage stage = new Stage(0, 0, true, App.getRenderContext());

	/**
	 * Unlike registration, this leaves skin names unchanged, adds no particle assets and loads
	 * nothing.
	 */
	public static void addEntityAssets(AssetBundle bundle, Entity e) {
		final ViewComponentSet views = e.getComponent(ViewComponentSet.class);
		if (views != null) {
			final boolean custom = isCustomCharacter(e);
			final OrderedMap<String, AnimatedSkeletonSkin> skeletonComponents = views.getComponents(AnimatedSkeletonSkin.class);
			if (skeletonComponents != null) {
				for (final AnimatedSkeletonSkin skin : skeletonComponents.values()) {
					// Picks the skeleton format the same way registerSkeletons does, so the keys
					// built here match the ones registered.
					if (AnimatedSkeleton.canUseVbo()) {
						for (String slot : skin.getSkinNames()) {
							if (skin.hasSkinParts(slot)) {
								VboAnimatedSkeletonSpec spec = AnimatedSkeletonFactory.createSkeletonData(skin.skinName, slot, skin);
								spec.hasParts = custom;
								bundle.add(VBOAnimatedSkeleton.class, spec.buildKey(), spec);
							}
						}
					} else {
						for (final String slot : skin.getSkinNames()) {
							if (skin.hasSkinParts(slot)) {
								SkeletonSpecData skeleton = AnimatedSkeletonFactory.createSkeleton(skin.skinName, slot, skin);
								bundle.add(JSONAnimatedSkeleton.class, JSONAnimatedSkeleton.buildKey(e, slot), skeleton);
							}
						}
					}
				}
			}
			final OrderedMap<String, TextureRef> textureComponents = views.getComponents(TextureRef.class);
			if (textureComponents != null) {
				for (final TextureRef textureRef : textureComponents.values()) {
					bundle.add(Texture.class, textureRef.path, new TextureLoader());
				}
			}
			final OrderedMap<String, SvgTextureAsset> svgTextures = views.getComponents(SvgTextureAsset.class);
			if (svgTextures != null) {
				for (SvgTextureAsset svg : svgTextures.values()) {
					bundle.add(SvgImage.class, svg.getKey(), svg.createParameters());
				}
			}
			final OrderedMap<String, SvgAtlasAsset> svgProviders = views.getComponents(SvgAtlasAsset.class);
			if (svgProviders != null) {
				for (SvgAtlasAsset provider : svgProviders.values()) {
					// Adds the atlas with empty parameters, whereas flushProviders passes the
					// collected region names.
					bundle.add(SvgAtlasBase.class, provider.atlasPath, new SvgAtlasLoader.Parameters());
				}
			}
		}
	}

	private static boolean isCustomCharacter(Entity e) {
		CharacterType type = e.getComponent(CharacterType.class);
		if (type != null) {
			// Every character type except the two named here counts as custom; an entity without
			// CharacterType does not.
			return !type.typeName.equals("avatar") && !type.typeName.equals("penny");
		}
		return false;
	}

	public WorldAssetLoader() {
		super(0, ViewComponentSet.class);
	}

	@Override
	public AssetQueue createQueue(QueueListener newListener) {
		// Only one listener may be outstanding at a time; dispose reports the queue as finished to
		// it and clears it.
		if (listener != null) {
			throw new IllegalStateException();
		}
		listener = newListener;
		return new AssetQueue(AssetQueue.AssetQueueCategory.VIRTUALWORLD, this);
	}

	@Override
	public void dispose() {
		// The base class is disposed first, then any outstanding listener is told its queue
		// finished and cleared, so createQueue can be called again.
		super.dispose();

		if (listener != null) {
			listener.onQueueFinished(this);
			listener = null;
		}
	}

	@Override
	public void update(float delta) {
		// Nothing happens until a MapComponent exists. Deferred entities are then loaded, and
		// loadOrDefer loads each one at once because the map check has already passed, so the set
		// is not added to while it is being iterated. It is cleared only after the loop.
		if (entityManager.findComponent(MapComponent.class) != null) {
			if (deferredEntities.size() > 0) {
				for (Entity e : deferredEntities) {
					loadOrDefer(e);
				}
				deferredEntities.clear();
			}
			// Registers atlas regions gathered by these loads and by any earlier ones.
			flushProviders();
		}
	}

	@Override
	protected void onComponentAdded(Entity entity, Class<? extends Component<?>> type, Component<?> addedComponent) {
		loadOrDefer(entity);
	}

	@Override
	protected void onComponentRemoved(Entity entity, Class<? extends Component<?>> type, Component<?> updatedComponent) {
		// Only view components are expected, since this system is built on ViewComponentSet alone.
		if ((Class<?>) type != ViewComponentSet.class) {
			throw new IllegalArgumentException();
		}
		// Removing a registered entity's views (a replaced view set comes back through
		// onComponentAdded) unregisters its assets; a still-deferred entity is dropped from the
		// deferred set instead.
		loadDeferredOrNow(entity, (ViewComponentSet) updatedComponent);
	}

	@Override
	protected void onEntityAdded(Entity entity) {
		loadOrDefer(entity);
	}

	@Override
	protected void onEntityRemoved(Entity entity) {
		loadDeferredOrNow(entity, entity.views);
	}

	/**
	 * Entities without a view set are not tracked. Registering skeletons rewrites each slot's skin
	 * name to its asset path, and unregisterSkeletons later reads that path back.
	 */
	private void loadEntity(Entity e) {
		final ViewComponentSet views = e.getComponent(ViewComponentSet.class);
		if (views != null) {
			entityTracker.add(e);
			registerSkeletons(views, isCustomCharacter(e));
			registerTextures(views);
			registerSvgs(views);
			registerProviders(views);
			registerParticles(views);
			addActorsToStage(views);
		}
	}

	/**
	 * Unregistering happens only when the tracker call at the top returns true and a view set is
	 * given; it then covers every asset kind and the actors.
	 */
	private void tryLoadEntity(Entity e, ViewComponentSet views) {
		if (entityTracker.c(e, true)) {
			if (views == null) {
				return;
			}
			unregisterSkeletons(views);
			unregisterTextures(views);
			unregisterSvgs(views);
			unregisterProviders(views);
			unregisterParticles(views);
			unloadActors(views);
		}
	}

	/**
	 * Each load and unload requests its own queue of the VIRTUALWORLD category from the context.
	 */
	private AssetQueueProvider getAssetQueue() {
		return getContext().createQueue(AssetQueue.AssetQueueCategory.VIRTUALWORLD);
	}

	/**
	 * The descriptor is stored under its path before loading, so unregisterAsset can find it; a
	 * later registration of the same path replaces the stored descriptor.
	 */
	private void registerAsset(AssetDescriptor<?, ?> desc) {
		assetsByName.put(desc.getPath(), desc);
		App.getAssetManager().load(getAssetQueue(), desc);
	}

	private void loadOrDefer(Entity entity) {
		// Any MapComponent in the entity manager is taken as the world being ready.
		if (entityManager.findComponent(MapComponent.class) != null) {
			loadEntity(entity);
		} else {
			deferredEntities.add(entity);
		}
	}

	private void addActorsToStage(ViewComponentSet views) {
		final GdxMap<String, ActorComponent> actors = views.getComponents(ActorComponent.class);
		if (actors != null) {
			for (final ActorComponent component : actors.e()) {
				component.actor.a(stage);
			}
		}
	}

	private void registerSkeletons(ViewComponentSet views, boolean hasParts) {
		final OrderedMap<String, AnimatedSkeletonSkin> skeletonComponents = views.getComponents(AnimatedSkeletonSkin.class);
		if (skeletonComponents != null) {
			for (final AnimatedSkeletonSkin skin : skeletonComponents.values()) {
				if (AnimatedSkeleton.canUseVbo()) {
					registerVboSkeleton(hasParts, skin);
				} else {
					registerJsonSkeleton(views, skin);
				}
			}
		}
	}

	/**
	 * For each slot with parts, the skeleton is built, the slot's skin name is pointed at the
	 * per-entity key, and the skeleton is registered under that key.
	 */
	private void registerJsonSkeleton(ViewComponentSet views, final AnimatedSkeletonSkin skin) {
		for (final String slot : skin.getSkinNames()) {
			if (skin.hasSkinParts(slot)) {
				final String assetPath = JSONAnimatedSkeleton.buildKey(views.getEntity(), slot);
				final SkeletonSpecData skeleton = AnimatedSkeletonFactory.createSkeleton(skin.skinName, slot, skin);
				skin.setSkinName(slot, assetPath);
				registerAsset(new AssetDescriptor<>(JSONAnimatedSkeleton.class, assetPath, skeleton));
			}
		}
	}

	/**
	 * hasParts comes from isCustomCharacter and is set on the spec before its key is built.
	 */
	private void registerVboSkeleton(boolean hasParts, final AnimatedSkeletonSkin skin) {
		for (final String slot : skin.getSkinNames()) {
			if (skin.hasSkinParts(slot)) {
				VboAnimatedSkeletonSpec spec = AnimatedSkeletonFactory.createSkeletonData(skin.skinName, slot, skin);
				spec.hasParts = hasParts;
				String assetPath = spec.buildKey();
				skin.setSkinName(slot, assetPath);
				registerAsset(new AssetDescriptor<>(VBOAnimatedSkeleton.class, assetPath, spec));
			}
		}
	}

	/**
	 * Builds one descriptor per atlas path carrying every region name collected for it. Example:
	 * regions a and b for one atlas give a descriptor with names [a, b] that is registered twice,
	 * once per SvgAtlasAsset, each of which unregisterProviders unloads once. The map is cleared
	 * so the next flush sees only new requests.
	 */
	private void flushProviders() {
		for (ObjectMap.Entry<String, Array<String>> entry : providersByName.entries()) {
			SvgAtlasLoader.Parameters params = new SvgAtlasLoader.Parameters();
			Array<String> names = entry.value;
			params.names = names.toArray(String.class);
			AssetDescriptor<?, ?> desc = new AssetDescriptor<>(SvgAtlasBase.class, entry.key, params);
			// The atlas is registered once per requested region
			for (int i = 0; i < names.size; i++) {
				registerAsset(desc);
			}
		}
		providersByName.clear();
	}

	private void registerParticles(ViewComponentSet views) {
		GdxMap<String, ParticleEffectData> particleComponents = views.getComponents(ParticleEffectData.class);
		if (particleComponents != null) {
			for (ParticleEffectData data : particleComponents.e()) {
				// Particles are recorded in assetsByName, so unregisterParticles can find
				// their descriptors and unload them.
				registerAsset(new AssetDescriptor<>(ParticleEmitter.class, data.particlePath, new ParticleEmitterLoader.ParticleEmitterParams(data.imagePath)));
			}
		}
	}

	private void registerTextures(ViewComponentSet views) {
		final OrderedMap<String, TextureRef> textureComponents = views.getComponents(TextureRef.class);
		if (textureComponents != null) {
			for (final TextureRef textureRef : textureComponents.values()) {
				registerAsset(new AssetDescriptor<>(Texture.class, textureRef.path, new TextureLoader()));
			}
		}
	}

	private void registerSvgs(ViewComponentSet views) {
		final OrderedMap<String, SvgTextureAsset> svgTextures = views.getComponents(SvgTextureAsset.class);
		if (svgTextures != null) {
			for (SvgTextureAsset svg : svgTextures.values()) {
				registerAsset(new AssetDescriptor<>(SvgImage.class, svg.getKey(), svg.createParameters()));
			}
		}
	}

	/**
	 * Throws a RuntimeException if a region name is not in the file system. Otherwise the region
	 * waits under its atlas path for flushProviders, which update runs only once a map exists.
	 */
	private void registerProviders(ViewComponentSet views) {
		final OrderedMap<String, SvgAtlasAsset> svgProviders = views.getComponents(SvgAtlasAsset.class);
		if (svgProviders != null) {
			for (final SvgAtlasAsset provider : svgProviders.values()) {
				if (!App.getFileSystem().exists(provider.regionName)) {
					throw new RuntimeException("Provider not found for " + provider.regionName);
				}

				if (!providersByName.containsKey(provider.atlasPath)) {
					providersByName.put(provider.atlasPath, new Array<String>());
				}

				providersByName.b(provider.atlasPath).add(provider.regionName);
			}
		}
	}

	/**
	 * A still-deferred entity never registered anything, so removing it from the set is enough;
	 * only an entity that was not deferred goes on to unregistering.
	 */
	private void loadDeferredOrNow(Entity entity, ViewComponentSet views) {
		if (!deferredEntities.remove(entity)) {
			tryLoadEntity(entity, views);
		}
	}

	/**
	 * Paths never registered, or already dropped from the weak map, are ignored. The stored
	 * descriptor is kept after unloading, so unregistering the same path again unloads it again.
	 */
	private void unregisterAsset(String path) {
		final AssetDescriptor<?, ?> descriptor = assetsByName.get(path);
		if (descriptor != null) {
			App.getAssetManager().unload(getAssetQueue(), descriptor);
		}
	}

	/**
	 * Counterpart of addActorsToStage: each actor gets null in place of this system's stage.
	 */
	private void unloadActors(ViewComponentSet views) {
		GdxMap<String, ActorComponent> actors = views.getComponents(ActorComponent.class);
		if (actors != null) {
			for (ActorComponent component : actors.e()) {
				component.actor.a((Stage) null);
			}
		}
	}

	/**
	 * Reads each slot's asset path back from the skin as it was set during registration; slots
	 * without a path are skipped.
	 */
	private void unregisterSkeletons(ViewComponentSet views) {
		final OrderedMap<String, AnimatedSkeletonSkin> skeletonComponents = views.getComponents(AnimatedSkeletonSkin.class);
		if (skeletonComponents != null) {
			for (final AnimatedSkeletonSkin skin : skeletonComponents.values()) {
				for (String slot : skin.getSkinNames()) {
					final String assetPath = skin.getSkinName(slot);
					if (assetPath != null) {
						unregisterAsset(assetPath);
					}
				}
			}
		}
	}

	/**
	 * Particles unload by particlePath, the same path their descriptor was registered under.
	 */
	private void unregisterParticles(ViewComponentSet views) {
		final GdxMap<String, ParticleEffectData> particleComponents = views.getComponents(ParticleEffectData.class);
		if (particleComponents != null) {
			for (final ParticleEffectData data : particleComponents.e()) {
				unregisterAsset(data.particlePath);
			}
		}
	}

	private void unregisterTextures(ViewComponentSet views) {
		final OrderedMap<String, TextureRef> textureComponents = views.getComponents(TextureRef.class);
		if (textureComponents != null) {
			for (final TextureRef textureRef : textureComponents.values()) {
				unregisterAsset(textureRef.path);
			}
		}
	}

	private void unregisterSvgs(ViewComponentSet views) {
		final OrderedMap<String, SvgTextureAsset> svgTextures = views.getComponents(SvgTextureAsset.class);
		if (svgTextures != null) {
			for (SvgTextureAsset svg : svgTextures.values()) {
				unregisterAsset(svg.getKey());
			}
		}
	}

	/**
	 * Unloads the atlas once per SvgAtlasAsset, matching the per-region registrations made in
	 * flushProviders.
	 */
	private void unregisterProviders(ViewComponentSet views) {
		final OrderedMap<String, SvgAtlasAsset> svgProviders = views.getComponents(SvgAtlasAsset.class);
		if (svgProviders != null) {
			for (final SvgAtlasAsset provider : svgProviders.values()) {
				unregisterAsset(provider.atlasPath);
			}
		}
	}
}
