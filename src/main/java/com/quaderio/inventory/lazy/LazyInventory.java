package com.quaderio.inventory.lazy;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.AbstractResourceProvider;
import com.quaderio.debug.Log;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.items.Category;
import com.quaderio.inventory.items.Cost;
import com.quaderio.inventory.items.LevelRequirement;
import com.quaderio.inventory.items.SkeletonDisplay;
import com.quaderio.inventory.items.SkeletonSkinPart;
import com.quaderio.Preconditions;
import com.quaderio.player.items.Price;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;

/**
 * {@link LazyInventory} is a shallow inventory. Its template only stores item ids and their image ids; an item
 * with the template's default components and a {@link SkeletonDisplay} is built the first time it is requested.
 */
public class LazyInventory extends Inventory {
	public static class InventoryTemplate implements Serializable {
		/**
		 * Maps each item id to its image ids; each image id becomes one skin part.
		 */
		public ObjectMap<String, Array<String>> items;
		public ObjectMap<String, Object> defaults = new ObjectMap<>();
	}

	private final Log log = new Log(getClass());
	private final InventoryTemplate inventoryTemplate;
	private final String pathFormat;

	// These components are the default components discovered from the template
	private final Category category;
	private final Cost cost;
	private final LevelRequirement levelRequirement;

	public LazyInventory(AbstractResourceProvider provider) throws IOException {
		try (InputStream in = openStream(provider)) {
			// The whole template is parsed up front; only the items are built lazily.
			inventoryTemplate = new GdxJson().a(InventoryTemplate.class, in);
		}

		log.verbose("Loaded the InventoryTemplate");

		// The defaults are shared instances placed in every built item, so changing one affects
		// all built items.
		category = new Category(inventoryTemplate.defaults.g("category").i("name"));
		cost = new Cost(Price.fromMap(inventoryTemplate.defaults.g("cost")));
		levelRequirement = new LevelRequirement(0);
		// pathFormat is a String.format pattern given the item id first and the image id second.
		pathFormat = Preconditions.checkNotNull(inventoryTemplate.defaults.g("skeleton_display").i("path"));
	}

	private InputStream openStream(AbstractResourceProvider provider) throws IOException {
		// The path suffix alone decides whether the stream is gzip-decoded.
		if (provider.getPath().endsWith(".gz")) {
			// GZIP decode
			return new GZIPInputStream(provider.openStream());
		}
		// Plaintext
		return provider.openStream();
	}

	@Override
	public synchronized Item getFirstItem(String itemId) {
		// Items already held, whether added earlier or built by an earlier call, take priority
		// over the template.
		Item item = super.getFirstItem(itemId);
		if (item != null) {
			// Return the item if we have it in our inventory, there isnt a need to stub
			// out this item as we have one
			return item;
		}

		Array<String> image = inventoryTemplate.items.get(itemId);
		if (image == null) {
			// An id absent from the template yields null, as it does from the base inventory.
			return null;
		}

		item = new Item(itemId);
		item.put(Category.class, category);
		item.put(Cost.class, cost);
		item.put(LevelRequirement.class, levelRequirement);

		final SkeletonDisplay disp = new SkeletonDisplay();
		// An image list of size zero yields an item with an empty front part list.
		final SkeletonSkinPart[] parts = new SkeletonSkinPart[image.size];

		for (int i = 0, size = image.size; i < size; i++) {
			final String imageId = image.get(i);
			final String path = String.format(pathFormat, itemId, imageId);
			// The image id serves as both of the first two constructor arguments.
			parts[i] = new SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart(imageId, imageId, path);
		}

		disp.setPartList("front", new SkeletonDisplay.SkeletonSkinPartList(parts));

		item.put(SkeletonDisplay.class, disp);

		// Add this item to our inventory
		super.add(item);
		return item;
	}
}
