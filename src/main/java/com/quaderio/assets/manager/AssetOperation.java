package com.quaderio.assets.manager;

import com.quaderio.debug.Log;
import com.quaderio.AssetDescriptor;
import com.quaderio.Preconditions;

/**
 * Describes a load or unload operation on an asset and notifies a listener when it begins and completes.
 */
public class AssetOperation
{
	/**
	 * Guards the started/completed transitions so begin and complete run at most once each, even
	 * across threads.
	 */
	private final Object lock = new Object();
	private static final Log LOG = new Log(AssetOperation.class, false, true, true);
	private final AssetDescriptor<?, ?> asset;
	private final AssetOperationAction action;
	private volatile boolean started;
	private volatile boolean completed;
	private volatile AssetOperationListener listener;

	public static <T, K> AssetOperation load(AssetDescriptor<T, K> asset)
	{
		return new AssetOperation(asset, AssetOperationAction.LOAD);
	}

	public static AssetOperation inverse(AssetOperation op)
	{
		// Same asset with the flipped action; the listener and started/completed flags are not
		// carried over.
		return new AssetOperation(op.getAsset(), op.getAction().opposite());
	}

	public static <T, K> AssetOperation unload(AssetDescriptor<T, K> asset)
	{
		return new AssetOperation(asset, AssetOperationAction.UNLOAD);
	}

	/**
	 * Descriptor for any asset op
	 * 
	 * @param asset
	 *            the asset
	 * @param action
	 *            the operation to be performed with the asset
	 */
	public AssetOperation(AssetDescriptor<?, ?> asset, AssetOperationAction action)
	{
		this.asset = Preconditions.checkNotNull(asset);
		this.action = Preconditions.checkNotNull(action);
	}

	/** Informs listener that operation has started */
	public void begin()
	{
		synchronized (lock)
		{
			// A second begin throws, so each operation object can be started only once.
			if (started)
				throw new IllegalStateException(toString());
			started = true;

			// A listener is required before begin; started is already set, so a failed begin
			// cannot be retried.
			if (listener == null)
				throw new IllegalStateException(toString());
			listener.onBegin(this);
		}
	}

	/** Informs listener that operation completed */
	public void complete()
	{
		synchronized (lock)
		{
			// Complete before begin, or twice, throws; the listener is optional here, unlike in
			// begin.
			if (!started)
				throw new IllegalStateException(String.format("!began %s", toString()));
			if (completed)
				throw new IllegalStateException(String.format("complete %s", toString()));
			completed = true;

			if (listener != null)
			{
				listener.onComplete(this);
			}
		}
	}

	/** Equality implies same asset AND operation */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof AssetOperation)
		{
			AssetOperation op = (AssetOperation) obj;
			// Listener and progress flags are ignored, so a started and a fresh operation on the
			// same asset and action are equal.
			if (action != op.action)
				return false;
			return asset.equals(op.asset);
		}
		return false;
	}

	/**
	 * @return the action
	 */
	public AssetOperationAction getAction()
	{
		return action;
	}

	/**
	 * @param <T>
	 *            the asset type
	 * @param <K>
	 *            the asset parameter type
	 * @return the asset
	 */
	public <T, K> AssetDescriptor<T, K> getAsset()
	{
		@SuppressWarnings("unchecked")
		final AssetDescriptor<T, K> res = (AssetDescriptor<T, K>) asset;
		return res;
	}

	/** @return whether the operation has begun */
	public boolean isStarted()
	{
		return started;
	}

	/** Hashing on the asset and operation */
	@Override
	public int hashCode()
	{
		// Consistent with equals, which compares only asset and action.
		return asset.hashCode() + action.hashCode();
	}

	/** Sets the listener. */
	public void setListener(AssetOperationListener listener)
	{
		this.listener = listener;
	}

	/** Describes the operation */
	@Override
	public String toString()
	{
		return "<AssetOperation" //
				+ " action=" + action + //
				" asset=" + asset + //
				" listener=" + (listener != null) + "/>";
	}

	/** The action performed on an asset */
	public enum AssetOperationAction
	{
		/** Assets being loaded */
		LOAD,
		/** Assets being unloaded */
		UNLOAD,
		;

		public AssetOperationAction opposite()
		{
			switch (this)
			{
				case LOAD:
					return UNLOAD;
				case UNLOAD:
					return LOAD;
			}
			// Only reached if a constant is added to the enum without a case above.
			throw new UnsupportedOperationException();
		}
	}

	/** Listener for AssetOperations */
	public interface AssetOperationListener
	{
		void onBegin(AssetOperation op);

		void onComplete(AssetOperation op);
	}
}
