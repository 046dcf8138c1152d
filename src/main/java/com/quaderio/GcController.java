/*
 * Turns the platform garbage collector off or on after each screen change, based on annotations on
 * the screens in the event. A GcPrevent screen disables collection unless some screen carries
 * GcPermit. GcPrevent with force set disables it in every case. The constructor registers for
 * ScreenChangeEvent and dispose unregisters it.
 */
package com.quaderio;

import com.quaderio.debug.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class GcController implements Disposable {
	private final Log log = new Log(getClass(), false, true, true);

	private final App app;
	private final GarbageCollector gc;

	public GcController(final App app) {
		this.app = Preconditions.checkNotNull(app);
		gc = app.getOsInstance().getGarbageCollector();
		app.getEvents().register(this, ScreenManager.ScreenChangeEvent.class, event -> onScreenNodesUpdated(event));
	}

	@Override
	public void dispose() {
		app.getEvents().unregister(this);
	}

	private void onScreenNodesUpdated(final ScreenManager.ScreenChangeEvent event) {
		log.verbose("onScreenNodesUpdated");
		if (shouldPreventGc(event)) {
			log.verbose("Disabling GC");
			gc.disable();
		} else {
			log.verbose("Enabling GC");
			gc.enable();
		}
	}

	/**
	 * Example: screens [A with GcPrevent, B with GcPermit] leave permit and prevent both true, so
	 * the result is false and GC stays on. If A had force set, the loop would return true at A,
	 * whatever order the screens come in.
	 */
	private boolean shouldPreventGc(final ScreenManager.ScreenChangeEvent event) {
		boolean permit = false;
		boolean prevent = false;
		for (BaseScreen screen : event.screens) {
			// Read annotations
			GcPrevent preventAnno = AnnotationUtils.getAnnotation(screen, GcPrevent.class);
			if (preventAnno != null) {
				if (preventAnno.force()) {
					// If forced then log and return immediately
					log.verboseFormat("Forced prevention from %s", screen);
					return true;
				}

				// Remember we have a preventable screen
				prevent = true;
			}

			// Once one permit is found, later permit lookups are skipped, but each remaining
			// screen is still checked for a forced prevent.
			if (!permit && AnnotationUtils.getAnnotation(screen, GcPermit.class) != null) {
				// Remember we have a permitted screen
				log.verboseFormat("Permit from %s", screen);
				permit = true;
			}
		}

		return !permit && prevent;
	}

	@Inherited
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface GcPrevent {
		boolean force() default false;
	}

	@Inherited
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface GcPermit {
	}
}
