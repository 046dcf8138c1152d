/*
 * Draws an animated skeleton, backed by either a VBO or a JSON skeleton asset, that is loaded the
 * first time the actor is drawn. getSource builds an asset request once from the SkeletonConfig
 * and caches it. Drawing calls ensureLoaded, which hands that request to the app asset manager for
 * the actor's stage, then fetches the skeleton, fits it to the configured size when renderScale is
 * 0, and passes position, scales, tint and the elapsed time to the skeleton. Acting advances the
 * time unless paused, a tap toggles the pause, and U() unloads the asset and clears the cached
 * state so a later draw loads it again.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.inventory.Inventory;
import com.quaderio.util.Direction;
import com.quaderio.vw.view.components.animatedskeleton.behavior.AnimatedSkeleton;
import com.quaderio.vw.view.components.animatedskeleton.json.JSONAnimatedSkeleton;
import com.quaderio.vw.view.components.animatedskeleton.vbo.VBOAnimatedSkeleton;

public class AnimatedSkeletonActor extends Actor2 implements SkeletonSource {

	/**
	 * Cached request; null until getSource builds it, and set back to null by U().
	 */
	private AssetRequest<?, ?> skeletonSource;
    private AnimatedSkeleton<?> skeleton;
    private float  offsetX;
    private float  offsetY;
    private String animationName;
    private final float unitScale = 1.0f;
    private final Vector2 origin = new Vector2();
    private Color tint = Color.TRANSPARENT_BLACK;
    /**
     * Summed frame deltas that pick the animation frame; it starts at a random value between 0 and
     * 666, so each actor begins at its own point in the animation.
     */
    private float time;
    private boolean paused;
    private float scaleMultiplier = 1.0f;
    /**
     * Set once the request is handed to the asset manager. U() unloads only while this is true,
     * and the draw method clears it when the request is missing.
     */
    private boolean loaded;
    private boolean resumeOnTap = true;
    private Stage stage;

    public static class SkeletonConfig {
        public String side = "front";
        public final String name;
        public Inventory inventory;
        public float offsetX;
        public float offsetY;
        public boolean flag;
        public int width, height;
        public String[] extraKeys;
        public String direction;
        public float scale;
        public AnimatedSkeleton.AnimatedSkeletonType renderer = AnimatedSkeleton.AnimatedSkeletonType.JSON;
        public AnimatedSkeletonSkin skinProvider;
        public boolean startAtZero;

        public SkeletonConfig(String name) {
            this.name = Preconditions.c(name);
        }
    }

    private final SkeletonConfig config;
    /**
     * A value of 0 means the fit-to-size scale is computed on the next draw that has a skeleton.
     */
    private float renderScale;
    /**
     * True when the uppercased direction text contains Direction.LEFT's string form, for example
     * when it contains that text for a left-facing animation.
     */
    private final boolean flipped;

    public AnimatedSkeletonActor(SkeletonConfig config) {
        assert config != null;

        // Width and height are rounded on the caller's config object itself. With unitScale 1 they
        // only lose any fraction.
        config.width = Math.round(config.width * unitScale);
        config.height = Math.round(config.height * unitScale);
        this.config = config;
        flipped = config.direction != null && config.direction.toUpperCase().contains(Direction.LEFT.toString());
        // startAtZero leaves renderScale at 0 so the first draw fits the skeleton into width by
        // height. Otherwise the scale is 1 and no fitting is done.
        renderScale = config.startAtZero ? 0 : 1;
        time = MathUtil.random(0, 666);
        animationName = Preconditions.c(config.direction);
        registerPauseListener();
    }

    @Override
    public void a(float delta) {
        // While paused the clock stays fixed, but super.a still receives the delta.
        if (!paused) {
            // Debug: holding left shift on desktop slows the animation down
            if (Gdx.Keyboard2.isKeyPressed(Input.Keys.SHIFT_LEFT) && AppConfig.isDesktop) {
                // Only on desktop, and only while left shift is held, e.g. a delta of 0.016
                // becomes 0.0016.
                delta = 0.1f * delta;
            }

            time += delta;
        }
        super.a(delta);
    }

    @Override
    public void a(Batch batch, float parentAlpha) {
        // Must come first because it is the only place that creates the request through getSource.
        ensureLoaded();
        // After U() clears the request while loaded is still true, this resets loaded so that the
        // next draw queues the asset again. Nothing is drawn this frame.
        if (skeletonSource == null) {
            loaded = false;
            return;
        }
        // The skeleton is requested again on every frame until the asset manager returns one. The
        // null check below skips drawing until then.
        if (skeleton == null) {
            if (useVbo()) {
                skeleton = App.getAssetManager().getAsset(VBOAnimatedSkeleton.class, skeletonSource.c());
            } else {
                skeleton = App.getAssetManager().getAsset(JSONAnimatedSkeleton.class, skeletonSource.c());
            }
        }
        if (skeleton != null) {
        	if (renderScale == 0) {
        		// Fit the skeleton bounds into the configured size
                Vector2 bounds = new Vector2();
                skeleton.setBoneTransform(config.direction, config.scale, bounds, origin);
        		// The smaller ratio keeps the whole skeleton inside the box. For example, a width
        		// and height of 170 with bounds of 200 by 100 give min(0.85, 1.7) = 0.85.
        		this.renderScale = Math.min(config.width / bounds.x, config.height / bounds.y);
        	}
            // The horizontal offset is multiplied by config.scale and mirrored when flipped. For
            // example, offsetX 4 at scale 0.5 moves the point 2 units one way or the other.
            float x = I() + (H() / 2) + (flipped ? -1 : 1) * (config.offsetX * config.scale) * unitScale;
            float y = J() + (u() / 2) - (config.offsetY * config.scale) * unitScale;
            
            // With no animation name only a JSON skeleton is drawn, at truncated integer
            // coordinates. A VBO skeleton draws nothing in this branch.
            if (animationName == null) {
            	if (skeleton instanceof JSONAnimatedSkeleton) {
            		((JSONAnimatedSkeleton)skeleton).drawSkeleton(batch, (int)x, (int)y, flipped, true);
            	}
            } else {
                // The offset fields are zeroed on every frame, so the draw point is the origin
                // filled in by setBoneTransform, times the smaller of H() and u().
                offsetX = 0;
            	offsetY = 0;
                float minAxis = Math.min(H(), u());
                float drawX = x + (origin.x + offsetX)  * minAxis;
                float drawY = y + (origin.y + offsetY)  * minAxis;
                float sMx = config.scale;
            	float unitMultiplier = unitScale;
            	float heightMultiplier = renderScale;
                // Both axes use the same fit scale, unit scale and scaleMultiplier, times C() and
                // D() respectively. For example, renderScale 0.85 with C() at 1 gives 0.85.
                float scale = heightMultiplier * C() * unitMultiplier * scaleMultiplier;
                float hScale = heightMultiplier * D() * unitMultiplier * scaleMultiplier;
                skeleton.setSkinAppearance(
                    animationName,
                    batch,
                    time,
                    true,
                    drawX,
                    drawY,
                    flipped,
                    true,
                    sMx,
                    scale,
                    hScale,
                    unitScale,
                    B(),
                    tint,
                    s()
                );
            }
        }
    }

    @Override
    public AssetRequest<?, ?> getSource() {
    	if (skeletonSource == null) {
    		String sName = config.name;
            String sSide = config.side;
            
            if (useVbo()) {
            	VboAnimatedSkeletonSpec sVboSource = new VboAnimatedSkeletonSpec(sName, sSide);
            	// The attachments are added only when a direction is set. config.skinProvider must
            	// be non-null whenever it is used, and paths that come back null are skipped.
            	if (config.direction != null) {
            		String sAttachmentName = config.skinProvider.getPath(sSide, config.direction);
            		if (sAttachmentName != null) {
            			sVboSource.attachments.a(config.direction, sAttachmentName);
            		}
            		if (config.extraKeys != null) {
            			for (String sKey : config.extraKeys) {
                    		sAttachmentName = config.skinProvider.getPath(sSide, sKey);
                    		if (sAttachmentName != null) {
                    			sVboSource.attachments.a(sKey, sAttachmentName);
                    		}
            			}
            		}
            		sVboSource.parts = config.skinProvider.getSkinParts(sSide);
            	}
            	sVboSource.hasParts = config.flag;

            	sVboSource.scale = config.scale;
            	skeletonSource = new AssetRequest<>(VBOAnimatedSkeleton.class, sVboSource.buildKey(), sVboSource);
            } else {
            	// In the JSON path skinProvider is always used, here and in setSkinName below.
            	SkeletonSpecData sSpec = AnimatedSkeletonFactory.createSkeleton(sName, sSide, config.skinProvider);
            	sSpec.flag = config.flag;
            	// The key combines inventory, scale and side, and is registered with the skin
            	// provider under the side before the request is created.
            	String sSkeletonKey = JSONAnimatedSkeleton.buildKey(config.inventory, config.scale, sSide);
            	config.skinProvider.setSkinName(sSide, sSkeletonKey);
            	skeletonSource = new AssetRequest<>(JSONAnimatedSkeleton.class, sSkeletonKey, sSpec);
            }
    	}
    	return skeletonSource;
    }

    public void setTint(Color tint) {
        // The passed Color object itself is stored and its alpha set to 0, so the caller's
        // instance changes too.
        this.tint = tint;
        this.tint.a = 0.0f;
    }

    @Override
    public float i() {
        return config.height;
    }

    @Override
    public float j() {
        return config.width;
    }

    public void setTime(float time) {this.time = time;}

    public void setPaused(boolean paused) {this.paused = paused;}

    public void togglePaused() { this.paused = !this.paused;}

    @Override
    protected void U() {
        super.U();
        // Unloads against the stage that ensureLoaded captured. Resetting renderScale to 0 makes
        // the next load fit the skeleton even if startAtZero was false.
        if(loaded){
            App.getAssetManager().unloadAsset(stage, skeletonSource);
            skeletonSource = null;
            skeleton = null;
            renderScale = 0.0f;
        }
    }

    private void registerPauseListener() {
        b(new ClickListener() {
            @Override
            public void a() {
                // A tap toggles the pause only while resumeOnTap holds.
                if (resumeOnTap) {
                    togglePaused();
                }
            }
        });
    }

    private void ensureLoaded(){
        if(!loaded) {
            // The stage is kept so that U() can later unload from the same one. When stage.a() is
            // true nothing is queued and the next draw tries again.
            stage = E();
            if(!stage.a()){
                App.getAssetManager().loadAsset(stage, getSource());
                loaded = true;
            }
        }
    }

    private boolean useVbo() {
    	// A renderer value other than JSON or VBO leaves the choice to
    	// AnimatedSkeleton.canUseVbo().
    	switch (config.renderer) {
    	case JSON :
    		return false;
    	case VBO : 
    		return true;
    	default :
    		return AnimatedSkeleton.canUseVbo();
    	}
    }
}
