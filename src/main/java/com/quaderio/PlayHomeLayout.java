/*
 * Builds the Play home screen: a top row with the more button, the banner and the missions button
 * above a carousel of pages, over an animated gradient and an optional remote background image.
 * buildContent must run before setPages, showAnnouncement or setNotificationCount, since it
 * creates the tables and buttons they use. Selections and taps from the carousel come back through
 * onPageSelected and onPageTapped, which swap the background and record the default page in
 * PlayHomeModel. The action and help callback fields are read once when setPages builds the
 * carousel, while onMore and onMissions are read on each click.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.drawable.GradientDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.announcements.AnnouncementManager;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.gen.ArtAssets;
import com.quaderio.home.PlayHomePage;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.widgets.TextBubble;
import com.quaderio.world.nav.NavigationManager;

/** Carousel-based Play home screen view. */
public class PlayHomeLayout extends BaseLayout implements PlayHomeScreenView {
    /**
     * Last flag given to setCarouselReset, kept even when no carousel exists yet.
     */
    private boolean reset;
    public Task onMissions, onMore;
    public Action.Consumer2<PlayHomePage, Action> onAction, onSecondaryAction;
    public Task.FailureCallback<PlayHomePage> onImageAction, onHelp;
    private GradientDrawable gradient;
    private LayoutTable imageTable;
    private NotificationButton missions, more;
    private PlayHomeView carousel;
    private LayoutTable carouselTable;

    public PlayHomeLayout(App app) {
        super(app);
    }

    @Override
    public void load(AssetBundle assets) {
        // Queues the assets of everything buildContent creates, including the banner's league
        // button and currency widget.
        PlayHomeView.preloadAssets(assets);
        TextBubble.loadAssets(assets);

        assets.add(ArtAssets.playHome.a());
        CurrencyUtilityActor.loadAssets(assets);
        LeagueRankButton.preloadAssets(assets);
    }

    @Override
    public void setCarouselReset(boolean flag) {
        // Example: a call with true resets the panel pivot; a later call with false, following
        // that true, refreshes the carousel instead; false after false does nothing.
        if (carousel != null) {
            if (reset && !flag) {
                refresh();
            } else if (flag) {
                carousel.resetPanelPivot();
            }
        }

        reset = flag;
    }

    @Override
    public void showAnnouncement(AnnouncementManager.Announcement announcement) {
        more.setAnnouncement(announcement);
    }

    @Override
    public void setPages(final Array<PlayHomePage> order) {
        carouselTable.a();

        // The callback fields' current values are passed here, so assigning onHelp, onAction,
        // onSecondaryAction or onImageAction after this call does not reach this carousel.
        carousel = new PlayHomeView(app, order, this::onPageSelected, this::onPageTapped, onHelp, onAction, onSecondaryAction, onImageAction);

        carouselTable.e(carousel).c().f();

        // Swipes on the content are routed to this carousel through CarouselDirectionListener.
        content.b(SwipeListeners.createSwipeListener(CarouselDirectionListener.create(carousel)));
        content.a(Touchable.enabled);
    }

    @Override
    public void selectPage(PlayHomePage page) {
        // Requires setPages to have run, as carousel is used here without a null check.
        carousel.goToPage(page);
    }

