/*
 * Turns quest "go" actions into navigation. A GoActionInitiatedEvent is wrapped in a GoEvent,
 * which is deferred through the quest log's callback when the event is already handled. dispatchGo
 * then switches on the go type string to open a screen, a URL, a web view or a Facebook flow, or
 * to post a further event. Server popups of type "go" become a new GoActionInitiatedEvent, and
 * "popup" go actions become ServerPopupEvents, so each path can feed the other. Go types that no
 * case matches fall through the switch and do nothing.
 */
package com.quaderio.vw.systems.misc;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.BaseScreen;
import com.quaderio.CollectionUtils;
import com.quaderio.Preconditions;
import com.quaderio.GoActionInitiatedEvent;
import com.quaderio.ManagedListener;
import com.quaderio.ServerPersonalLogProvider;
import com.quaderio.ServerPopupEvent;
import com.quaderio.SlideInTransition;
import com.quaderio.VwTutorialController;
import com.quaderio.WorldChatModel;
import com.quaderio.beatradio.BeatRadioAPI;
import com.quaderio.connect.facebook.FacebookExecutor;
import com.quaderio.debug.Log;
import com.quaderio.gacha.details.GachaRewardDetailsScreen;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.quest.QuestLogScreen;
import com.quaderio.quests.Quest;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.share.ViralShare;
import com.quaderio.social.chat.MessageCenterLayout;
import com.quaderio.social.chat.MessageCenterScreen;
import com.quaderio.util.Direction;
import com.quaderio.util.Json;
import com.quaderio.vw.popups.PopupDisplaySystem;
import com.quaderio.vw.popups.ServerPopup;
import com.quaderio.vw.systems.HUDButtonType;
import com.restfb.FacebookClient;

/**
 * Handles quest "go" actions: each {@link GoActionInitiatedEvent} is dispatched by its go type to the matching
 * screen, URL or event. See {@link ServerPopupEvent}.
 */
public class QuestGoSystem extends ManagedListener
{
    public QuestGoSystem(App app)
    {
        super(app);
    }

    /**
     * Tells the server, through the current API client, that the Facebook social step of the quest
     * with this id is complete; it is called only from the success callback in openUrlFb.
     */
    private void completeFacebookSocial(String questId)
    {
        app.currentApiClient().send(new CompleteFacebookSocialRequest(questId));
    }

    /**
     * Go button type: beat_radio
     */
    private void openBeatRadio(GoActionInitiatedEvent e)
    {
        // Reuses the go id as the beat radio playlist id and hands it over by event rather than
        // opening a screen here.
        App.getEventBus().post(new BeatRadioAPI.PlaylistIdEvent(e.go.id));
    }

    /**
     * Go button type: gacha_show, gacha_spin
     */
    private void openGacha(final GoActionInitiatedEvent e)
    {
        final GachaRewardDetailsScreen s = new GachaRewardDetailsScreen(e.go.gacha);
        // One screen serves both gacha types: only "gacha_spin" turns on spin mode, and
        // "gacha_show" leaves it off.
        s.setSpin(e.go.type.equals("gacha_spin"));
        app.getStages().show(null, s, new SlideInTransition(Direction.UP)).queue().commit();
    }

    /**
     * Go button type: generators
     */
    private void generatorsList()
    {
        // The cast assumes the factory builds a BaseScreen for this id; any other type would throw
        // a ClassCastException here.
        final BaseScreen s = (BaseScreen) App.getScreenFactory().create("generators.list.screen");
        app.getStages().show(null, s, new SlideInTransition(Direction.UP)).queue().commit();
    }

    /**
     * Go button type: hud
     */
    private void openHud(GoActionInitiatedEvent e)
    {
        //set open menu through tutorial event
        App.getEventBus().post(new VwTutorialController.VwTutorialEvent(HUDButtonType.fromName(e.go.id)));
    }

    /**
     * Go button type: reward_inbox
     */
    private void rewardInbox(GoActionInitiatedEvent e)
    {
        // Opens the message center on the gifts tab by passing that tab's index; unlike the other
        // screens shown here, it is committed without queue().
        App.getStageManager().show(null, new MessageCenterScreen(app, new ServerPersonalLogProvider(), App.getManager(WorldChatModel.class), MessageCenterLayout.MessageTabType.GIFTS.index), new SlideInTransition(Direction.UP)).commit();
    }

    /**
     * Go button type: share
     */
    private void shareText(GoActionInitiatedEvent e)
    {
        // A missing share text only writes a verbose log entry, so the go action has no visible
        // effect.
        if (e.go.text != null)
        {
            ViralShare.shareMessage(e.go.text);
        }
        else
        {
            Log.logVerboseObject("No share text available.");
        }
    }

    /**
     * Go button type: traders
     */
    private void traderList()
    {
        final BaseScreen s = (BaseScreen) App.getScreenFactory().create("trader.list.screen");
        App.getStageManager().show(null, s, new SlideInTransition(Direction.UP)).queue().commit();
    }

    /**
     * Go button type: url
     */
    private void openUrl(final GoActionInitiatedEvent e)
    {
        log.verboseFormat("goUrl %s", e);
        App.getOs().openUrl(Preconditions.copy(e.go.url));
    }

