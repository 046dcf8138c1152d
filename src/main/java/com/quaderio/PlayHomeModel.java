/*
 * Holds the Play home configuration received in the "home" section of API responses and profile
 * updates: the page order, per-page background and gradient settings, and an artist count.
 * getPageOrder adjusts the stored order for live state, and getSelectedIndex resolves the saved
 * default page from the "play_home" preferences against that order. setDefaultPage and
 * isFirstVisit write to the same preferences store, the first under the "default" key and the
 * second under each page's enum name.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.home.PlayHomePage;
import com.quaderio.screen.annotations.ScreenAnnotations;

public class PlayHomeModel extends AnnotatedDataObject<Object> {

    /**
     * Tried in this order when the saved default page is missing or not in the current page order.
     */
    private static final PlayHomePage[] FALLBACK_PAGES = new PlayHomePage[] { PlayHomePage.STORY, PlayHomePage.LEVELS };

    /**
     * Null until a "home" config has been applied, and getPageOrder returns null while it is.
     */
    @SerializedField(name = "order")
    private Array<PlayHomePage> order;

    /**
     * Keyed by each page's toString value, which is how getPageConfig and getCurrentConfig look
     * entries up.
     */
    @SerializedField(name = "pages")
    private GdxMap<String, BackgroundConfig> pages;

    @SerializedField(name = "artist_count")
    private int artistCount;

    private final App context;

    public PlayHomeModel(App context) {
        this.context = Preconditions.c(context);
    }

    public static class PageEvent extends Event {
        public PlayHomePage page;

        public PageEvent(PlayHomePage page) {
            this.page = Preconditions.c(page);
        }
    }

    /**
     * Visual settings for one page; a null background means no remote image, and alpha is the
     * opacity the image is brought to.
     */
    public static class BackgroundConfig extends AnnotatedDataObject<Object> {
        @SerializedField(name = "background")
        public String background;

        @SerializedField(name = "gradient")
        public GradientConfig gradient;

        @SerializedField(name = "image")
        public String image;

        @SerializedField(name = "alpha")
        public float alpha;
    }

    /**
     * Corner colors, handed to GradientDrawable in the order top left, top right, bottom right,
     * bottom left.
     */
    public static class GradientConfig extends AnnotatedDataObject<Object> {
        @SerializedField(name = "top_left")
        public Color topLeft;

        @SerializedField(name = "top_right")
        public Color topRight;

        @SerializedField(name = "bottom_left")
        public Color bottomLeft;

        @SerializedField(name = "bottom_right")
        public Color bottomRight;
    }

    public BackgroundConfig getPageConfig(PlayHomePage page) {
        return pages.b(page.toString());
    }

    public int getArtistCount() {
        return artistCount;
    }

    public BackgroundConfig getCurrentConfig() {
        // Resolves the saved selection to an index into the adjusted order and looks up that
        // page's config, so the result depends on the live page order at call time.
        return pages.b(getPageOrder().b(getSelectedIndex()).toString());
    }

    public int getSelectedIndex() {
        // An absent default reads as an empty string, which takes the fallback path below.
        String defaultPage = Gdx.b.getPreferences("play_home").a("default", "");

        if (defaultPage.isEmpty() || !getPageOrder().a(PlayHomePage.fromValue(defaultPage), true)) {
            // Default fallback
            defaultPage = getPageOrder().d().toString();

            // Example: STORY is tried first; if the order accepts it STORY becomes the default,
            // otherwise LEVELS is tried, and if neither is accepted the value taken just above
            // stays.
            for (PlayHomePage page : FALLBACK_PAGES) {
                if (getPageOrder().a(page, true)) {
                    defaultPage = page.toString();
                    break;
                }
            }
        }

        // Math.max keeps the returned index at zero or above, whatever the lookup yields.
        return Math.max(0, getPageOrder().b(PlayHomePage.fromValue(defaultPage), true));
    }

    public Array<PlayHomePage> getPageOrder() {
        if (order == null) {
            return null;
        }

        final Array<PlayHomePage> result = order.b();
        // The pages passed below depend on live state: EVENTS when no world events are registered
        // or "events" is locked, ARENA when "arena" is locked, then STORY or LEVELS chosen by the
        // NO_STORY flag, so the result can differ between calls.
        if (context.findManager(WorldEventRegistry.class).getEvents().size() == 0 || context.findManager(Events.class).isLocked("events")) {
            result.c(PlayHomePage.EVENTS, true);
        }
        if (context.findManager(Events.class).isLocked("arena")) {
            result.c(PlayHomePage.ARENA, true);
        }
        result.c(RemoteConfig.NO_STORY.getBoolean() ? PlayHomePage.STORY : PlayHomePage.LEVELS, true);

        return result;
    }

    public void setDefaultPage(PlayHomePage page) {
        final Preferences preferences = Gdx.b.getPreferences("play_home");
        // Stored with toString, which getSelectedIndex reads back through PlayHomePage.fromValue.
        preferences.b("default", page.toString());
        preferences.b();
    }

    public boolean isFirstVisit(PlayHomePage page) {
        final Preferences preferences = Gdx.b.getPreferences("play_home");
        // Returns true only when the value read for the page's enum name is false, and in that
        // case true is set under that name, so later calls for the same page return false.
        final boolean result = preferences.a(page.name());

        if (!result) {
            preferences.b(page.name(), true);
            preferences.b();
        }

        return !result;
    }

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onApiReceived(ApiClient.ApiReceivedEvent event) {
        applyHomeConfig(event.responseMap);
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onProfileUpdated(TypedScreenData event) {
        applyHomeConfig(event.values);
    }

    private void applyHomeConfig(ObjectMap<String, Object> responseMap) {
        // Only the "home" sub-map is applied; a response without it leaves the current order,
        // pages and artist count as they were.
        final ObjectMap<String, Object> map = responseMap.g("home");
        if (map != null) {
            populate((GdxMap) map);
        }
    }
}