    @Override
    public void setNotificationCount(NavigationManager.NavigationType type, int count) {
        Log.logVerboseFormat("Setting notification %s to %d", type, count);

        // Only the QUESTS and MORE types have a button on this screen; any other type is logged
        // and ignored.
        switch (type) {
            case QUESTS:
                missions.setUnreadCount(count);
                break;
            case MORE:
                more.setUnreadCount(count);
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh() {
        // Before setPages there is no carousel and the refresh is skipped.
        if (carousel != null) {
            carousel.aI();
        }
    }

    @Override
    public void setDarkened(boolean darkened) {
        // The carousel is drawn at half brightness while a darkened screen is stacked over it.
        if (carousel != null) {
            final float shade = darkened ? 0.5f : 1f;
            carousel.setColor(shade, shade, shade, 1f);
        }
    }

    @Override
    public void buildContent(LayoutTable container, final LayoutTable content) {
        // The initial gradient and background come from the page at the saved selected index, so
        // the screen opens matching the default page.
        final PlayHomeModel config = app.findManager(PlayHomeModel.class);
        final PlayHomeModel.BackgroundConfig page = config.getCurrentConfig();

        final PlayHomeModel.GradientConfig gradientConfig = page.gradient;
        gradient = new GradientDrawable(SkinAssets.skin.d("white"), gradientConfig.topLeft, gradientConfig.topRight, gradientConfig.bottomRight, gradientConfig.bottomLeft);

        content.a(gradient);
        content.a(imageTable = new LayoutTable(), new LayoutTable() {
            {
                final LayoutTable topRow = new LayoutTable() {
                    {
                        am().a(50, 25, 0, 25);

                        e(more = new NotificationButton(ArtAssets.playHome.MORE.b()));
                        ae().d().g();

                        e(new HomeBannerTable(app));
                        ae().d().g();

                        e(missions = new NotificationButton(ArtAssets.playHome.QUESTS.b()));
                    }
                };

                // The value given to the top row is -65 on layouts wider than the base width and
                // -35 otherwise.
                e(topRow).d().g().m(App.getLayoutWidth(ScreenType.FULL_SCREEN) > App.getBaseWidth() ? -65 : -35).v();
                ae().a(Value.a(0.0614f)).v();

                e(carouselTable = new LayoutTable()).c().f().v();
                ae().e(140);

                topRow.R();
            }
        }).c().f();

        // The lambdas read onMore and onMissions at click time, so those fields may be assigned
        // after buildContent.
        more.a(() -> Task.Invoker.run(onMore));
        missions.a(() -> Task.Invoker.run(onMissions));

        applyBackground(page);
    }

    private void onPageTapped(PlayHomePage page) {
        // Tapping a page runs the carousel's intro animation when a carousel exists.
        if (carousel != null) {
            carousel.animateIn();
        }

        final PlayHomeModel config = app.findManager(PlayHomeModel.class);

        // isFirstVisit runs before the LEVELS check, so the first tap on LEVELS still marks it
        // visited even though no help is shown for it.
        if (config.isFirstVisit(page) && page != PlayHomePage.LEVELS) {
            Task.Invoker.accept(onHelp, page);
        }

        // The tapped page becomes the saved default that getSelectedIndex reads on the next visit.
        config.setDefaultPage(page);
    }

    private void onPageSelected(PlayHomePage page) {
        if (carousel != null) {
            carousel.resetPanelPivot();
        }

        // Moving to a page swaps the gradient and background to that page's config.
        applyBackground(app.findManager(PlayHomeModel.class).getPageConfig(page));
    }

    private void applyBackground(final PlayHomeModel.BackgroundConfig page) {
        final PlayHomeModel.GradientConfig gradientConfig = page.gradient;
        // The shared gradient drawable is retargeted to the page's corner colors rather than
        // replaced.
        content.a(gradient.a(1.4166666f, Interpolation.n, gradientConfig.topLeft, gradientConfig.topRight, gradientConfig.bottomRight, gradientConfig.bottomLeft));

        imageTable.l();
        // The timed step's value is 0.5 when the page has no background image and 0 otherwise; the
        // runnable then clears the image table and, only when a background URL exists, adds a
        // RemoteImage scaled with fillX whose target alpha is the page's alpha.
        imageTable.a(Actions.b(Actions.b(page.background == null ? 0.5f : 0.0f, Interpolation.u), Actions.a(() -> {
            imageTable.a();
            imageTable.s().a = 0;

            if (page.background != null) {
                final RemoteImage image = new RemoteImage(page.background, true);
                image.b(2);
                image.a(Scaling.fillX);

                imageTable.e(image).c().f();

                imageTable.a(Actions.c(page.alpha, 0.5f, Interpolation.v));
            }
        })));
    }
}
