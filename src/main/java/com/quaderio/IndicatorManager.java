/*
 * Turns indicator descriptions from API responses and screen messages into boxed indicator actors.
 * applyAppearance parses each description into a BoxedIndicatorBuilder. The built indicator is
 * rendered by setBoxedAppearance into the Group shared with the indicator entity.
 * getOrCreateIndicator creates that entity on first use, links it to its parent, and adds it to
 * the entity manager. A BoxedIndicatorEvent skips the parsing and supplies an indicator already
 * built. Removal deletes both the entity and its Group.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.general.Position;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one boxed indicator entity per parent entity, keyed by the parent id plus "::indicator",
 * with an Group per indicator id holding the actors drawn for it.
 */
public class IndicatorManager extends BaseSystem {

    /**
     * Keys are indicator ids, meaning the parent id plus ::indicator. Reusing one Group per id
     * lets a new appearance replace the old actors without recreating the entity.
     */
    private final Map<String, Group> groups = new HashMap<>();

    private Group getOrCreateGroup(final String id) {
        Group result = groups.get(id);
        if (result == null) {
            log.verboseFormat("No Group found for Entity id='%s'", id);
            result = new Group();
            groups.put(id, result);
        }
        return result;
    }

    private Entity getOrCreateIndicator(final Entity entity) {
        final String id = indicatorIdFor(entity.id);
        Entity result = entityManager.getEntity(id);
        if (result == null) {
            log.verboseFormat("No indicator Entity found, creating id='%s'", id);
            // The Group passed here is the one setBoxedAppearance later fills, so the entity shows
            // whatever appearance was set last.
            result = ActorEntityFactory.createEntity(id, new Position(entity.position), getOrCreateGroup(id));
            result.put(ChildLinkSystem.ChildLink.class, new ChildLinkSystem.ChildLink(entity));
            result.view.setZOrder(1);
            entityManager.add(result);
        }
        return result;
    }

