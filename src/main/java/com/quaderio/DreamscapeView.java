/*
 * Lays out the camera's content and fills it with one element actor per dreamscape element. Each
 * actor puts itself into the camera, so the view only tracks the actors by element in a map. While
 * added, the view listens to the element list and creates an actor for every inserted element;
 * insertions made while it is detached get no actor. A grid overlay is added at depth 1 when
 * showGrid is set. createPreview builds a touch-disabled variant with no state, and buildAssetUrl
 * forms the texture paths that the element actors load.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ConfigManager;
import com.quaderio.assets.AssetBundle;
import com.quaderio.world.questmap.view.dreamscape.DreamscapeConfig;
import com.quaderio.world.questmap.view.dreamscape.DreamscapeElement;

import java.util.HashMap;
import java.util.Map;

/** User interface for a Dreamscape.
 *
 * Responsibilities:
 * <ul>
 * <li>Listen to the element model.</li>
 * <li>Uses the camera to position a DreamscapeElementActor.</li>
 * </ul>
 *
 */
public class DreamscapeView extends LayoutTable implements DreamscapeElementList.DreamscapeElementListener {
    private final DreamscapeState state;
    private final DreamscapeCamera camera;
    private final DreamscapeElementList elements;
    private final Map<DreamscapeElement, DreamscapeElementActor> elementActors = new HashMap<DreamscapeElement, DreamscapeElementActor>();

    @Override
    public boolean setZIndex(int index) {
        return super.setZIndex(index);
    }

    public static void loadAssets(AssetBundle b, WorldAppearance appearance) {
        DreamscapeElementActor.loadAssets(b, appearance);
    }

    public static Actor createPreview(final App app, final WorldAppearance id) {
        return new LayoutTable() {
            {
                final DreamscapeElementList elements = app.findManager(ConfigManager.class).get(DreamscapeConfig.class).getDreamscape();
                // A null state keeps the camera's content from registering with a path and removes
                // the inset from its height.
                final DreamscapeCamera camera = new DreamscapeCamera(app, null);
                a(new Actor[] {new ColorBandActor(camera, id, 2345f), camera.getContent()}).c().f();

                for (final DreamscapeElement element : elements.getElements()) {
                    new DreamscapeElementActor(id.getId(), element, camera);
                }
                // Sets the camera x to its view width, the top of the clamp range, and notifies
                // the registered listeners.
                camera.scrollToStart();
                a(Touchable.disabled);
            }
        };
    }

    /** Where the dreamscapes' art is served: a setting, as the CDN's in ReleaseAppConfig.Cdn. */
    public static String ASSET_URL = "https://assets.example/dreamscapes";

    public static String buildAssetUrl(final String element, final String appearance) {
        // For example, element "tree" and appearance "forest" give ASSET_URL followed by
        // /forest/tree.png.
        return String.format("%s/%s/%s.png", ASSET_URL, appearance, element);
    }

    public DreamscapeView(DreamscapeState state, DreamscapeCamera camera, DreamscapeElementList elements, boolean showGrid) {
        this.state = Preconditions.c(state);
        this.camera = Preconditions.c(camera);
        this.elements = Preconditions.c(elements);
        h(true);
        e(camera.getContent()).c().f();

        // Initialize the UI
        for (final DreamscapeElement element : elements.getElements()) {
            elementActors.put(element, new DreamscapeElementActor(state.b.getAppearance().getId(), element, camera));
        }

        if (showGrid) {
            camera.addActor(new DreamscapeGridActor(state, camera), 1);
        }
    }

    // DreamscapeElementListener

    @Override
    public void onElementInserted(DreamscapeElement element, Array<DreamscapeElement> elements) {
        final DreamscapeElementActor newActor = new DreamscapeElementActor(state.b.getAppearance().getId(), element, camera);
        // Creating a second actor for an element already in the map throws IllegalStateException.
        if (elementActors.put(element, newActor) != null) {
            throw new IllegalStateException();
        }
    }

    @Override
    protected void onAdded() {
        super.onAdded();
        // Listening only while added keeps a detached view from gaining actors.
        elements.add(this);
    }

    @Override
    protected void onRemoved() {
        super.onRemoved();
        elements.remove(this);
    }
}
