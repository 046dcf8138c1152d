package com.quaderio;

/**
 * Implementation of {@link Runnable} which calls {@code a()} on the table passed in its constructor
 *
 */
public final class ClearTableRunnable implements Runnable {

	private final LayoutTable action;

	private ClearTableRunnable(LayoutTable action) {
        this.action = action;
	}

	/**
     * @param action Table for this Runnable to call {@code a()} on
	 * @return  Runnable instance based on the passed Table
	 */
    public static Runnable of(LayoutTable action) {
        return new ClearTableRunnable(action);
    }

	@Override
	public void run() {
		action.a();
	}

}
