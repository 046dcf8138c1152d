/*
 * Builds stories of pages from decoded maps in two shapes: fromMap reads one story whose pages sit
 * under a "pages" key, while fromPosts gathers pages from several profiles' posts, splits them
 * into unwatched and watched by asking StoryBookmarks, orders the unwatched ones and stores them
 * as posts and pages. getPages returns a new Array seeded from posts, and isReadOnly walks it with
 * each page's isBlocking to decide whether a story waits on the reader. StoryProfile, StoryPage
 * and StoryButton hold the parsed fields, with content types and button currencies decoded from
 * strings.
 */
package com.quaderio.story;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.StoryAutoAction;
import com.quaderio.StoryBookmarks;
import com.quaderio.currency.Currency;
import com.quaderio.util.TimeUtils;

public class Story {
    private String id;
    private boolean allowComments;
    /**
     * When built by fromPosts, posts holds unwatched pages and pages holds watched ones; fromMap
     * leaves posts null.
     */
    private Array<StoryPage> posts;
    private Array<StoryPage> pages;
    private TimeUtils.Timestamp latestCreatedAt;

    public static Story fromMap(GdxMap<String, Object> map) {
        Story story = new Story();
        // When a("id") is false the id is the empty string, which hasId treats as no id; comments
        // and latestCreatedAt likewise fall back to false and null.
        story.id = map.a("id") ? map.i("id") : "";
        story.pages = map.h("pages").a(StoryPage::fromMap);
        story.allowComments = map.a("allow_comments") ? map.c("allow_comments") : false;
        story.latestCreatedAt = map.a("latest_created_at") ? new TimeUtils.Timestamp(map.i("latest_created_at")) : null;
        return story;
    }

    public static Story fromPosts(GdxMap<String, Object> map) {
        // Returns null when the posts key check fails or the list is empty. Each nested entry
        // under a post's "posts" key becomes one page sharing that post's profile. The result is
        // an anonymous subclass of Story, and since equals compares runtime classes, it can only
        // equal another story built here.
        if (!map.a("posts")) {
            return null;
        }
        final Array<GdxMap> postList = map.h("posts");
        if (postList.size == 0) {
            return null;
        }

        return new Story() {
            {
                final Array<StoryPage> unwatched = new Array<>();
                final Array<StoryPage> watched = new Array<>();

                for (final GdxMap post : postList) {
                    final GdxMap profile = post.g("profile");
                    // One profile object per post, shared by every page built from it.
                    final StoryProfile szProfile = new StoryProfile();
                    szProfile.image = profile.i("image_url");
                    szProfile.name = profile.i("name");
                    szProfile.featured = ((GdxMap) post.h("posts").d()).c("featured");
                    for (int i = 0; i < post.h("posts").size; i++) {
                        GdxMap user = (GdxMap) post.h("posts").b(i);
                        StoryPage page = new StoryPage();
                        page.profile = szProfile;
                        // fromString throws on a content type it does not know, which ends the
                        // whole build.
                        page.contentType = StoryPage.StoryContentType.fromString(user.i("content_type"));
                        // VIDEO and MUSIC_VIDEO pages keep content_url as videoUrl, IMAGE pages as
                        // imageUrl; contentUrl gets it too, so getMediaUrl finds it either way.
                        if (page.contentType != StoryPage.StoryContentType.IMAGE) {
                            page.videoUrl = user.i("content_url");
                        } else {
                            page.imageUrl = user.i("content_url");
                        }
                        // Title and headline both take the entry's title.
                        page.title = user.i("title");
                        page.headline = user.i("title");
                        page.body = user.i("body");
                        page.commentCount = user.e("comment_count");
                        page.upvotes = user.e("upvotes");
                        page.newsId = user.i("id");
                        page.featured = user.c("featured");
                        page.contentUrl = user.i("content_url");
                        page.updatedAt = user.i("updated_at");
                        page.url = user.i("url");
                        page.views = user.e("views");
                        // Watched state is checked once, here at build time.
                        if (App.getManager(StoryBookmarks.class).isWatched(page)) {
                            watched.a(page);
                        } else {
                            unwatched.a(page);
                        }
                    }
                }

                // Featured pages first, then the most recently updated
                unwatched.a((pageThis, pageThat) -> {
                    if (pageThis.isFeatured() && !pageThat.isFeatured()) {
                        return -1;
                    }
                    if (!pageThis.isFeatured() && pageThat.isFeatured()) {
                        return 1;
                    }
                    // Ties on featured fall to comparing updatedAt strings with pageThat first, so
                    // the page with the greater string ranks earlier; both must be non-null here.
                    return pageThat.updatedAt.compareTo(pageThis.updatedAt);
                });

                // Stories built from posts always accept comments, so isReadOnly is false for
                // them.
                setAllowComments(true);
                setPageLists(unwatched, watched);
                // The id is a page's image URL, or its video URL when it has no image, taken from
                // the unwatched pages when there are any and from the watched ones otherwise.
                setId(unwatched.size > 0
                        ? unwatched.d().getImageUrl() != null
                        ? unwatched.d().getImageUrl()
                        : unwatched.d().getVideoUrl()
                        : watched.d().getImageUrl() != null
                        ? watched.d().getImageUrl()
                        : watched.d().getVideoUrl());
            }
        };
    }

