/*
 * Draws entities through their AnimatedSkeletonScript entries. executeScript gathers the entity's
 * AnimatedSkeletonSkin components once per script, resolves a file path for the current facing and
 * hands each skin to drawSkeleton. drawSkeleton looks up the AnimatedSkeleton asset and draws the
 * frame at the entity's animation time. When a non-looping state has run past its duration and is
 * not hanging, resolveAnimation switches the entity to the next state and drawScripts draws that
 * state's scripts in the same call. Missing skins, paths, assets or states fall back to a ghost
 * image or a desktop-only debug label whose colour marks the case.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ConfigManager;
import com.quaderio.svg.SvgImage;
import com.quaderio.util.Gender;
import com.quaderio.vw.config.AnimatedMoverConfig;
import com.quaderio.vw.config.AnimationGroupConfig;
import com.quaderio.vw.entity.AnimatedMover;
import com.quaderio.vw.scripts.Scripts;
import com.quaderio.vw.view.components.animatedskeleton.behavior.AnimatedSkeleton;
import com.quaderio.vw.view.components.animatedskeleton.behavior.SkeletonAnimationState;

public class AnimatedSkeletonRenderer extends ScriptExecutor<AnimatedSkeletonScript> {
    /**
     * Refreshed from App at the start of every executeScript so drawLabel has a shape renderer.
     */
    private ShapeRenderer shapes;
    /**
     * Multiplied into the entity's display scale for every skeleton draw.
     */
    private static float defaultScale = 1;

    public AnimatedSkeletonRenderer() {
        super(AnimatedSkeletonScript.class);
    }

    @Override
    protected void executeScript(Batch batch, IsometricCamera camera, Entity entity, AnimatedSkeletonScript script, float right, float bottom) {
        this.shapes = App.getShapeRenderer();
        ViewComponentSet g = entity.views;
        Array<AnimatedSkeletonSkin> skins = script.renderState.skins;
        // Skins are gathered only on the first render of this script and reused afterwards from
        // its render state.
        if (skins == null) {
            // A null or empty map only draws a debug label; a null map then returns without caching,
            // and an empty one caches an empty array so nothing is drawn after.
            final OrderedMap<String, AnimatedSkeletonSkin> skinMap = g.getComponents(AnimatedSkeletonSkin.class);
            if (skinMap == null) {
                drawLabel(batch, entity, g, entity.animation, null, Color.ORANGE);
                return;
            } else if (skinMap.size == 0) {
                drawLabel(batch, entity, g, entity.animation, null, Color.YELLOW);
            }
            script.renderState.skins = skins = CollectionUtils.toArray(skinMap.values());
        }
        AnimationState animationState = entity.animation;
        DirectedState state = animationState.getFacing();
        for (AnimatedSkeletonSkin skinComponent : skins) {
            // The first lookup uses the script name followed by the facing's full name, the key
            // form addAnimation stores; the second uses the bare script name.
            String path = skinComponent.getPath(state.state, script.renderState.pathFor(state));
            if (path == null) {
                path = skinComponent.getPath(state.state, script.name);
            }
            if (path != null) {
                drawSkeleton(batch, camera, entity, g, animationState, state, script, path, skinComponent, right, bottom);
            } else {
                // Red marks a skin with no path for this state under either key.
                drawLabel(batch, entity, g, entity.animation, null, Color.RED);
            }
        }
    }

    /**
     * Chooses the next state in this order: the animation's own next state, then the anchor
     * point's key and kind, then the configured default. Time past the end carries over, so time
     * 1.3 with end 1.0 starts the new state at 0.3. Facing stays unchanged unless the anchor point
     * supplied a kind. Returns the chosen state name.
     */
    private String resolveAnimation(Entity entity, AnimationState animationState, SkeletonAnimationState animation, float end) {
        DirectedState next = null;
        String newState = animation.getNextState();
        if (newState == null) {
            AnchorAttachment anchor = entity.getComponent(AnchorAttachment.class);
            if (anchor != null) {
                AnchorPoint point = anchor.getAnchorPoint();
                if (point != null) {
                    newState = point.getKey();
                    next = point.kind;
                }
            }
            if (newState == null) {
                AnimationGroupConfig config = App.getManager(ConfigManager.class).get(AnimationGroupConfig.class);
                newState = config.getDefaultState();
            }
        }
        float remainder = animationState.getTime() - end;
        DirectedState now = animationState.getFacing();
        if (next == null) {
            next = now;
        }
        animationState.setState(newState, next, true);
        animationState.setTime(remainder);
        return newState;
    }

    private void drawScripts(Batch batch, IsometricCamera camera, Entity entity, float right, float bottom, final String newState) {
        // Only AnimatedSkeletonScript entries for the new state are drawn; other script types are
        // skipped.
        Iterable<Scripts.Script> scripts = entity.scripts.scriptsFor(newState);
        for (Scripts.Script script : scripts) {
            if (script instanceof AnimatedSkeletonScript) {
                AnimatedSkeletonScript animatedSkeleton = (AnimatedSkeletonScript) script;
                executeScript(batch, camera, entity, animatedSkeleton, right, bottom);
            }
        }
    }

    private void drawSkeleton(Batch batch, IsometricCamera camera, Entity entity, ViewComponentSet g, AnimationState animationState, DirectedState state, AnimatedSkeletonScript script, String path, AnimatedSkeletonSkin skin, float right, float bottom) {
        // A per-state skin name replacement is used as the asset key directly; otherwise a key is
        // built from a spec of this skin and state.
        String skinKey = skin.getSkinName(state.state);
        if (skinKey == null) {
            VboAnimatedSkeletonSpec spec = AnimatedSkeletonFactory.createSkeletonData(skin.skinName, state.state, skin);
            skinKey = spec.buildKey();

            // If no skeleton exists under the plain key, the key is rebuilt with hasParts set, and
            // that key is used even if its asset is also absent.
            if (assets.getAsset(AnimatedSkeleton.class, skinKey) == null) {
                spec.hasParts = true;
                skinKey = spec.buildKey();
            }
        }
        final AnimatedSkeleton skeleton = skinKey != null ? assets.getAsset(AnimatedSkeleton.class, skinKey) : null;
        if (skeleton != null) {
            AnimatedSkeletonScript.RenderState renderState = script.renderState;
            SkeletonAnimationState animation = renderState.animationState;
            // Looked up once from the skin's states by the entity's current state name and cached
            // in the script.
            if (animation == null) {
                // TODO Better error here?
                animation = skin.animationStates.getState(animationState.getState());
                renderState.animationState = animation;
            }

            // The highlight label marks a state name that the skin's animation states do not
            // define.
            if (animation == null) {
                // TODO Don't draw label on every entity?
                drawLabel(batch, entity, g, animationState, animationState.getState(), UiColors.highlight);
            } else {
                final String finalPath = renderState.pathFor(state);
                if (skeleton.hasAnimation(finalPath)) {
                    float skinScale = entity.display.scale * defaultScale;
                    DirectedState animationFacing = state;
                    AnimatedMoverConfig moverCfg = AppUtils.getConfig(AnimatedMoverConfig.class);
                    AnimatedMover animatedMover = moverCfg.getAnimatedMover(skin.skinName);
                    // Taken from the mover config for this skin's name, by facing state and
                    // direction, and passed through to the skeleton draw.
                    boolean isPruvian = animatedMover.isFlipped(animationFacing.state, animationFacing.direction);
                    float duration = skeleton.getDuration(finalPath);
                    float time = animationState.getTime();
                    // A non-looping state has ended once time is not below duration, for example
                    // time 2.0 with duration 1.5; hanging states then keep drawing at that time
                    // with looping off.
                    if (!animation.isLoop() && !(time < duration)) {
                        // Animations that are not set to repeat stay at the end of the state
                        if (animation.isHanging(animationFacing.state)) {
                            skeleton.setSkinAppearanceSimple(finalPath, batch, time, false, right, bottom, isPruvian, false, skinScale, 1f, entity.display.rotation, Color.TRANSPARENT_BLACK, entity.views.getTint());
                        } else {
                            // TODO Replace with moving to the next script with deltaTime
                            drawScripts(batch, camera, entity, right, bottom, resolveAnimation(entity, animationState, animation, duration));
                        }
                    } else {
                        // Looping states, and non-looping ones still inside their duration, are
                        // drawn with the loop flag set.
                        skeleton.setSkinAppearanceSimple(finalPath, batch, time, true, right, bottom, isPruvian, false, skinScale, 1f, entity.display.rotation, Color.TRANSPARENT_BLACK, entity.views.getTint());
                    }
                } else {
                    // Do not draw, but label it.
                    String labelLine = finalPath;
                    // Magenta marks a skeleton asset that lacks an animation at the cached path.
                    drawLabel(batch, entity, g, animationState, labelLine, Color.MAGENTA);
                }
            }
        } else {
            // With no skeleton asset for the key, the skin's static ghost image is drawn instead.
            drawTexture(batch, entity, g, animationState, state, script, skin);
        }
    }

    private void drawTexture(Batch batch, Entity entity, ViewComponentSet g, AnimationState animationState, DirectedState state, AnimatedSkeletonScript script, AnimatedSkeletonSkin skinComponent) {
        // Ghost assets are found by skin name and facing state; a missing ghost gives a cyan
        // label.
        final SvgImage spr = (SvgImage) assets.getAsset(AnimatedSkeleton.ghostPath(skinComponent.skinName, state.state));
        if (spr != null) {
            // Fall back to a static ghost image of the skin
            Texture sprTex = spr.getTexture();
            // Flip follows a left facing, inverted for any state other than "front": facing left
            // in "front" flips, facing left in any other state does not.
            boolean isFlipped = entity.animation.getFacing().direction.isLeft();
            boolean isFrontSprite = entity.animation.getFacing().state.equals("front");
            if (!isFrontSprite) {
                isFlipped = !isFlipped;
            }
            float x = g.origin.x;
            float y = g.origin.y;
            int sprW = sprTex.b();
            int sprH = sprTex.a();
            float scale = entity.getComponent(ScaleComponent.class).scale;
            // Gender stays null without a GenderFlavor component, and getGhost receives that null.
            Gender gender = null;
            if (entity.hasComponent(GenderFlavor.class)) {
                gender = entity.getComponent(GenderFlavor.class).getGender();
            }
            AnimatedMoverConfig moverCfg = AppUtils.getConfig(AnimatedMoverConfig.class);
            AnimatedMover mover = moverCfg.getAnimatedMover(skinComponent.skinName);
            AnimatedMover.AnimatedMoverGhost ghost = mover.getGhost(gender);
            scale *= ghost.scale;
            // Offset by the ghost's configured position
            float finalX = x + ghost.x * (isFlipped ? -1 : 1);
            float finalY = y + ghost.y;
            float texW = sprTex.f();
            float texH = sprTex.d();
            // The image is centred horizontally on finalX at the combined scale, and the final
            // true argument draws it vertically flipped.
            batch.draw(sprTex, finalX - (texW * scale) / 2f, finalY - (sprH + texH * (scale - 1)), texW * scale, texH * scale, 0, 0, sprW, sprH, isFlipped, true);
        } else {
            drawLabel(batch, entity, g, animationState, null, Color.CYAN);
        }
    }

    private void drawLabel(Batch batch, Entity entity, ViewComponentSet g, AnimationState animationState, String animationPath, Color color) {
        App.getAppConfig();
        // Labels are drawn only on desktop; elsewhere every fallback draws nothing.
        if (!AppConfig.isDesktop) {
            return;
        }
        final BitmapFont font = DebugRenderer.debugFontFiltered;
        font.setColor(color);
        {
            final BitmapFont.Extents nameExtents = font.getBounds(entity.name);
            font.draw(batch, entity.name, g.origin.x - nameExtents.width / 2f, g.origin.y);
        }
        {
            final String stateString = animationState.getFullState() + (animationPath != null ? " " + animationPath : "");
            final BitmapFont.Extents stateExtents = font.getBounds(stateString);
            font.draw(batch, stateString, g.origin.x - stateExtents.width / 2f, g.origin.y + 2.5f * stateExtents.height);
        }
        // The batch is ended before the shape renderer begins and restarted after, since both
        // cannot draw at once; the shapes reuse the batch's projection.
        batch.end();
        shapes.setProjectionMatrix(batch.getProjectionMatrix());
        {
            shapes.setColor(color);
            shapes.begin(ShapeRenderer.ShapeType.Filled);
            // A filled circle of radius 25 sits 50 units below the origin in the label colour.
            shapes.circle(g.origin.x, g.origin.y - 50f, 25f);
            shapes.end();
        }
        batch.begin();
    }
}
