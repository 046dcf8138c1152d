package com.quaderio;

/** Listener with one argument */
public interface PurchaseResultCallback<T> {

	/** Run with no argument */
	public void run();

	/** Run with 1 argument */
	public void run(T t);

}
