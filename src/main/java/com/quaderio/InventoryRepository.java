/*
 * Caches master inventories and item layout bounds by item id, loading each lazily from the
 * resource provider on first request: inventories from gzip-compressed Kryo data at
 * virtualworld/items/{id}/items.kryo and bounds from JSON at virtualworld/items/{id}/bounds.json.
 * The constructor subscribes to API responses so that the inventory_version sent with the init
 * call is kept for getVersion, and dispose removes that subscription. putInventory places an
 * inventory under an id, and getInventory then returns it instead of loading.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.quaderio.debug.Log;
import com.quaderio.inventory.Inventory;
import com.quaderio.util.ItemProcessor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

public class InventoryRepository implements Resettable {
    private final ObjectMap<String, LayoutRectangles> bounds = new ObjectMap<String, LayoutRectangles>();
    private final ObjectMap<String, Inventory> inventories = new ObjectMap<String, Inventory>();
    /**
     * Stays null until an init response carrying inventory_version arrives.
     */
    private String inventoryVersion;

    public InventoryRepository() {
        App.getEventBus().register(this, ApiClient.ApiReceivedEvent.class, e -> {
            if (e.url.equals("init")) {
                if (e.response.map.containsKey("inventory_version")) {
                    inventoryVersion = e.response.map.getString("inventory_version");
                }
            }
        });
    }

    public static String getBoundsPath(final String id) {
        return "virtualworld/items/" + id + "/bounds.json";
    }

    public static Inventory loadInventory(final AbstractResourceProvider provider) {
        try {
            final Kryo kryo = new Kryo();
            // With registration not required, Kryo can read classes that were never registered
            // with this instance.
            kryo.setRegistrationRequired(false);
            final InputStream is = provider.openStream();
			{
				final InputStream zip = new GZIPInputStream(is);
				{
					// The Kryo Input reads from the decompressing stream through a 16 KiB buffer.
					final Input in = new Input(zip, 16 * 1024);
					{
                        final Inventory i = kryo.readObject(in, Inventory.class);
                        if (null != i) {
                            in.close();
                            zip.close();
                            is.close();
                            // The streams are closed from innermost to outermost, and the caller
                            // receives copyInventory of the object read rather than that object
                            // itself.
                            return i.copyInventory();
                        } else {
                            throw new NullPointerException("Inventory is null");
                        }
					}
				}
			}
        } catch (Throwable t) {
            // Any failure, including the null result above, surfaces as an unchecked
            // RuntimeException that carries the original cause.
            throw new RuntimeException("Failed to load items from Kryo", t);
        }
    }

    public static Inventory loadInventoryByName(final String name) throws IOException {
        final AbstractResourceProvider provider = App.getResourceProvider().find(getItemsPath(name));
        // A missing resource is reported as FileNotFoundException, which is an IOException, and
        // load failures are wrapped in IOException, so callers handle one checked type.
        if (provider == null) {
            throw new FileNotFoundException("Unable to find the resource");
        }
        try {
            return loadInventory(provider);
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }

    public static String getItemsPath(final String id) {
        return "virtualworld/items/" + id + "/items.kryo";
    }

    @Override
    public void dispose() {
        App.getEventBus().unregister(this);
    }

    public synchronized Inventory getInventory(String id) {
        // A master inventory is read from its items file the first time it is asked for; nothing
        // else puts one.
        if (!inventories.containsKey(id)) {
            // On failure only a log line is written and nothing is put, so this call returns null
            // and the next call for the same id tries to load again.
            try {
                inventories.put(id, loadInventoryByName(id));
            } catch (IOException e) {
                Log.logError("No inventory " + id + ": " + e);
            }
        }
        return inventories.get(id);
    }

    public LayoutRectangles getBounds(String id) {
        // The bounds are read from their file the first time they are asked for, as a master
        // inventory is; nothing else loads them.
        if (this.bounds.get(id) == null) {
            loadBounds(id);
        }
        return Preconditions.copy(this.bounds.get(id));
    }

    public String getVersion() {
        return inventoryVersion;
    }

    /**
     * SneakyThrows lets checked exceptions from this body escape without a throws clause.
     */
    @SneakyThrows
    public void loadBounds(final String id) {
        final AbstractResourceProvider provider = App.getResourceProvider().find(getBoundsPath(id));
        if (provider != null) {
            // try-with-resources closes the stream even when parsing fails, and read errors are
            // rethrown unchecked.
            try (InputStream is = provider.openStream()) {
                // The parsed root is cast unchecked to a string-keyed map before BoundsParser
                // turns it into LayoutRectangles.
                final ObjectMap<String, Object> map = (ObjectMap<String, Object>) new JsonReader().a(is);
                bounds.put(id, BoundsParser.parse(map));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public synchronized void putInventory(String id, Inventory inventory) {
        inventories.put(id, inventory);
    }

    @Deprecated
    private void parseColors(JsonParser jp, final ObjectMap<String, Object> map) throws IOException {
        final ItemProcessor.ColorsJson colors = new ItemProcessor.ColorsJson();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();

            // Advance to value
            jp.nextToken();

            if ("palettes".equals(name)) {
                final Array<Array<String>> colorsJson = new Array<Array<String>>();
                do {
                    final Array<String> row = new Array<String>();
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        row.add(jp.getText());
                    }
                    colorsJson.add(row);
                } while (jp.nextToken() != JsonToken.END_ARRAY);
                // The collected rows are copied into a jagged String array, so each palette keeps
                // its own length.
                final String[][] json = new String[colorsJson.size][];
                for (int row = 0, max = colorsJson.size; row < max; row++) {
                    Array<String> column = colorsJson.get(row);
                    final String[] rowColors = new String[column.size];
                    for (int col = 0, columnMax = column.size; col < columnMax; col++) {
                        rowColors[col] = column.get(col);
                    }
                    json[row] = rowColors;
                }
                colors.palettes = json;
            } else if ("linkedColors".equals(name)) {
                colors.linkedColors = jp.getText();
            } else if ("dependentColors".equals(name)) {
                // Tokens are skipped up to the first string, then strings are collected until the
                // array closes.
                while (jp.getCurrentToken() != JsonToken.VALUE_STRING) {
                    jp.nextToken();
                }
                final Array<String> dependent = new Array<String>();
                dependent.add(jp.getText());
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    dependent.add(jp.getText());
                }

                final String[] ptr = new String[dependent.size];
                for (int i = 0, max = dependent.size; i < max; i++) {
                    ptr[i] = dependent.get(i);
                }
                colors.dependentColors = ptr;

                // The strings must come in pairs: three strings give 3 % 2 = 1 and throw, with the
                // parser location in the message; the field is already set when this check runs.
                if (ptr.length % 2 != 0) {
                    throw new IOException("Expected even number of dependent colors, loc=" + jp.getCurrentLocation());
                }
            }
        }
        map.put("colors", colors);
    }
}