    /**
     * Go button type: url_fb
     */
    private void openUrlFb(final GoActionInitiatedEvent e)
    {
        log.verboseFormat("goUrlFb %s", e);
        // The URL opens only after Facebook execution succeeds, and only after the quest
        // completion request has been sent; the exception and error callbacks only log.
        App.getOs().getFacebook().execute(new FacebookExecutor()
        {
            @Override
            public void onSuccess()
            {
                log.errorFormat("goUrlFb: FacebookExecutor->complete");
                completeFacebookSocial(e.questId);
                App.getOs().openUrl(Preconditions.copy(e.go.url));
            }

            @Override
            public void onException(Exception exception)
            {
                log.errorFormat("goUrlFb: FacebookExecutor->exception");
            }

            @Override
            public void onError(ExecutionError error)
            {
                log.errorFormat("goUrlFb: FacebookExecutor->failed");
            }

            @Override
            public String getPermission()
            {
                // Joins the popup data's "permissions" list with commas, so ["email",
                // "user_friends"] gives "email,user_friends"; it returns null when popupData, the
                // key or the list entries are absent.
                if (e.go.popupData != null && e.go.popupData.has("permissions"))
                {
                    final Array<String> permissions = (Array<String>) e.go.popupData.get("permissions");
                    if (permissions.size != 0)
                    {
                        return CollectionUtils.join(permissions, ',');
                    }
                }
                return null;
            }

            @Override
            public void execute(String token, FacebookClient client, String argument)
            {
                log.errorFormat("goUrlFb: FacebookExecutor->ready");
            }
        });
    }

    private void showVip()
    {
        // Builds the factory object for this id with a single null argument and posts it as an
        // event; the cast requires the factory to return an Event.
        App.getEventBus().post((Event) App.getScreenFactory().create("vip.actions.cantthisjustbeanenum.show", new Object[]
        {
            null
        }));
    }

    /**
     * Go button type: webview
     */
    private void openWebView(final GoActionInitiatedEvent e)
    {
        log.verboseFormat("goWebView %s", e);
        App.getOs().openWebView(Preconditions.copy(e.go.url));
    }

    /**
     * Every go action reaches dispatchGo as a GoEvent; for handled events the post waits until the
     * quest log runs the callback.
     */
    @ScreenAnnotations.ThreadedCall(listener = GoActionInitiatedEvent.class)
    private void openQuestLog(GoActionInitiatedEvent e)
    {
        // Handled events are dispatched through the quest log's callback
        if (e.handled)
        {
            app.getEvents().post(new QuestLogScreen.CallbackEvent(() -> app.getEvents().post(new GoEvent(e))));
        }
        else
        {
            app.getEvents().post(new GoEvent(e));
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
    private void showServerPopup(ServerPopupEvent e)
    {
        // Only "go" popups are handled: the popup map is deserialized into GoInfo, and the action
        // screen posts a new GoActionInitiatedEvent that enters openQuestLog again.
        if (e.popup.type.equals("go"))
        {
            final Quest.GoInfo info = new Json().fromObject(Quest.GoInfo.class, e.popup.map);
            app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.ActionScreen.create(() -> App.getEventBus().post(new GoActionInitiatedEvent(info, null)), "go")));
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = GoEvent.class)
    private void dispatchGo(GoEvent _e)
    {
        final GoActionInitiatedEvent e = _e.info;
        // A switch on a String throws NullPointerException when the type is null; any unmatched
        // type does nothing.
        switch (e.go.type)
        {
        case "beat_radio":
            openBeatRadio(e);
            break;
        case "hud":
            openHud(e);
            break;
        case "vip":
            showVip();
            break;
        case "webview":
            openWebView(e);
            break;
        case "url":
            openUrl(e);
            break;
        case "url_fb":
            openUrlFb(e);
            break;
        case "gacha_spin":
        case "gacha_show":
            openGacha(e);
            break;
        case "share":
            shareText(e);
            break;
        case "reward_inbox":
            rewardInbox(e);
            break;
        case "popup":
            showPopup(e);
            break;
        case "generators":
            generatorsList();
            break;
        case "traders":
            traderList();
            break;
        }
    }

    private void showPopup(GoActionInitiatedEvent e)
    {
        // With no popupData, a "popup" go action is dropped without any log.
        if (e.go.popupData != null)
        {
            final ServerPopup popup = new ServerPopup(e.go.popupData);
            App.getEventBus().post(new ServerPopupEvent(popup));
        }
    }

    /**
     * Carries the initiating event to dispatchGo under a separate event type, so dispatching runs
     * in its own listener after openQuestLog has decided the timing.
     */
    public static class GoEvent extends Event
    {
        public GoActionInitiatedEvent info;

        public GoEvent(final GoActionInitiatedEvent e)
        {
            info = Preconditions.copy(e);
        }
    }

    /**
     * Server request named "complete_fb" that carries the quest id; its reply is read as a plain
     * APIResponse.
     */
    public static class CompleteFacebookSocialRequest extends APIRequest<APIResponse>
    {
        private final String id;

        public CompleteFacebookSocialRequest(String id)
        {
            super("complete_fb");
            this.id = id;
        }
    }
}