    private Story() {
    }

    public boolean getAllowComments() {
        return allowComments;
    }

    public boolean isReadOnly() {
        // Read-only only when comments are off and no page blocks; with comments off and no pages
        // at all it is read-only.
        if (getAllowComments()){
            return false;
        }
        for (StoryPage page : getPages()) {
            if (page.isBlocking()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Story story = (Story) o;

        if (allowComments != story.allowComments) return false;
        if (id != null ? !id.equals(story.id) : story.id != null) return false;
        if (latestCreatedAt != null ? !latestCreatedAt.equals(story.latestCreatedAt) : story.latestCreatedAt != null)
            return false;
        return posts != null ? posts.equals(story.posts) : story.posts == null;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Array<StoryPage> getPages() {
        // Each call makes a new Array seeded from posts, or an empty one when posts is null, so
        // changing the returned array leaves posts untouched; pages is passed in only when
        // non-null.
        Array<StoryPage> allPages;
        if (posts != null) {
            allPages = new Array<>(posts);
        } else {
            allPages = new Array();
        }
        if (pages != null) {
            allPages.a(pages);
        }
        return allPages;
    }

    @Override
    public int hashCode() {
        int result = allowComments ? 1 : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (latestCreatedAt != null ? latestCreatedAt.hashCode() : 0);
        result = 31 * result + (posts != null ? posts.hashCode() : 0);
        result = 31 * result + (pages != null ? pages.hashCode() : 0);
        return result;
    }

    public boolean hasId() {
        return id != null && id.length() > 0;
    }

    public void setAllowComments(boolean allowComments) {
        this.allowComments = allowComments;
    }

    public void setPageLists(Array<StoryPage> posts, Array<StoryPage> pages){
        // Stores both arrays as given, without copying; fromPosts passes unwatched as posts and
        // watched as pages.
        this.posts = posts;
        this.pages = pages;
    }

    // Moves watched posts over to the pages list
    public void removeSpecialPages(){
        // Needs posts and pages both non-null, as fromPosts leaves them; indexes run from the last
        // post down to 0.
        for(int i = posts.size - 1; i >=0;i--){
            if(App.getManager(StoryBookmarks.class).isWatched(posts.b(i))){
               pages.a(posts.c(i));
            }
        }
    }

    public static class StoryProfile {
        private String name;
        private String image;
        private boolean publisher;
        private boolean featured;

        public static StoryProfile fromMap(GdxMap<String, Object> map) {
            // Name, image and publisher each go through Preconditions.checkNotNull; featured is
            // not read here, so it stays false.
            StoryProfile profile = new StoryProfile();
            profile.name = Preconditions.checkNotNull(map.i("name"));
            profile.image = Preconditions.checkNotNull(map.i("image"));
            profile.publisher = Preconditions.checkNotNull(map.c("publisher"));
            return profile;
        }

        @Override
        public boolean equals(Object o) {
            // Profiles are equal when name and featured match; image and publisher are ignored,
            // and hashCode uses the same two fields.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            StoryProfile that = (StoryProfile) o;

            if (featured != that.featured) return false;
            return name != null ? name.equals(that.name) : that.name == null;
        }


        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getHandle() {
            // The handle is the name itself.
            return name;
        }

        @Override
        public int hashCode() {
            int result = featured ? 1 : 0;
            result = 31 * result + (name != null ? name.hashCode() : 0);
            return result;
        }

        public boolean isPublisher() {
            return publisher;
        }
    }

    public static class StoryPage {
        private String body;
        private StoryContentType contentType;
        private String contentUrl;
        private String imageUrl;
        private GdxMap miscData;
        private String newsId;
        private Integer nextPage;
        private boolean forceOptional;
        private StoryProfile profile;
        private String title;
        /**
         * Starts as an empty Array, so hasButtons and isBlocking can read its size without a null
         * check.
         */
        private Array<StoryButton> buttons = new Array<>();
        private String videoUrl;
        private String url;
        private String headline;
        private int commentCount;
        private int upvotes;
        public int views;
        public String updatedAt;
        private boolean featured;

        public static StoryPage fromMap(GdxMap<String, Object> map) {
            // Reads this page shape: title from "text", image from "image", video from "video".
            // Keys guarded by a() fall back to null, false, or a new empty Array for buttons;
            // body, counts, headline and the content fields stay unset.
            StoryPage page = new StoryPage();
            page.imageUrl = map.i("image");
            page.title = map.i("text");
            page.buttons = map.a("buttons") ? map.h("buttons").a(StoryButton::fromMap) : new Array<>();
            page.nextPage = map.a("next_page") ? map.e("next_page") : null;
            page.profile = map.a("profile") ? StoryProfile.fromMap(map.g("profile")) : null;
            page.videoUrl = map.a("video") ? map.i("video") : null;
            page.url = map.a("url") ? map.i("url") : null;
            page.miscData = map.a("misc_data") ? map.g("misc_data") : null;
            page.forceOptional = map.a("force_optional") ? map.c("force_optional") : false;
            page.newsId = map.a("news_id") ? map.i("news_id") : null;
            return page;
        }

        public String getBody(){
            return body;
        }

        public Array<StoryButton> getButtons() {
            // Returns a copy, so callers cannot change the page's own buttons.
            return new Array<>(buttons);
        }

        public int getCommentCount(){
            return commentCount;
        }

        public StoryContentType getContentType(){
            return contentType;
        }

        public String getContentUrl(){
            return contentUrl;
        }

        public String getMediaUrl() {
            // Video wins over image when both are set.
            return videoUrl != null ? videoUrl : imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getImageAlignment() {
            // Width and height fall back to 0, not null, when miscData is null or its a() check
            // fails; alignment falls back to null.
            return miscData != null && miscData.a("image_alignment") ? miscData.i("image_alignment") : null;
        }

        public Integer getImageHeight() {
            return miscData != null && miscData.a("image_height") ? miscData.e("image_height") : 0;
        }

        public Integer getImageWidth() {
            return miscData != null && miscData.a("image_width") ? miscData.e("image_width") : 0;
        }

        public GdxMap getMiscData() {
            return miscData;
        }

        public String getNewsId() {
            return newsId;
        }

        public Integer getNextPage() {
            return nextPage;
        }

        public StoryProfile getProfile() {
            return profile;
        }

        public String getTitle() {
            return title;
        }

        public String getHeadline() {
            return headline;
        }

        public int getUpvotes(){
            return upvotes;
        }

        public String getUrl() {
            return url;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public int getViews(){
            return views;
        }

        public boolean hasButtons() {
            return buttons.size > 0;
        }

        public boolean hasUrl() {
            return url != null;
        }

        public boolean hasVideo() {
            return videoUrl != null;
        }

        public void addComment(){
            commentCount++;
        }

        public void addUpvote(){
            upvotes++;
        }

        public boolean isFeatured(){
            return featured;
        }

        public boolean isBlocking() {
            // A page blocks whenever forceOptional is off and it has at least one button, since
            // every path through and past the loop returns true. Example: forceOptional false and
            // one button with no id and no actions gives true.
            if (forceOptional) {
                return false;
            }
            if (buttons.size == 0) {
                return false;
            }
            for (StoryButton button : buttons) {
                if (button.getId() != null) {
                    return true;
                } else if (button.getActions() != null || button.getActions() != null && button.getActions().size > 0) {
                    return true;
                }
            }
            return true;
        }

        public static class StoryButton {
            private String id;
            private Integer pageIndex;
            private String text;
            private Array<StoryAutoAction> actions;
            private int cost;
            private Currency.CurrencyType currency;

            public static StoryButton fromMap(GdxMap<String, Object> map) {
                StoryButton button = new StoryButton();
                // Preconditions.checkNotNull guards only text; cost is read with no a() guard,
                // actions fall back to null rather than an empty Array, and currency falls back to
                // PREMIUM.
                button.id = map.i("id");
                button.pageIndex = map.a("page_index") ? map.e("page_index") : null;
                button.text = Preconditions.checkNotNull(map.i("text"));
                button.actions = map.a("actions") ? map.h("actions").a(StoryAutoAction::fromMap) : null;
                button.cost = map.e("cost");
                button.currency = map.a("currency") ? Currency.CurrencyType.fromId(map.i("currency")) : Currency.CurrencyType.PREMIUM;
                return button;
            }

            public Array<StoryAutoAction> getActions() {
                return actions;
            }

            public int getCost() {
                return cost;
            }

            public Currency.CurrencyType getCurrency() {
                return currency;
            }

            public String getId() {
                return id;
            }

            public Integer getPageIndex() {
                return pageIndex;
            }

            public String getText() {
                return text;
            }

            @Override
            public String toString() {
                return "StoryResponseButton{" + "id='" + id + '\'' + ", pageIndex=" + pageIndex + ", text='" + text + '\'' + ", actions=" + actions + '}';
            }
        }

        public enum StoryContentType {
            VIDEO, MUSIC_VIDEO, IMAGE;

            public static StoryContentType fromString(String serverString) {
                // Matches enum names ignoring case, so "video" and "Music_Video" both resolve; any
                // other string, null included, throws IllegalStateException.
                for (StoryContentType contentType : StoryContentType.values()) {
                    if (contentType.name().equalsIgnoreCase(serverString)) {
                        return contentType;
                    }
                }
                throw new IllegalStateException(String.format("No story content type for %s", serverString));
            }
        }
    }
}