    public static String indicatorIdFor(final String entityId) {
        return entityId + "::indicator";
    }

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void handleLoadEvent(final ApiClient.ApiReceivedEvent event) {
        // Each id taken from the vw_indicators entry has its own description looked up at the top
        // level of responseMap. Ids with no entity are logged and skipped.
        if (event.responseMap.a("vw_indicators")) {
            for (final String id : event.responseMap.<String, Object>g("vw_indicators").g()) {
                final Entity entity = entityManager.getEntity(id);
                if (entity != null) {
                    updateIndicator(entity, event.responseMap.g(id));
                } else {
                    log.warningFormat("No found with id='%s'", id);
                }
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void handleSetEvent(final TypedScreenData event) {
        // Unlike the load path, setIndicators ids with no entity are skipped silently.
        // removeIndicators carries an entities list of parent ids.
        if (event.className.equals("setIndicators")) {
            for (final String id : event.values.g()) {
                final Entity entity = entityManager.getEntity(id);
                if (entity != null) {
                    updateIndicator(entity, event.values.g(id));
                }
            }
        } else if (event.className.equals("removeIndicators")) {
            for (final String entityId : event.values.p("entities")) {
                removeIndicator(entityId);
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = RemoveIndicatorEvent.class)
    private void handleRemoveEvent(final RemoveIndicatorEvent event) {
        removeIndicator(event.entityId);
    }

    @ScreenAnnotations.ThreadedCall(listener = BoxedIndicatorEvent.class)
    private void handleBoxedEvent(final BoxedIndicatorEvent event) {
        final Entity entity = entityManager.getEntity(event.entityId);
        if (entity != null) {
            log.verboseFormat("SetBoxedIndicator for id='%s'", entity.id);
            final Entity result = getOrCreateIndicator(entity);
            // Passes the indicator's anchor offset to the indicator entity's position, then
            // redraws its group.
            result.position.i(event.indicator.getOffset());
            setBoxedAppearance(result.id, event.indicator);
        } else {
            log.warningFormat("SetBoxedIndicator no entity found for id='%s'", event.entityId);
        }
    }

    /**
     * The Group is dropped even when no entity exists, so the next getOrCreateGroup for that id
     * starts with a new Group.
     */
    private void removeIndicator(final String entityId) {
        log.verboseFormat("Removing %s", entityId);
        final String indicatorId = indicatorIdFor(entityId);
        final Entity entity = entityManager.getEntity(indicatorId);
        if (entity != null) {
            entityManager.removeEntity(entity);
        }
        groups.remove(indicatorId);
    }

    private void setBoxedAppearance(final String entityId, final BoxedIndicator indicator) {
        final Group result = getOrCreateGroup(entityId);
        // Clearing first leaves exactly one indicator table in the group. Its y is set to half of
        // the table's current height.
        result.clear();
        final Table table = new Table();
        table.add(indicator.createActor());
        table.setPosition(0, table.getHeight() / 2);
        result.addActor(table);
    }

    private void updateIndicator(final Entity entity, final GdxMap<String, Object> valueMap) {
        log.verboseFormat("Received indicator for '%s'", entity.id);
        // The order is fixed: the indicator entity must exist before its position and appearance
        // are applied to it.
        final Entity result = getOrCreateIndicator(entity);
        updatePosition(entity, result, valueMap);
        applyAppearance(result, valueMap);
    }

    /**
     * Reads width into minWidth and a decoration map through builder.fromMap. Each rows entry
     * becomes a row with an optional background color and elements chosen by type, and unknown
     * types are dropped. Countdown elements receive the indicator entity's id. Without rows the
     * result shows only the decoration, as in BoxedIndicator.createActor.
     */
    private void applyAppearance(final Entity entity, final GdxMap<String, Object> valueMap) {
        log.verboseFormat("Updating the appearance of id=%s", entity.id);
        final BoxedIndicatorBuilder builder = BoxedIndicator.newBuilder();
        if (valueMap.a("width")) {
            final int width = valueMap.e("width");
            log.verboseFormat("Width=%d", width);
            builder.setMinWidth(width);
        }
        if (valueMap.a("decoration")) {
            builder.fromMap(valueMap.g("decoration"));
        }
        if (valueMap.a("rows")) {
            for (final GdxMap<String, Object> r : valueMap.h("rows")) {
                final IndicatorBuilder row = builder.addRow();
                if (r.a("background")) {
                    row.setColor(r.i("background"));
                }
                for (final GdxMap<String, Object> map : r.h("elements")) {
                    final ObjectMap<String, Object> data = map.g("data");
                    switch (map.i("type")) {
                        case "text":
                            row.addElement(LabelBuilder.fromMap(data));
                            break;
                        case "icon":
                            row.addElement(IconBuilder.fromMap(data));
                            break;
                        case "countdown":
                            row.addElement(CountdownTextBuilder.create(data, entity.id));
                            break;
                        case "reward":
                            row.addElement(RewardElementBuilder.fromMap(data));
                            break;
                        case "progress":
                            row.addElement(ProgressBarBuilder.fromMap(data));
                            break;
                        case "space":
                            row.addElement(SpacerBuilder.fromMap(data));
                            break;
                        case "spinner":
                            row.addElement(SpinnerBuilder.fromMap(data));
                            break;
                        default:
                    }
                }
            }
        } else {
            log.debugFormat("Missing the 'rows' key!");
        }

        setBoxedAppearance(entity.id, builder.build());
    }

    /**
     * Only the x, y and z of the position map reach the indicator's position. The parent position
     * is used for the log line alone.
     */
    private void updatePosition(final Entity entity, final Entity result, final GdxMap<String, Object> valueMap) {
        final float x = valueMap.g("position").d("x");
        final float y = valueMap.g("position").d("y");
        final float z = valueMap.g("position").d("z");
        final Vector3 offset = new Vector3(x, y, z);
        log.verboseFormat("Updating position, parent=%s offset=%s", entity.position, offset);
        result.position.i(offset);
    }
}
