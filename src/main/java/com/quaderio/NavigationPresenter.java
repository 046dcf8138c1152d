package com.quaderio;

import com.quaderio.article.ui.ArticleListScreen;
import com.quaderio.crews.CrewHelpData;
import com.quaderio.inventory.team.MonsterTeamListScreen;
import com.quaderio.listeningparty.social.profile.SocialProfileScreen;
import com.quaderio.messaging.MessagesThreadsScreen;
import com.quaderio.quest.QuestLogScreen;
import com.quaderio.social.chat.MessageCenterScreen;
import com.quaderio.song.library.ui.screens.SongLibraryListScreen;
import com.quaderio.store.views.UnifiedStoreScreen;
import com.quaderio.ui.crews.CrewMainScreen;
import com.quaderio.ui.crews.nocrew.CrewNoneScreen;
import com.quaderio.home.PlayHomePage;
import com.quaderio.inventory.team.MonsterTeamListController;
import com.quaderio.ui.news.MusicNewsScreen;
import com.quaderio.user.User;
import com.quaderio.vw.api.QuestOpenAPI;
import com.quaderio.vip.ui.VIPDetailsScreen;
import com.quaderio.world.nav.NavigationManager;
import com.quaderio.world.nav.NavigationManager.NavigationType;
import com.quaderio.world.nav.ui.menu.NavigationMenuScreen;
import com.quaderio.world.map.ui.detail.ZoneLoadingScreen;
import com.quaderio.world.map.zones.ZoneManager;

/**
 * Moves the world between the tabs of the main navigation. The play tab is the world's home; the
 * others show their page as the world's tab, and every change is posted as a
 * {@link WorldNavigator.NavigationEvent}.
 */
public class NavigationPresenter extends ControllerBase<NavigationTabView> {
    public final App context;
    private NavigationType current;

    public NavigationPresenter(App context) {
        super(context);
        this.context = Preconditions.checkNotNull(context);
    }

    @Override
    public void onAttach() {
        if (state != null && current != null) {
            state.selectTab(current, false);
        }
    }

    /**
     * Goes to the tab; onDone, when given, runs once the tab is current, also when it already
     * was. The world navigator keeps a tab that is already showing (home included).
     */
    public void navigate(NavigationType type, Task onDone, boolean animate) {
        current = type;
        final WorldNavigator navigator = context.findManager(WorldNavigator.class);
        // A page is made only for a tab that is not showing yet; no type (a deep link's unknown id) has none.
        final BaseScreen page = type != null && navigator.isNavigationChange(type) ? createPage(type) : null;
        if (type == NavigationType.PLAY) {
            navigator.showHome(!animate);
        } else if (type == NavigationType.PVP) {
            // The arena is the play tab's arena page.
            context.findManager(PlayHomeModel.class).setDefaultPage(PlayHomePage.ARENA);
            navigate(NavigationType.PLAY, null, animate);
            context.getEvents().post(new PlayHomeModel.PageEvent(PlayHomePage.ARENA));
        } else if (type == NavigationType.ZONE) {
            // The player's current zone opens through its loading screen, as home's album does.
            context.getStages().push(null, new ZoneLoadingScreen(context, context.findManager(ZoneManager.class).getCurrentZone()), new FadeInTransition()).commit();
        } else if (page != null) {
            navigator.showTab(type, page, new InstantEvent());
        } else if (navigator.isNavigationChange(type)) {
            context.getEvents().post(new WorldNavigator.NavigationEvent(type));
        }
        Task.Functions.run(onDone);
    }

    /** The page of a tab or of an entry of the "more" menu; null for a tab with no page of its own. */
    private BaseScreen createPage(NavigationType type) {
        final User user = App.getModules().getCurrentUser();
        switch (type) {
            case SONG_LIBRARY:
                return new SongLibraryListScreen(context);
            case MESSAGING:
                return new MessagesThreadsScreen(context);
            case NEWS:
                return new MusicNewsScreen(context);
            case TV:
                return new ArticleListScreen(context);
            case QUESTS:
                // The log shows what the quest-open request brings, as home's own quest log asks for it.
                QuestOpenAPI.requestQuestOpen(null);
                return new QuestLogScreen(null);
            case MORE:
                return new NavigationMenuScreen(context, NavigationManager.getMoreNavigationTypes(), t -> navigate(t, null, false));
            case SHOP:
                return new UnifiedStoreScreen(context);
            case INVENTORY:
            case MONSTERS:
                return new MonsterTeamListScreen(context, MonsterTeamListController.MonsterTeamListTab.TEAM);
            case CREW:
                if (CrewUtils.currentCrew() != null && !CrewUtils.currentCrew().has(CrewHelpData.class)) {
                    // A crew just made holds only what the player gave it; its home, whose tabs read the
                    // server's help and level, opens once the server's crew has loaded.
                    context.getEvents().subscribe(this, CrewStore.CrewUpdated.class, event -> {
                        context.getEvents().unsubscribe(this, CrewStore.CrewUpdated.class);
                        navigate(NavigationType.CREW, null, false);
                    });
                    context.findManager(CrewStore.class).reloadCrew();
                    return null;
                }
                return CrewUtils.currentCrew() == null ? new CrewNoneScreen(context) : new CrewMainScreen(context, context.findManager(CrewStore.class).getTabType());
            case INBOX:
                return new MessageCenterScreen(context, new ServerPersonalLogProvider(), context.findManager(WorldChatModel.class));
            case CHARACTER:
                return AvatarEditors.createBodyCategoryScreen(user.getGender());
            case SOCIAL_PROFILE:
                return new SocialProfileScreen(context, user.userId);
            case VIP:
                return new VIPDetailsScreen(context);
            case CLOSET:
                return AvatarEditors.createCategoryScreen(user.getGender());
            default:
                return null;
        }
    }
}
