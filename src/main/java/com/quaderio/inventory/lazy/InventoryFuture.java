/*
 * Wraps an Inventory built by a background task. The constructor submits the supplier to the app's
 * TaskExecutor, and each overridden operation first blocks in awaitInventory until the result
 * arrives, then forwards the call to it. Most methods are synchronized on this object, so they run
 * one at a time; toString and copy are not synchronized, though copy goes through the synchronized
 * copyInventory.
 */
package com.quaderio.inventory.lazy;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.Functions;
import com.quaderio.Preconditions;
import com.quaderio.TaskExecutor;
import com.quaderio.debug.Log;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.Item;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * An inventory backed by a {@link Future}. Every call blocks until the
 * future's inventory is available and then delegates to it.
 */
public class InventoryFuture extends Inventory {
	private final App app;
	private final Future<Inventory> future;
	/**
	 * Stays null until awaitInventory first succeeds; volatile so that unsynchronized callers such
	 * as toString see the value another thread stored.
	 */
	private volatile Inventory inventory;

	public InventoryFuture(App app, Functions.Producer<Inventory> supplier) {
		this.app = Preconditions.checkNotNull(app);
		final TaskExecutor executor = app.findManager(TaskExecutor.class);
		// The supplier is submitted during construction, so it can start working before any caller
		// needs the result.
		future = Preconditions.checkNotNull(executor.submit(supplier::get));
	}

	@Override
	public synchronized void add(Item item) {
		awaitInventory();
		inventory.add(item);
	}

	@Override
	public synchronized void merge(Inventory otherInventory) {
		awaitInventory();
		inventory.merge(otherInventory);
	}

	@Override
	public synchronized void addAll(Iterable<Item> items) {
		awaitInventory();
		inventory.addAll(items);
	}

	@Override
	public synchronized Inventory copyInventory() {
		awaitInventory();
		return inventory.copyInventory();
	}

	@Override
	public synchronized boolean equals(Object o) {
		awaitInventory();
		return inventory.equals(o);
	}

	@Override
	public synchronized Item getFirstItem(String itemId) {
		awaitInventory();
		return inventory.getFirstItem(itemId);
	}

	@Override
	public synchronized String computeHash() {
		awaitInventory();
		return inventory.computeHash();
	}

	@Override
	public synchronized Array<String> getItemIds() {
		awaitInventory();
		return inventory.getItemIds();
	}

	@Override
	public synchronized Array<Item> getAllItems() {
		awaitInventory();
		return inventory.getAllItems();
	}

	@Override
	public synchronized void collectItems(Array<Item> output) {
		awaitInventory();
		inventory.collectItems(output);
	}

	@Override
	public synchronized Array<Item> getItems(String itemId) {
		awaitInventory();
		return inventory.getItems(itemId);
	}

	@Override
	public synchronized boolean hasItem(String itemId) {
		awaitInventory();
		return inventory.hasItem(itemId);
	}

	@Override
	public synchronized void remove(Item item) {
		awaitInventory();
		inventory.remove(item);
	}

	@Override
	public synchronized void removeById(String itemId) {
		awaitInventory();
		inventory.removeById(itemId);
	}

	@Override
	public synchronized void clear() {
		awaitInventory();
		inventory.clear();
	}

	@Override
	public String toString() {
		awaitInventory();
		return "<InventoryFuture " + inventory.toString() + "/>";
	}

	/**
	 * Only calls made while the field is still null wait on the future; a warning is logged before
	 * the wait and again with the elapsed milliseconds.
	 */
	private void awaitInventory() {
		if (inventory == null) {
			final long start = System.currentTimeMillis();
			Log.logWarning("Blocking for InventoryFuture");
			try {
				inventory = future.get();
				if (inventory == null) {
					// A supplier that returns null raises an error here, and the field stays null,
					// so each later call waits again and fails the same way.
					throw new NullPointerException();
				}
			} catch (InterruptedException e) {
				// Interruption and supplier failure are rethrown unchecked, so any delegating
				// method may throw a RuntimeException that wraps the cause.
				throw new RuntimeException(e);
			} catch (ExecutionException e) {
				throw new RuntimeException(e);
			}
			Log.logWarning("Finished blocking for InventoryFuture, took " + (System.currentTimeMillis() - start) + "ms");
		}
	}

	@Override
	public Object copy() {
		return this.copyInventory();
	}
}
