/*
 * Holds the save-progress popup data sent by the server and routes the player to the screens that
 * connect an account. A ServerPopupEvent of type "save_progress" is parsed into SaveProgressData,
 * stored in the data field, and shown as a slide-up popup when its showPopup flag is set. A
 * ServerPopupEvent of type "select_name" opens the name popup instead. A ConnectOptionEvent picks
 * the provider screen to open. createConnectScreen reads the stored data, so a save_progress event
 * must have been handled before it is called.
 */
package com.quaderio.saveprogress;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.App;
import com.quaderio.AppleSignInManager;
import com.quaderio.BaseScreen;
import com.quaderio.Disposable;
import com.quaderio.Event;
import com.quaderio.ExtraData;
import com.quaderio.FadeInTransition;
import com.quaderio.MapLoadable;
import com.quaderio.Preconditions;
import com.quaderio.ScreenSizes;
import com.quaderio.ScreenTransition;
import com.quaderio.ServerPopupEvent;
import com.quaderio.SlideInTransition;
import com.quaderio.Task;
import com.quaderio.app.AppUtils;
import com.quaderio.connect.apple.AppleConnectScreen;
import com.quaderio.connect.common.ui.OAuthConnectScreen;
import com.quaderio.connect.facebook.ui.FacebookConnectScreen;
import com.quaderio.connect.google.GoogleConnectScreen;
import com.quaderio.connect.spotify.ui.SpotifyConnectScreen;
import com.quaderio.gen.Strings;
import com.quaderio.net.http.APIRequest;
import com.quaderio.platform.music.MusicServiceOS;
import com.quaderio.quests.Quest;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.util.Direction;
import com.quaderio.util.Json;
import com.quaderio.vw.api.Reward;
import com.quaderio.vw.popups.PopupDisplaySystem;

import java.io.Serializable;

public class SaveProgressManager implements Disposable {
    private final App game;
    /**
     * Null until the first "save_progress" popup event arrives. Each later one replaces it, and
     * dispose resets it to null.
     */
    private SaveProgressData data;

    public SaveProgressManager(App game) {
        this.game = Preconditions.checkNotNull(game);
    }

    @Override
    public void dispose() {
        data = null;
        // Unregisters this object from the game's event dispatcher, so the annotated handlers
        // below stop receiving events.
        game.getEvents().unregister(this);
    }

    public SaveProgressData getData() {
        return data;
    }

    /**
     * Builds a fresh REWARD data set whose rewarded options are Spotify then Facebook. Reward,
     * reward text and title are copied from the stored data, and the subtitle is fixed. The Apple
     * option is added as the only "other" option when Apple sign-in is enabled in the app config;
     * otherwise otherOptions stays null. Throws NullPointerException if no data is stored yet.
     */
    public BaseScreen createConnectScreen() {
        Array<SaveProgressOption> rewardedOptions = new Array<SaveProgressOption>();
        SaveProgressData oldData = getData();
        // This local shadows the field, so the stored data is left unchanged.
        SaveProgressData data = new SaveProgressData();
        data.type = SaveProgressType.REWARD;
        SaveProgressOption spotifyOption = new SaveProgressOption();
        spotifyOption.method = SaveProgressMethod.SPOTIFY;
        SaveProgressOption fbOption = new SaveProgressOption();
        fbOption.method = SaveProgressMethod.FACEBOOK;
        rewardedOptions.add(spotifyOption);
        rewardedOptions.add(fbOption);
        data.rewardedOptions = rewardedOptions;
        data.otherOptions = null;
        data.reward = oldData.reward;
        data.rewardText = oldData.rewardText;
        data.title = oldData.title;
        data.subTitle = Strings.SAVE_PROGRESS_SUBTITLE;

        if (game.getAppConfig().isAppleSignInEnabled()) {
            Array<SaveProgressOption> otherOptions = new Array<SaveProgressOption>();
            SaveProgressOption appleSignOption = new SaveProgressOption();
            appleSignOption.method = SaveProgressMethod.APPLE;
            otherOptions.add(appleSignOption);
            data.otherOptions = otherOptions;
        }

        // The route key is the same one showSaveProgressPopup uses. Here it gets the freshly built
        // data, not the stored one.
        return (BaseScreen) game.getRoutes().create("screen.saveprogress.connect", game, data);
    }

