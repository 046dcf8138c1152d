/*
 * Builds an ItemRenderer for a set of inventory items. It resolves every part resource the items
 * need, lets the renderer lay out a pack, packs the named resources into atlas pages, and then
 * creates GPU textures for those pages on the GL context. The front and back skeleton skins are
 * read on first use and reused by later loads of the same loader instance. Unloading disposes the
 * renderer.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.items.ColorReplacements;
import com.quaderio.resources.ResourceManager;
import com.quaderio.skeleton.SkeletonSkin;
import com.quaderio.skeleton.rendering.ItemRenderer;
import com.quaderio.util.packer.SkylinePacker;

import java.util.HashSet;
import java.util.Set;

public class ItemRendererLoader implements AssetLoader<ItemRenderer, ItemRendererLoader.ItemRendererParams> {
	private SkeletonSkin frontSkin;
	private SkeletonSkin backSkin;

	/**
	 * Load parameters. Items are copied at construction, so later changes to the caller's array
	 * leave them untouched. colorReplacements, forceSinglePage, flipped and front stay mutable and
	 * start as empty, false, false and true.
	 */
	public static class ItemRendererParams {
		public final Array<Item> items;
		public final int width, height;
		public final ColorReplacements colorReplacements = new ColorReplacements();
		public boolean forceSinglePage, flipped;
		public boolean front = true;

		public ItemRendererParams(Array<Item> items, int width, int height) {
			if (items.size == 0)
				throw new IllegalArgumentException("Items must not be empty");
			// These size checks only run when assertions are enabled; the empty-items check above
			// always applies.
			assert width > 0;
			assert height > 0;
			this.items = new Array<Item>(items);
			this.width = width;
			this.height = height;
		}
	}

	@Override
	public void release(AssetDescriptor<ItemRenderer, ItemRendererParams> arg0, ItemRenderer arg1) {
		unload(arg0, arg1);
	}

	/**
	 * Raw-typed entry that forwards its arguments unchecked to the typed load.
	 */
	public Object unchecked(AssetLookup arg1, ResourceManager.ResourceFailureAction arg2, AssetDescriptor arg3) {
		return load(arg1, arg2, arg3);
	}

	@Override
	public ItemRenderer load(AssetLookup arg1, ResourceManager.ResourceFailureAction arg2, AssetDescriptor<ItemRenderer, ItemRendererParams> arg3) {
		final ObjectMap<String, AbstractResourceProvider> resources = new ObjectMap<>();
		// A part that cannot be found aborts the whole load, with the part name as the exception
		// message.
		for (final String p : ItemRenderer.collectPartNames(arg3.params().items, arg3.params().front)) {
			final AbstractResourceProvider provider = App.getResourceManager().loadWithAction(p, ResourceManager.ResourceLocationFilter.ANY, arg2);
			if (provider == null) {
				throw new RuntimeException(p);
			}

			resources.put(p, provider);
		}

		// Always preload the skins
		loadSkins();

		final ItemRenderer partRenderer = new ItemRenderer(arg3.params().items, !arg3.params().flipped);
		final SkeletonSkin skin = (arg3.params().front ? frontSkin : backSkin);
		// prepare decides which resources go into the atlas and at what scale, texture size and
		// padding; the names it returns, not the part names above, are what get packed.
		final PackInfo.Builder layout = partRenderer.prepare(resources, skin, arg3.params().front, arg3.params().width, arg3.params().height);

		final AbstractResourceProvider[] providers = new AbstractResourceProvider[layout.names.length];
		for (int i = 0, l = providers.length; i < l; i++) {
			providers[i] = App.getResourceManager().loadWithAction(layout.names[i], ResourceManager.ResourceLocationFilter.ANY, arg2);
		}

		final SvgAtlasBase.SvgAtlasPage[] pages;
		try {
			// Pages are at most the preferred texture size that prepare put in the builder.
			pages = SvgAtlasBase.pack(providers, !arg3.params().flipped, layout.scale, layout.preferredTextureSize, layout.preferredTextureSize, layout.padding, arg3.params().colorReplacements);
		} catch (SkylinePacker.SkylinePackerException e) {
			throw new RuntimeException(e);
		}

		if (arg3.params().forceSinglePage && pages.length > 1) {
			throw new RuntimeException("Forcing single page, but has " + pages.length);
		}

		// Texture data is prepared here on the loading thread, so the GL block below only has to
		// turn it into textures.
		for (final SvgAtlasBase.SvgAtlasPage page : pages) {
			if (!page.textureData.isPrepared()) {
				page.textureData.prepare();
			}
		}

		// Texture objects have to be created on the thread that owns the GL context, and each page
		// drops its reference to the texture data once its texture exists. The renderer is
		// returned without waiting for this block to set its atlas.
		App.getGlContext().post(() -> {
			for (final SvgAtlasBase.SvgAtlasPage page : pages) {
				final Texture texture = new Texture(page.textureData);
				texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				page.texture = texture;
				page.textureData = null;
			}

			partRenderer.setAtlas(new SvgAtlasBase(pages, arg3.params().flipped, 1.0F));
			Gdx.gl.glFlush();
		});
		return partRenderer;
	}

	@Override
	public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<ItemRenderer, ItemRendererParams> arg0) {
		return new HashSet<>();
	}

	public void unload(AssetDescriptor<ItemRenderer, ItemRendererParams> arg0, ItemRenderer arg1) {
		arg1.dispose();
	}

	/**
	 * Synchronized so that concurrent loads read each skin file at most once; a skin is only read
	 * while its field is still null.
	 */
	private synchronized void loadSkins() {
		if (frontSkin == null) {
			frontSkin = SerializedAssetLoader.readKryo(SkeletonSkin.class, App.getResourceManager().load(AssetPaths.Avatar.Skins.DIRECTORY.resolve("front-skin.skin.kryo")));
		}
		if (backSkin == null) {
			backSkin = SerializedAssetLoader.readKryo(SkeletonSkin.class, App.getResourceManager().load(AssetPaths.Avatar.Skins.DIRECTORY.resolve("back-skin.skin.kryo")));
		}
	}

}
