/*
 * Describes a composite image of a given width and height, built from an ordered list of named
 * layers. Each layer either draws or masks with an ImageRegion source. Equality and hashing cover
 * the dimensions and the full ordered layer list.
 */
package com.quaderio.assets.composite.pixmap;

import com.quaderio.ImageRegion;
import com.quaderio.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class CompositePixmapParameters {
	public static class CompositePixmapLayer {
		public static enum Command {
			DRAW, MASK
		}
		public final Command command;
		public final String name;
		public final ImageRegion source;

		public CompositePixmapLayer(final String name, final Command command, final ImageRegion source) {
			this.name = Preconditions.checkNotNull(name);
			this.command = Preconditions.checkNotNull(command);
			this.source = Preconditions.checkNotNull(source);
		}

		/**
		 * hashCode uses only command and name, so equal layers always hash alike in hash-based
		 * collections.
		 */
		@Override
		public int hashCode() {
			// With DRAW as ordinal 0 and MASK as ordinal 1, a MASK layer named n hashes to 31 +
			// n.hashCode(). Source is left out, so layers that differ only in source hash the same
			// but are not equal.
			return 31 * command.ordinal() + name.hashCode();
		}

		@Override
		public boolean equals(final Object o) {
			if (o instanceof CompositePixmapLayer) {
				final CompositePixmapLayer layer = (CompositePixmapLayer) o;
				if (command != layer.command) {
					return false;
				}
				if (!source.equals(layer.source)) {
					return false;
				}
				if (!name.equals(layer.name)) {
					return false;
				}
				return true;
			}
			return false;
		}
	}
	public final int width;
	public final int height;
	/**
	 * List equality and hashing depend on order, so the same layers added in a different order
	 * make unequal parameters.
	 */
	public final List<CompositePixmapLayer> layers = new ArrayList<>();

	public CompositePixmapParameters(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * hashCode matches equals; equal parameters land in the same hash bucket.
	 */
	@Override
	public int hashCode() {
		// For width 2 and height 3 this gives 31 * (62 + 3) = 2015, plus the list's hash.
		return 31 * (31 * width + height) + layers.hashCode();
	}

	@Override
	public boolean equals(final Object o) {
		if (o instanceof CompositePixmapParameters) {
			final CompositePixmapParameters parameters = (CompositePixmapParameters) o;
			if (width != parameters.width || height != parameters.height) {
				return false;
			}
			return layers.equals(parameters.layers);
		}
		return false;
	}
}
