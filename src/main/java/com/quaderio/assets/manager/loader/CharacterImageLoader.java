/*
 * Builds a character image texture from avatar parameters. getDependencies must run before load:
 * it is the only place that sets the parameters' textureKey, which load then passes to
 * AvatarTextureFactory. Both methods pick the same texture descriptor by image type. load
 * constructs the Texture on the GL context from that descriptor's texture data and wraps it in a
 * TextureHolder, and release disposes that holder.
 */
package com.quaderio.assets.manager.loader;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.quaderio.App;
import com.quaderio.AssetDescriptor;
import com.quaderio.AssetLookup;
import com.quaderio.AssetLoader;
import com.quaderio.AvatarTextureFactory;
import com.quaderio.Disposable;
import com.quaderio.Futures;
import com.quaderio.Preconditions;
import com.quaderio.TextureLoader;
import com.quaderio.inventory.Inventory;
import com.quaderio.resources.ResourceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads an AvatarAsset into a Texture
 * 
 */
public class CharacterImageLoader implements AssetLoader<CharacterImageLoader.TextureHolder, CharacterImageLoader.CharacterImageParameters>
{
	@Override
	public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<TextureHolder, CharacterImageParameters> asset)
	{
		final Set<AssetDescriptor<?, ?>> dependencies = new HashSet<>();
		final CharacterImageParameters parameters = asset.getParameters();
		// The key is derived from the asset name, so an asset named "hero" gets the key
		// "hero.texture"; it is stored on the shared parameters object, where load reads it back.
		parameters.textureKey = asset.getName() + ".texture";
		final AssetDescriptor<Texture, TextureLoader> textureAsset;
		// HEAD passes only whether bounds are set, while FULL passes the bounds rectangle itself,
		// which may be null; any type other than HEAD takes the FULL branch.
		switch (parameters.type)
		{
			case HEAD:
				textureAsset = AvatarTextureFactory.getTextureLoaderForAvatar(parameters.textureKey, parameters.inventory, parameters.width, parameters.height, parameters.bounds != null);
				break;
			case FULL:
			default:
				textureAsset = AvatarTextureFactory.getTextureLoaderForAvatar(parameters.textureKey, parameters.inventory, parameters.width, parameters.height, parameters.bounds);
				break;
		}
		dependencies.add(textureAsset);
		// The texture asset is not reported; load() builds the texture itself.
		return new HashSet<>();
	}

	@Override
	public TextureHolder load(AssetLookup cache, ResourceManager.ResourceFailureAction resourceFailureAction, AssetDescriptor<TextureHolder, CharacterImageParameters> asset)
	{
		final Set<AssetDescriptor<?, ?>> dependencies = new HashSet<>();
		final CharacterImageParameters parameters = asset.getParameters();
		final AssetDescriptor<Texture, TextureLoader> textureAsset;
		// This must match the choice made in getDependencies so both methods describe the same
		// texture for a given parameters object.
		switch (parameters.type)
		{
			case HEAD:
				textureAsset = AvatarTextureFactory.getTextureLoaderForAvatar(parameters.textureKey, parameters.inventory, parameters.width, parameters.height, parameters.bounds != null);
				break;
			case FULL:
			default:
				textureAsset = AvatarTextureFactory.getTextureLoaderForAvatar(parameters.textureKey, parameters.inventory, parameters.width, parameters.height, parameters.bounds);
				break;
		}
		// Create the texture through the GL context.
		final Futures.Promise<Texture> result = new Futures.Promise<>();
		// The Texture is constructed inside the GL context's run and handed back through the
		// promise, and the holder is built from the value result.get() returns.
		App.getGlContext().run(() -> {
			result.set(new Texture(textureAsset.getParameters().textureData));
		});
		return new TextureHolder(result.get());
	}

	@Override
	public void release(AssetDescriptor<TextureHolder, CharacterImageParameters> asset, TextureHolder object)
	{
		// Disposing the holder disposes the texture it wraps.
		object.dispose();
	}

	/**
	 * Wraps a non-null texture so the loaded asset can be disposed as a unit.
	 */
	public static class TextureHolder implements Disposable
	{
		public final Texture texture;

		public TextureHolder(Texture texture)
		{
			this.texture = Preconditions.checkNotNull(texture);
		}

		@Override
		public void dispose()
		{
			this.texture.dispose();
		}
	}

	public static class CharacterImageParameters
	{
		/**
		 * Derived per asset rather than supplied by callers; transient, and not compared in equals
		 * or included in toString.
		 */
		private transient String textureKey;
		public CharacterImageType type;
		public final Inventory inventory;
		public int width, height;
		public Rectangle bounds;

		@Deprecated
		public CharacterImageParameters(CharacterImageType type, Inventory inventory, int width, int height, boolean includeBounds)
		{
			// With includeBounds true, the combined bounds of the game input's "avatar" entry are
			// used; otherwise bounds stay null.
			this(type, inventory, width, height, includeBounds ? App.getGameInput().getBounds("avatar").getCombinedBounds() : null);
		}

		public CharacterImageParameters(CharacterImageType type, Inventory inventory, int width, int height, Rectangle bounds)
		{
			super();
			this.type = type;
			this.inventory = inventory;
			this.width = width;
			this.height = height;
			this.bounds = bounds;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj instanceof CharacterImageParameters)
			{
				CharacterImageParameters other = (CharacterImageParameters) obj;
				// Two null bounds count as equal; one null and one set count as different.
				if (bounds == null ? other.bounds != null : !bounds.equals(other.bounds))
					return false;
				if (height != other.height)
					return false;
				if (!inventory.equals(other.inventory))
					return false;
				if (type != other.type)
					return false;
				if (width != other.width)
					return false;
				return true;
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			// Built from fields that equals compares, so equal parameters hash alike.
			return java.util.Objects.hash(type, width, height);
		}

		@Override
		public String toString()
		{
			return "<CharacterImageParameters" + //
					" bounds=" + bounds + //
					" width=" + width + //
					" height=" + height + //
					" type=" + type + //
					" inventory=" + inventory + //
					"/>";
		}

		public enum CharacterImageType
		{
			FULL, HEAD
		}
	}
}
