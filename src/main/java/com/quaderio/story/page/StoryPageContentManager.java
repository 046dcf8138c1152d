/*
 * Picks a page renderer by sorting each story page into a content type and looking that type up in
 * a map filled once in the constructor. ContentType.fromPage does the sorting and getContent joins
 * it to the map. The static loadAssets queues the assets of the three renderer kinds without
 * needing an instance.
 */
package com.quaderio.story.page;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.StoryButtonRenderer;
import com.quaderio.StoryPageRenderer;
import com.quaderio.StoryRewardPageRenderer;
import com.quaderio.StoryVideoPageRenderer;
import com.quaderio.assets.AssetBundle;
import com.quaderio.story.Story;

import java.util.HashMap;
import java.util.Map;

/**
 * Manager for page content renderers.
 */
public class StoryPageContentManager {

    /**
     * Enumeration of all content types.
     */
    public enum ContentType {
        IMAGE("image"),
        VIDEO("video"),
        TIMED_REWARD("timed_reward"),
        UNKNOWN("unknown");

        /**
         * Mapping of pages to content types.
         */
        public static ContentType fromPage(Story.StoryPage page) {
            // The checks run in priority order. A page whose misc data passes the "reward" check
            // is TIMED_REWARD even if it also has a video or image, and a video page with an image
            // URL is VIDEO. Only a page matching none of the three checks is UNKNOWN.
            GdxMap miscData = page.getMiscData();

            if (miscData != null && miscData.a("reward")) {
                return TIMED_REWARD;
            }

            if (page.hasVideo()) {
                return VIDEO;
            }
            if (page.getImageUrl() != null) {
                return IMAGE;
            }

            return UNKNOWN;
        }

        private final String type;

        ContentType(String type) {
            this.type = Preconditions.checkNotNull(type);
        }
    }

    /**
     * Content map that maps a content type to a renderer.
     */
    private final Map<ContentType, StoryPageRenderer> contents = new HashMap<>();

    /**
     * Each manager builds its own renderer instances from app, and IMAGE pages are drawn by
     * StoryButtonRenderer.
     */
    public StoryPageContentManager(App app) {
        contents.put(ContentType.IMAGE, new StoryButtonRenderer(app));
        contents.put(ContentType.VIDEO, new StoryVideoPageRenderer(app));
        contents.put(ContentType.TIMED_REWARD, new StoryRewardPageRenderer(app));
    }

    public static void loadAssets(AssetBundle bundle) {
        StoryButtonRenderer.loadAssets(bundle);
        StoryVideoPageRenderer.loadVideoAssets(bundle);
        StoryRewardPageRenderer.loadRewardAssets(bundle);
    }

    public StoryPageRenderer getContent(Story.StoryPage page) {
        // HashMap.get returns null for UNKNOWN because the constructor registers no renderer for
        // it. Callers therefore get null for pages with no reward, video or image.
        return contents.get(ContentType.fromPage(page));
    }

}
