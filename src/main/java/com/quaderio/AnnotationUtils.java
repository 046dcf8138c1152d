package com.quaderio;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

/**
 * Provide utilities for retrieving annotations from classes
 */
public class AnnotationUtils {
	public interface AnnotationMapper<T extends Annotation, K> {
		K apply(T annotation);
	}

	public interface AnnotationPredicate<T extends Annotation> {
		boolean test(T a);
	}

	/**
	 * Per-class cache of annotation type to instance, filled lazily by loadAnnotations. Only
	 * touched under the class lock, since both accessors are static synchronized.
	 */
	private static final Map<Class<?>, Map<Class<? extends Annotation>, Annotation>> annotationCache = new HashMap<Class<?>, Map<Class<? extends Annotation>, Annotation>>();

	/**
	 * @return null if type does not have the Annotation
	 */
	public static <T extends Annotation, K, L> L mapAnnotation(final Class<K> type, final Class<T> annotationType, final AnnotationMapper<T, L> mapper) {
		// findAnnotation throws if type is null; the mapper runs only when the annotation exists.
		final T annotation = findAnnotation(type, annotationType);
		if (annotation != null) {
			return mapper.apply(annotation);
		}
		return null;
	}

	/**
	 * @return null if type does not have the Annotation
	 */
	public static <T extends Annotation, L> L mapAnnotation(final Object object, final Class<T> annotationType, final AnnotationMapper<T, L> mapper) {
		return mapAnnotation(object.getClass(), annotationType, mapper);
	}

	/**
	 * @return null if not found
	 */
	public static <T extends Annotation, K> T getAnnotation(final K object, final Class<T> annotationType) {
		return findAnnotation(object.getClass(), annotationType);
	}

	/**
	 * @return null if not found
	 */
	public static synchronized <T extends Annotation, K> T findAnnotation(final Class<K> type, final Class<T> annotationType) {
		loadAnnotations(type);
		// loadAnnotations always leaves an entry for type, so the outer get is never null here.
		final Annotation annotation = annotationCache.get(type).get(annotationType);
		if (annotation == null) {
			return null;
		}
		// Unchecked cast is sound because entries are keyed by their own annotationType().
		return (T) annotation;
	}

	/**
	 * @return whether the annotation is present
	 */
	public static <T extends Annotation, K> boolean hasAnnotation(final K object, final Class<T> annotationType) {
		return hasAnnotation(object.getClass(), annotationType);
	}

	/**
	 * @return whether the annotation is present
	 */
	public static <T extends Annotation, K> boolean hasAnnotation(final Class<K> type, final Class<T> annotationType) {
		return findAnnotation(type, annotationType) != null;
	}

	/**
	 * @return false if not found, otherwise returns {@link AnnotationPredicate#test(Annotation)}
	 */
	public static <T extends Annotation, K> boolean matchesAnnotation(final Class<K> type, final Class<T> annotationType, final AnnotationPredicate<T> match) {
		final T annotation = findAnnotation(type, annotationType);
		return annotation != null && match.test(annotation);
	}

	/**
	 * @return false if not found, otherwise returns {@link AnnotationPredicate#test(Annotation)}
	 */
	public static <T extends Annotation> boolean matchesAnnotation(final Object object, final Class<T> annotationType, final AnnotationPredicate<T> match) {
		return matchesAnnotation(object.getClass(), annotationType, match);
	}

	private static synchronized <T> void loadAnnotations(final Class<T> type) {
		if (!annotationCache.containsKey(type)) {
			final Map<Class<? extends Annotation>, Annotation> classAnnotations = new HashMap<Class<? extends Annotation>, Annotation>();
			for (final Annotation a : type.getAnnotations()) {
				// Each annotation type appears at most once per class, so put never drops an
				// entry.
				classAnnotations.put(a.annotationType(), a);
			}
			annotationCache.put(type, classAnnotations);
		}
	}
}