    @ScreenAnnotations.EventHandler(listener = ExtraData.class)
    private void onAppleMusicAuthorized() {
        // Reports the authorization to the server first, then asks any open popup to close.
        game.currentApiClient().send(new APIRequest("apple_music_authorized"));
        game.getEvents().dispatch(new DismissPopupEvent());
    }

    @ScreenAnnotations.EventHandler(listener = ServerPopupEvent.class)
    private void onSaveProgressEvent(ServerPopupEvent e) {
        if (e.popup.type.equals("save_progress")) {
            // The data is stored even when showPopup is false, so createConnectScreen can still
            // use its reward and title later.
            this.data = new Json().fromObject(SaveProgressData.class, e.popup.map);
            if (data.showPopup) {
                showSaveProgressPopup();
            }
        } else if (e.popup.type.equals("select_name")) {
            showSelectNamePopup();
        }
    }

    public boolean canSaveProgress() {
        // True if any one of the four checks passes. Because of short-circuit evaluation, the
        // AppleSignInManager lookup runs only when the first three are false.
        return AppUtils.hasSessionToken() || AppUtils.hasPartyData() || ScreenSizes.enabled || game.findManager(AppleSignInManager.class).isConnected();
    }

    @ScreenAnnotations.EventHandler(listener = ConnectOptionEvent.class)
    private void onConnectOption(ConnectOptionEvent e) {
        SaveProgressOption method = e.option;
        // Spotify, Facebook and Google dismiss the current popup before fading in their connect
        // screen. APPLE opens its screen without dismissing. APPLE_MUSIC only dispatches a stop
        // request.
        switch (method.method) {
            case SPOTIFY:
                game.getEvents().dispatch(new DismissPopupEvent());
                game.getStages().sequence().show(null, new SpotifyConnectScreen(game), new FadeInTransition()).start();
                break;
            case FACEBOOK:
                game.getEvents().dispatch(new DismissPopupEvent());
                game.getStages().sequence().show(null, new FacebookConnectScreen(new OAuthConnectScreen.OAuthErrorPolicy.DefaultOAuthErrorPolicy()),
                        new FadeInTransition()).start();
                break;
            case GOOGLE:
                game.getEvents().dispatch(new DismissPopupEvent());
                game.getStages().sequence().show(null, new GoogleConnectScreen(new OAuthConnectScreen.OAuthErrorPolicy.DefaultOAuthErrorPolicy()),
                        new FadeInTransition()).start();
                break;

            case APPLE_MUSIC:
                game.getEvents().dispatch(new MusicServiceOS.StopRequestEvent());
                break;
            case APPLE:
                game.getStages().sequence().show(null, new AppleConnectScreen(game), new FadeInTransition()).start();
                break;
            default:
                break;
        }
    }

