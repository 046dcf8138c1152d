/*
 * Acts on the automatic actions of a story page. handleItems receives the StoryPageItems delivered
 * through the ThreadedCall listener annotation and walks the items in order. It acts on only the
 * first item whose type it handles, calling one private helper per type. Battle, go, listening
 * party, shop and share actions reach the app's managers and event buses, and URL actions go to
 * the platform OS. Web view and map items also post their data as TypedScreenData.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.currency.Currency;
import com.quaderio.platform.OS;
import com.quaderio.quests.Quest;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.share.ViralShare;
import com.quaderio.store.UnifiedStoreManager;
import com.quaderio.ui.engagecards.DanceSlideupMode;
import com.quaderio.util.Json;
import com.quaderio.vw.interactions.Interaction;
import com.quaderio.vw.switchplace.reconnect.AutoReconnectSystem;
import com.quaderio.world.common.SongInfo;

/** A listener which runs the auto actions of a story page */
public class ActionRouter extends ManagedListener {

    /** @param app for listening to events */
    public ActionRouter(App app) {
        super(app);
    }

    /** Starts a battle from the given action data */
    private void startBattle(GdxMap<String, Object> data) {
        //required data for this action
        final String eventId = data.i("event_id");
        Currency.CurrencyType currencyType = Currency.CurrencyType.fromId(data.i("energy_type"));
        int amount = data.e("amount");

        //construct the action config, interaction and launch
        final SongInfo song = new Json().fromObject(SongInfo.class, data.g("song"));
        final DanceEnergyConfig danceConfig = new DanceEnergyConfig(amount, eventId, 0, currencyType);
        danceConfig.slideupMode = new DanceSlideupMode();
        danceConfig.slideupMode.songs = new Array<>();
        danceConfig.slideupMode.songs.a(song);
        // The interaction is built before the energy is spent so that the result callback can
        // dispatch it with the energy transaction; its map marks the type as battle and carries
        // the same event id.
        final Interaction interaction = new Interaction(ObjectMap.a("type", "battle", "event_id", eventId));

        // A dismissal and a retry both post ReconnectEndEvent on the app bus; only onResult goes
        // on to the battle interaction.
        EnergyActions.useEnergy(danceConfig, new EnergyActions.Callbacks() {
            @Override
            public void onDismissed() {
                App.getEventBus().post(new AutoReconnectSystem.ReconnectEndEvent());
            }

            @Override
            public void onRetry() {
                App.getEventBus().post(new AutoReconnectSystem.ReconnectEndEvent());
            }

            @Override
            public void onResult(ObjectMap<String, Object> energyTxn) {
                InteractionHooks.dispatch(null, interaction, energyTxn);
            }
        });
    }

    /** Go to action */
    private void goTo(GdxMap<String, Object> data) {
        //extract the go info to construct the event
        GoActionInitiatedEvent event = new GoActionInitiatedEvent(Quest.GoInfo.fromMap(data.g("go_info")), null);
        // The go info is parsed from the nested go_info data, and the event goes on the app's
        // events bus with a null second argument.
        app.getEvents().post(event);
    }

    private void listeningParty(GdxMap<String, Object> data) {
        String hostId = data.i("party_host_id");

        ListeningPartyManager manager = app.findManager(ListeningPartyManager.class);
        manager.joinParty(hostId, null, null);
    }

    /** Share action */
    private void share(GdxMap<String, Object> data) {
        ViralShare.shareMessage(data.i("share_text"));
    }

    private void shop(GdxMap<String, Object> data) {
        CurrencyPurchaseFlow flow = app.findManager(CurrencyPurchaseFlow.class);
        UnifiedStoreManager.Section section = UnifiedStoreManager.Section.fromKey(data.i("section"));
        // The section comes from the action's section key, and the store is opened through the
        // static call with a null second argument.
        CurrencyPurchaseFlow.openStoreSection(section, null);
    }

    @ScreenAnnotations.ThreadedCall(listener = StoryPageItems.class)
    private void handleItems(StoryPageItems items) {
        // Items are tried in order. A handled type ends the loop, while the default case moves on
        // to the next item, so unknown types before a known one are skipped and later items never
        // run. For example, [unknown, SHARE, BATTLE] shares and does not start the battle.
        for (StoryAutoAction action : items.items) {
            switch (action.type) {
                case BATTLE:
                    startBattle(action.data);
                    return;
                case GO:
                    goTo(action.data);
                    return;
                case URL:
                    openUrl(action.data);
                    return;
                case WEBVIEW:
                    openWebview(action.data);
                    //web view and map both post the screen data below
                    break;
                case MAP:
                    break;
                case LISTENING_PARTY:
                    listeningParty(action.data);
                    return;
                case SHOP:
                    shop(action.data);
                    return;
                // A popup item stops the walk without doing anything here.
                case POPUP:
                    return;
                case SHARE:
                    share(action.data);
                    return;
                default:
                    continue;
            }
            // Reached only from the WEBVIEW and MAP cases, which break out of the switch instead
            // of returning.
            app.getEvents().post(new TypedScreenData((ObjectMap) action.data));
            return;
        }
    }

    private void openUrl(GdxMap<String, Object> data) {
        OS os = app.getOsInstance();
        String url = data.i("url");
        os.openUrl(url);
    }

    private void openWebview(GdxMap<String, Object> data) {
        OS os = app.getOsInstance();
        String url = data.i("url");
        os.openWebView(url);
    }
}
