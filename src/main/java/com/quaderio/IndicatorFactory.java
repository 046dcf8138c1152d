/*
 * Builds indicator entities that sit above a parent entity and gives them their look.
 * createIndicator makes a child entity whose id is the parent id plus -indicator. It gives that
 * entity a position from the parent plus offsets, a fixed bounds box, an inactive child link,
 * action, view and script components, and optionally a Tappable tagged with the parent id.
 * attachIndicatorWithOffset then replaces the view layer and scripts with a sprite from the
 * virtualworld atlas region named by the indicator id. computeVerticalOffset decides how high the
 * indicator sits.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ConfigManager;
import com.quaderio.vw.config.TypeIndicators;
import com.quaderio.vw.general.Bounds;
import com.quaderio.vw.general.Position;
import com.quaderio.vw.indicators.IndicatorOffsetConfigProvider;
import com.quaderio.vw.indicators.MiscValues;
import com.quaderio.vw.input.Tappable;
import com.quaderio.vw.scripts.Scripts;

public class IndicatorFactory {
    /**
     * The bounds box uses these values: with width 1.0 and height 1.5 it spans x from -0.5 to 0.5,
     * y from 0 to 1.5, and z from -1 to 1.
     */
    private static float indicatorWidth = 1.0f;
    private static float indicatorHeight = 1.5f;

    public static Entity createIndicator(final Entity parent, final boolean isTappable) {
        if (parent == null) {
            throw new NullPointerException("Entity must not be null");
        }

        final Entity newEntity = new Entity(indicatorId(parent));
        float indicatorOffsetX = 0.0f;
        float indicatorOffsetY = 0.0f;
        float indicatorOffsetZ = 0.0f;
        // The offsets stay zero unless the parent carries a ClientIndicatorComponent.
        if (parent.has(ClientIndicatorSystem.ClientIndicatorComponent.class)) {
            final ClientIndicatorSystem.ClientIndicatorComponent cic = parent.get(ClientIndicatorSystem.ClientIndicatorComponent.class);
            indicatorOffsetX += cic.offsetX;
            indicatorOffsetY += cic.offsetY;
            indicatorOffsetZ += cic.offsetZ;
        }

        newEntity.put(Position.class, new Position(parent.get(Position.class), indicatorOffsetX, indicatorOffsetY + computeVerticalOffset(parent), indicatorOffsetZ));
        newEntity.put(AnimationState.class, new AnimationState());
        newEntity.put(Bounds.class, new Bounds(new Vector3(-indicatorWidth / 2.0f, 0.0f, -1.0f), new Vector3(indicatorWidth / 2.0f, indicatorHeight, 1.0f)));
        final ChildLinkSystem.ChildLink link = new ChildLinkSystem.ChildLink(parent);
        link.setActive(false);
        newEntity.put(ChildLinkSystem.ChildLink.class, link);
        newEntity.put(ActionComponent.class, new ActionComponent());
        ViewComponentSet vset = new ViewComponentSet();
        vset.setZOrder(1);
        newEntity.put(ViewComponentSet.class, vset);
        newEntity.put(Scripts.class, new Scripts());
        if (isTappable) {
            final Tappable tappable = new Tappable();
            tappable.setTag(parent.id);
            newEntity.put(Tappable.class, tappable);
        }
        return newEntity;
    }

    public static Entity createIndicatorForId(final Entity parent, final String id) {
        return createIndicatorWithOffset(parent, id, AppUtils.getConfig(IndicatorOffsetConfigProvider.class).getDefaultOffset());
    }

    public static Entity createIndicatorWithOffset(final Entity parent, final String id, final Vector2 offset) {
        // Tappability is turned off when id equals localIndicator. A null id leaves the entity
        // without a sprite or atlas layer.
        final Entity result = createIndicator(parent, !ObjectUtils.equal(id, "localIndicator"));
        if (id != null) {
            attachIndicatorWithOffset(result, id, offset);
        }
        return result;
    }

    /**
     * There are three cases. Character parents get (type offset + overlay offset) * (base scale +
     * 0.7 * scale); with type offset 2, overlay 0.5, base 1 and scale 1 that is 2.5 * 1.7 = 4.25.
     * Ids starting indicator- get -0.175 + overlay * scale. All others get overlay * scale. Scale
     * defaults to 1 and overlay to 0 when their components are absent.
     */
    public static float computeVerticalOffset(final Entity parent) {
        float scale = 1;
        if (parent.has(ScaleComponent.class)) {
            scale = parent.get(ScaleComponent.class).scale;
        }

        float verticalOffset = 0;
        if (parent.has(OverlayOffset.class)) {
            verticalOffset = parent.get(OverlayOffset.class).offset;
        }

        if (parent.has(CharacterType.class)) {
            final String typeName = parent.has(CharacterType.class) ? parent.get(CharacterType.class).typeName : null;
            final float baseScale = getBaseScale() + scale * 0.7f;
            return (App.get(ConfigManager.class).get(TypeIndicators.class).getOffset(typeName) + verticalOffset) * baseScale;
        }

        if (parent.id.startsWith("indicator-")) {
            return -0.175f + verticalOffset * scale;
        }
        return verticalOffset * scale;
    }

    public static String indicatorId(final Entity parent) {
        if (parent == null) {
            throw new NullPointerException("Parent must not be null");
        }
        // ClientIndicatorSystem and IndicatorFadeSystem rely on this -indicator suffix to find
        // indicators. IndicatorManager uses its own ::indicator suffix instead.
        return parent.id + "-indicator";
    }

    public static void attachIndicator(final Entity parent, final String id) {
        attachIndicatorWithOffset(parent, id, AppUtils.getConfig(IndicatorOffsetConfigProvider.class).getDefaultOffset());
    }

    /**
     * Overwrites any ViewComponentSet and Scripts on the target, so on an entity from
     * createIndicator it replaces the empty ones put there. The sprite uses the region named by
     * id, the DECAL camera target, and the x and y of offset.
     */
    public static void attachIndicatorWithOffset(final Entity parent, final String id, final Vector2 offset) {
        if (parent == null) {
            throw new NullPointerException("Entity must not be null");
        }
        final ViewComponentSet layer = new ViewComponentSet(AtlasReference.class, new AtlasReference("virtualworld.atlas"));
        layer.setZOrder(1);
        parent.put(ViewComponentSet.class,layer);

        final RegionSprite sprite = new RegionSprite("virtualworld.atlas", id);
        sprite.cameraTarget = Scripts.Script.CameraTarget.DECAL;
        sprite.offsetX = offset.x;
        sprite.offsetY = offset.y;

        parent.put(Scripts.class, new Scripts("default", sprite));
    }

    private static float getBaseScale() {
        return AppUtils.getConfig(MiscValues.class).getIndicatorFactoryScale();
    }

}