    @ScreenAnnotations.EventHandler(listener = ConnectScreenPopupEvent.class)
    private void showSaveProgressPopup() {
        // Uses the stored data field and creates a new connect screen on each call, wrapped in a
        // popup that slides in upward.
        game.getEvents().dispatch(
                new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.createPopup((BaseScreen) game.getRoutes().create("screen.saveprogress.connect", game, data), new SlideInTransition(
                        Direction.UP))));
    }

    @ScreenAnnotations.EventHandler(listener = NameScreenPopupEvent.class)
    private void showSelectNamePopup() {
        // Anonymous provider with the type "select_name". It can be dismissed but not skipped,
        // replaces a pending popup of the same type and allows a single instance.
        game.getEvents().dispatch(new PopupDisplaySystem.ShowProviderEvent(new PopupDisplaySystem.PopupProvider() {

            // Created once, when the provider is built, so every getScreen() call returns the
            // same screen.
            private final BaseScreen screen = (BaseScreen) game.getRoutes().create("screen.saveprogress.name");

            @Override
            public BaseScreen getScreen() {
                return screen;
            }

            @Override
            public ScreenTransition getTransition() {
                return new SlideInTransition(Direction.UP);
            }

            @Override
            public boolean isSkippable() {
                return false;
            }

            @Override
            public boolean isDismissable() {
                return true;
            }

            @Override
            public String getType() {
                return "select_name";
            }

            @Override
            public boolean replacesSameType() {
                return true;
            }

            @Override
            public boolean isSingleInstance() {
                return true;
            }
        }));
    }

    /**
     * The no-argument constructor leaves screen null.
     */
    public static class ConnectScreenPopupEvent extends Event {
        public final BaseScreen screen;

        public ConnectScreenPopupEvent() {
            this(null);
        }

        public ConnectScreenPopupEvent(BaseScreen screen) {
            this.screen = screen;
        }
    }

    /**
     * The no-argument constructor leaves screen null.
     */
    public static class NameScreenPopupEvent extends Event {
        public final BaseScreen screen;

        public NameScreenPopupEvent() {
            this(null);
        }

        public NameScreenPopupEvent(BaseScreen screen) {
            this.screen = screen;
        }
    }

    public static class SelectMethodEvent extends Event {
        public final SaveProgressMethod method;

        public SelectMethodEvent(SaveProgressMethod method) {
            // Rejects a null method, so handlers can switch on it directly.
            this.method = Preconditions.checkNotNull(method);
        }
    }

    public static class DismissPopupEvent extends Event {

    }

    public static class ConnectOptionEvent extends Event {
        public final SaveProgressOption option;

        public ConnectOptionEvent(SaveProgressOption option) {
            this.option = Preconditions.checkNotNull(option);
        }
    }

    public static class SaveProgressData implements MapLoadable, Serializable {
        public SaveProgressType type = SaveProgressType.REWARD;
        public Reward reward;
        public String rewardText;
        public String title;
        public String subTitle;
        public Array<SaveProgressOption> otherOptions;
        public Array<SaveProgressOption> rewardedOptions;
        public boolean showPopup;
        public Task closeListener;

        @Override
        public void load(GdxMap<String, Object> map) {
            // All values come from the nested "data" entry. The fields type, subTitle and
            // closeListener are not read, so they keep their current values.
            GdxMap dataMap = map.g("data");

            reward = Reward.fromMap(dataMap.g("reward"));
            rewardedOptions = (Array) dataMap.a(Array.class, "rewarded_options");
            otherOptions = (Array) dataMap.a(Array.class, "other_options");
            showPopup = dataMap.c("show_popup");
            title = dataMap.i("title");
            rewardText = dataMap.i("reward_text");
        }
    }

    public static interface SaveProgressOptionListener {
        public void onOptionSelected(SaveProgressOption po);
    }

    public static class SaveProgressOption implements Serializable {
        public SaveProgressMethod method;
        public Quest.GoInfo action;
    }

    /**
     * REWARD is the only value, and SaveProgressScreen throws UnsupportedOperationException for
     * any type it does not map.
     */
    public static enum SaveProgressType {
        REWARD
    }

    public static enum SaveProgressMethod {
        SPOTIFY("spotify"),
        APPLE_MUSIC("apple_music"),
        FACEBOOK("facebook"),
        GOOGLE("google"),
        APPLE("apple");

        private final String method;

        private SaveProgressMethod(String method) {
            this.method = method;
        }

        /**
         * Returns the lowercase key rather than the constant name: for example, APPLE_MUSIC prints
         * as "apple_music".
         */
        @Override
        public String toString() {
            return this.method;
        }
    }
}
