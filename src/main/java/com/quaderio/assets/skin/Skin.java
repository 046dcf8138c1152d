/*
 * A skin that is used in two phases. readFontPaths runs first, exactly once: it reads a JSON style
 * file and collects the font file paths the skin will need. initialize then runs once, stores the
 * resource providers keyed by font name and hands the font directory and style stream to the base
 * skin. Fonts are created on first request from their provider's bytes and kept for later lookups,
 * and lookups that fail return null instead of throwing.
 */
package com.quaderio.assets.skin;

import com.badlogic.gdx.scenes.scene2d.ui.GdxSkin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.AbstractResourceProvider;
import com.quaderio.FileHandle;
import com.quaderio.FreeTypeFace;
import com.quaderio.FreeTypeFontFactory;
import com.quaderio.Profiler;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.ui.widgets.ProgressBar.ProgressBarStyle;
import com.quaderio.ui.widgets.tabs.TextTabs.TextTabsStyle;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Skin with readers for the custom widget styles and fonts loaded from resource providers.
 * 
 */
public class Skin extends GdxSkin implements Serializable
{
	/**
	 * Font providers keyed by font name; null until initialize runs, and g looks fonts up here.
	 */
	private ObjectMap<String, AbstractResourceProvider> resources;
	private boolean prepared;
	private boolean initialized;

	/**
	 * Filled by readFontPaths and returned to the caller as this same array, not a copy.
	 */
	private final Array<String> fontsRequired = new Array<String>();

	public Skin()
	{
	}

	public Skin(final TextureAtlasAsset atlas)
	{
		super(atlas);
	}

	/**
	 * Returns null instead of throwing when the resource cannot be found.
	 */
	@Override
	public <T> T a(final String name, final Class<T> type)
	{
		// A lookup that makes the base skin throw GdxRuntimeException yields null instead.
		try
		{
			return super.a(name, type);
		}
		catch (GdxRuntimeException e)
		{
		}
		return null;
	}

	public void initialize(final FileHandle fontDir, final InputStream stream, final ObjectMap<String, AbstractResourceProvider> resources)
	{
		// Each skin can be initialized once, and only after readFontPaths has marked it prepared.
		if (initialized)
			throw new IllegalStateException("Skin is already initialized");
		if (!prepared)
			throw new IllegalStateException("Skin is not prepared");
		initialized = true;
		// Assigned before the base load so that providers are in place for any font g creates.
		this.resources = resources;
		a(fontDir, stream);
	}

	public Array<String> readFontPaths(final AbstractResourceProvider provider)
	{
		if (prepared)
			throw new IllegalStateException("Skin is already prepared");
		prepared = true;

		// try-with-resources closes the provider's stream whether parsing succeeds or fails.
		try (final InputStream in = provider.openStream())
		{
			final Object fontsObject = new GdxJson().a(ObjectMap.class, in);
			final ObjectMap<?, ?> fonts = (ObjectMap<?, ?>) ((ObjectMap) fontsObject).g("com.quaderio.font.Font");

			for (final ObjectMap.b<?, ?> fontEntry : fonts.d())
			{
				final ObjectMap fontDefinition = (ObjectMap) fontEntry.b;
				final Object name = fontDefinition.i("file");
				// Each entry's "file" value is prefixed with the fonts directory, so a file value
				// of "Main.ttf" becomes "fonts/Main.ttf".
				fontsRequired.a("fonts/" + name);
			}
		}
		catch (IOException e)
		{
			// An IOException is rethrown unchecked, and prepared stays true, so readFontPaths
			// cannot be retried.
			throw new RuntimeException(e);
		}
		return fontsRequired;
	}

	/** Registers readers for the custom widget styles */
	@Override
	protected GdxJson a(final FileHandle fontDir)
	{
		final GdxJson json = super.a(fontDir);
		// Each creator turns a parsed style map into its style object through the style's fromMap,
		// passing this skin.
		final GdxJson.b<ProgressBarStyle> progressBarCreator = new GdxJson.b<ProgressBarStyle>()
		{

			@Override
			public ProgressBarStyle c(final GdxJson json, final Object jsonData, final Class type)
			{
				return create(json, jsonData, type);
			}

			public ProgressBarStyle create(final GdxJson json, final Object jsonData, final Class type)
			{
				final ObjectMap<String, Object> style = (ObjectMap<String, Object>) jsonData;
				return ProgressBarStyle.fromMap(style, Skin.this);
			}
		};
		final GdxJson.b<TextTabsStyle> textTabsCreator = new GdxJson.b<TextTabsStyle>()
		{
			@Override
			public TextTabsStyle c(final GdxJson json, final Object jsonData, final Class type)
			{
				return create(json, jsonData, type);
			}

			public TextTabsStyle create(final GdxJson json, final Object jsonData, final Class type)
			{
				final ObjectMap<String, Object> data = (ObjectMap<String, Object>) jsonData;
				return TextTabsStyle.fromMap(data, Skin.this);
			}
		};
		GdxJson.a(ProgressBarStyle.class, progressBarCreator);
		GdxJson.a(TextTabsStyle.class, textTabsCreator);
		return json;
	}

	@Override
	protected Class<? extends GdxSkin> b()
	{
		return Skin.class;
	}

	@Override
	protected FreeTypeFace g(final String name)
	{
		try
		{
			// Returns a cached font when one exists; otherwise one is created from the provider
			// and cached under the same name at the end of this block.
			FreeTypeFace font = fonts.b(name);
			if (font == null)
			{
				final AbstractResourceProvider fp = resources.b(name);
				if (fp == null)
					throw new RuntimeException("Font file not found at " + name);
				// The byte buffer is read only when the factory calls this supplier, in native
				// byte order, and its capacity is recorded in the profiler under "Skin#Font" and
				// the font name.
				font = FreeTypeFontFactory.create(name, () -> {
					try
					{
						final ByteBuffer buffer = fp.readByteBufferUnsafe(ByteOrder.nativeOrder());
						Profiler.INSTANCE.addObject("Skin#Font", name, buffer.capacity());
						return buffer;
					}
					catch (final IOException e)
					{
						throw new RuntimeException(e);
					}
				}, 0);
				fonts.a(name, font);
			}
			return font;
		}
		catch (final Exception e)
		{
			// Any failure, including a missing provider or a read error, makes the lookup return
			// null, and nothing is cached for that name.
			return null;
		}
	}
}
