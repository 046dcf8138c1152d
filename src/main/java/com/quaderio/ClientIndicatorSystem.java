/*
 * Keeps a sprite indicator entity in step with every entity that carries a
 * ClientIndicatorComponent. Indicator ids arrive in API responses and in screen messages. Both go
 * through setClientIndicator, which removes any old indicator entity and puts a fresh component
 * whose offsets are combined. The component and entity callbacks then build the indicator entity
 * through IndicatorFactory and add it to the entity manager. Entity add and remove work is
 * deferred with Gdx.app.postRunnable, so it runs on the application's render thread.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.input.Tappable;

public class ClientIndicatorSystem extends BaseSystem {
    /**
     * indicatorId names the atlas region drawn as the sprite. IndicatorFactory.createIndicator
     * adds the three offsets to the indicator's position above the parent.
     */
    public static class ClientIndicatorComponent extends BaseComponent<ClientIndicatorComponent> {
        public final String indicatorId;
        public float offsetX;
        public float offsetY;
        public float offsetZ;

        public ClientIndicatorComponent(final String indicatorId) {
            super();
            this.indicatorId = Preconditions.copy(indicatorId);
        }
    }

    public ClientIndicatorSystem() {
        super(0, ClientIndicatorComponent.class);
    }

    @Override
    public void onInit() {
        super.onInit();
        App.getEventBus().register(this, ApiClient.ApiReceivedEvent.class, screenEventHandler());
    }

    @Override
    protected void onComponentAdded(final Entity entity, final Class<? extends Component<?>> componentType, final Component<?> component) {
        createClientIndicator(entity);
    }

    @Override
    protected void onComponentRemoved(final Entity entity, final Class<? extends Component<?>> componentType, final Component<?> component) {
        removeClientIndicator(entity);
    }

    @Override
    protected void onEntityAdded(final Entity entity) {
        // Deferred to the render thread, before a later frame, through postRunnable.
        Gdx.app.postRunnable(() -> createClientIndicator(entity));
    }

    @Override
    protected void onEntityRemoved(final Entity entity) {
        Gdx.app.postRunnable(() -> removeClientIndicator(entity));
    }

    private void createClientIndicator(final Entity entity) {
        final ClientIndicatorComponent component = entity.get(ClientIndicatorComponent.class);
        // The indicator's id is the parent id plus -indicator. The containsEntity check therefore
        // keeps a second indicator for the same parent out of the manager if this runs more than
        // once.
        final Entity clientEntity = IndicatorFactory.createIndicatorForId(entity, component.indicatorId);
        stripIndicatorPrefix(clientEntity);

        if (!entityManager.containsEntity(clientEntity.id)) {
            entityManager.add(clientEntity);
        }
    }

    /**
     * The tag holds the parent id, as set by createIndicator. A tag longer than the ind_ prefix
     * loses it, so ind_shop becomes shop, while a tag of exactly ind_ is kept. Indicators made for
     * localIndicator have no Tappable and are left alone.
     */
    private static void stripIndicatorPrefix(final Entity entity) {
        final Tappable tappable = entity.get(Tappable.class);
        if (tappable != null) {
            String tag = tappable.getTag();
            if (tag.startsWith("ind_") && tag.length() > 4) {
                tag = tag.substring(4);
            }
            tappable.setTag(tag);
        }
    }

    /**
     * Applies the indicators map of an API response, but only when map.a("indicators") is true.
     */
    private EventListener<ApiClient.ApiReceivedEvent> screenEventHandler() {
        return (event) -> {
            if (event.response.map.a("indicators")) {
                applyIndicatorsMap(event.response.map.g("indicators"));
            }
        };
    }

    @ScreenAnnotations.ThreadedCall(listener = EntityPair.class)
    private void onClientEvent(final EntityPair entityPair) {
        if (entityPair.first.has(ClientIndicatorComponent.class)) {
            IndicatorFactory.attachIndicator(entityPair.second, entityPair.first.get(ClientIndicatorComponent.class).indicatorId);
        }
    }

    private void applyIndicatorsMap(final ObjectMap<String, Object> map) {
        // entry.a is used as the entity id and entry.b as the indicator id. The bulletinboard key
        // gets a fixed offset of 0.6, 5.3, 0.5, and every other key gets zero.
        for (final ObjectMap.b<String, Object> entry : map.d()) {
            float offsetX = 0;
            float offsetY = 0;
            float offsetZ = 0;

            if (entry.a.equals("bulletinboard")) {
                offsetX = 0.6f;
                offsetY = 5.3f;
                offsetZ = 0.5f;
            }

            // A value that is not a String makes this cast throw ClassCastException.
            setClientIndicator(entry.a, (String) entry.b, offsetX, offsetY, offsetZ);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onSetIndicatorMessage(final TypedScreenData typedScreenData) {
        if (typedScreenData.className.equals("setIndicator")) {
            for (final GdxMap<String, Object> map : typedScreenData.values.h("clients")) {
                final String clientId = map.i("clientId");
                final String indicatorId = map.i("indicator");
                setClientIndicator(clientId, indicatorId, 0, 0, 0);
            }
        } else if (typedScreenData.values.a("indicators")) {
            applyIndicatorsMap(typedScreenData.values.g("indicators"));
        }
    }

    private void removeClientIndicator(final Entity entity) {
        // Looks up the indicator by the parent id plus -indicator. When none exists nothing
        // happens, so repeated calls do nothing extra.
        final Entity indicatorEntity = entityManager.getEntity(IndicatorFactory.indicatorId(entity));
        if (indicatorEntity != null) {
            entityManager.removeEntity(indicatorEntity);
        }
    }

    /**
     * Ids with no entity are ignored. The old indicator is removed first so the new one replaces
     * it, and a null indicatorId only removes. An IndicatorOffsetComponent adds to the given
     * offsets: bulletinboard's 0.6, 5.3, 0.5 plus an offset of 0, 1, 0 gives 0.6, 6.3, 0.5.
     */
    private void setClientIndicator(final String entityId, final String indicatorId, final float offsetX, final float offsetY, final float offsetZ) {
        final Entity entity = entityManager.getEntity(entityId);
        if (entity != null) {
            removeClientIndicator(entity);

            if (indicatorId != null) {
                final ClientIndicatorComponent component = new ClientIndicatorComponent(indicatorId);
                component.offsetX = offsetX;
                component.offsetY = offsetY;
                component.offsetZ = offsetZ;

                if (entity.has(IndicatorOffsetComponent.class)) {
                    final Vector3 indicatorOffset = entity.get(IndicatorOffsetComponent.class).getOffset();
                    component.offsetX += indicatorOffset.x;
                    component.offsetY += indicatorOffset.y;
                    component.offsetZ += indicatorOffset.z;
                }

                entity.put(ClientIndicatorComponent.class, component);
            }
        }
    }
}
