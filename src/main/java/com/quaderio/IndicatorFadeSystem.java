/*
 * Animates the alpha of indicator entities. fadingIds records the parent ids whose indicators are
 * in the transparent state. A FadeInEvent adds the id and drives the indicator's alpha down to 0.
 * A FadeOutEvent removes the id and drives the alpha back up to 1. Because of the set, a repeated
 * event for the state already in effect does nothing. An indicator entity added later for a listed
 * parent starts visible but at alpha 0.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;

import java.util.HashSet;
import java.util.Set;

public class IndicatorFadeSystem extends BaseSystem {

    /**
     * Holds parent entity ids, not indicator ids.
     */
    private final Set<String> fadingIds = new HashSet<>();

    public IndicatorFadeSystem() {
        super(0, ViewComponentSet.class);
    }

    @Override
    protected void onEntityAdded(final Entity entity) {
        final ChildLinkSystem.ChildLink link = entity.get(ChildLinkSystem.ChildLink.class);
        // A new entity linked to a listed parent has its running action dropped, is made visible,
        // and gets alpha 0 so it matches the transparent state.
        if (link != null && fadingIds.contains(link.getParent().id)) {
            resetFade(entity, true);
            entity.get(ViewComponentSet.class).getTint().a = 0;
        }
    }

    @Override
    protected void onEntityRemoved(final Entity entity) {
        // Dropping the id means a later entity that reuses it starts out untracked.
        fadingIds.remove(entity.id);
    }

    @ScreenAnnotations.ThreadedCall(listener = FadeInEvent.class)
    private void onFadeInEvent(final FadeInEvent event) {
        // Set.add returns false when the id is already present, so duplicate events start no
        // second fade.
        if (fadingIds.add(event.entity.id)) {
            startFade(event.entity, false, event.fadeIn);
        }
    }

    private void resetFade(final Entity entity, final boolean visible) {
        entity.get(ActionComponent.class).setAction(( ActionBehavior) null);
        entity.get(ViewComponentSet.class).setTintRgba(1.0f, 1.0f, 1.0f, 1.0f);
        entity.get(ViewComponentSet.class).setVisible(visible);
    }

    private void startFade(final Entity entity, final boolean reverse, final boolean fadeIn) {
        // With no indicator entity nothing animates, but the id stays recorded in fadingIds.
        final Entity indicatorEntity = entityManager.getEntity(IndicatorFactory.indicatorId(entity));
        if (indicatorEntity != null) {
            indicatorEntity.get(ActionComponent.class).setAction(new ActionBehavior() {
                private final float alphaSpeed = 5.0f;

                @Override
                public void start(final Entity entity) {
                }

                @Override
                public float update(final Entity entity, final float dt) {
                    // Alpha moves 5 per second. At dt 0.02 each step changes it by 0.1, so a full
                    // fade takes 0.2 s. Values past 0 or 1 are clamped and finish() is called.
                    final float rate = reverse ? alphaSpeed : -alphaSpeed;
                    final float change = rate * dt;
                    float alpha = entity.get(ViewComponentSet.class).getTint().a + change;
                    if (alpha < 0) {
                        finish();
                        alpha = 0;
                    } else if (alpha > 1) {
                        finish();
                        alpha = 1;
                    }
                    entity.get(ViewComponentSet.class).getTint().a = alpha;
                    return 0;
                }

                @Override
                public void dispose() {
                }
            });
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = FadeOutEvent.class)
    private void onFadeOutEvent(final FadeOutEvent event) {
        if (fadingIds.remove(event.entity.id)) {
            startFade(event.entity, true, event.fadeIn);
        }
    }

    public static class FadeInEvent extends Event {
        private Entity entity;
        private boolean fadeIn;
    }

    public static class FadeOutEvent extends Event {
        private Entity entity;
        private boolean fadeIn;
    }

}
