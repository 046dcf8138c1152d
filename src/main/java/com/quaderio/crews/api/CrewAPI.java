/*
 * Static entry points for the crew server calls. Each method builds a request, copies its
 * arguments into the request's fields and passes it to App.getApiClient().send with the expected
 * response class. Most calls wrap the caller's callback in ApiClient.CallbackAdapter. The rest use
 * inline listeners that post events to App.getEventBus(), call a TextCallback or run Tasks.
 * Several of those listeners also post CrewStore.CrewUpdated with a crew that
 * CrewUtils.crewFromMap builds from the response map's "crew" entry. The class keeps no state, so
 * calls may be made in any order.
 */
package com.quaderio.crews.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.ApiClient;
import com.quaderio.CrewStore;
import com.quaderio.CrewUtils;
import com.quaderio.Event;
import com.quaderio.MonsterPieces;
import com.quaderio.Task;
import com.quaderio.TextCallback;
import com.quaderio.TrackingManager;
import com.quaderio.crews.api.help.ClaimCrewHelpRewardRequest;
import com.quaderio.crews.api.help.CollectCrewHelpRewardRequest;
import com.quaderio.crews.api.requests.AcceptCrewInviteRequest;
import com.quaderio.crews.api.requests.AcceptCrewRequest;
import com.quaderio.crews.api.requests.ActivateCrewPositionRequest;
import com.quaderio.crews.api.requests.AssignCrewPositionRequest;
import com.quaderio.crews.api.requests.CongratsClaimRequest;
import com.quaderio.crews.api.requests.CreateCrewRequest;
import com.quaderio.crews.api.requests.CrewCongratsRequest;
import com.quaderio.crews.api.requests.CrewDonateRequest;
import com.quaderio.crews.api.requests.CrewIndexRequest;
import com.quaderio.crews.api.requests.CrewMissionClaimRequest;
import com.quaderio.crews.api.requests.CrewPromoteRequest;
import com.quaderio.crews.api.requests.CrewPurchaseRequest;
import com.quaderio.crews.api.requests.CrewSearchRequest;
import com.quaderio.crews.api.requests.CrewShopRefreshRequest;
import com.quaderio.crews.api.requests.DeleteCrewRequest;
import com.quaderio.crews.api.requests.EditCrewRequest;
import com.quaderio.crews.api.requests.GetCrewRequest;
import com.quaderio.crews.api.requests.InviteCrewMemberRequest;
import com.quaderio.crews.api.requests.JoinCrewRequest;
import com.quaderio.crews.api.requests.KickMemberRequest;
import com.quaderio.crews.api.requests.LeaveCrewRequest;
import com.quaderio.crews.api.requests.RejectCrewInviteRequest;
import com.quaderio.crews.api.requests.RejectCrewRequest;
import com.quaderio.crews.api.requests.RequestCrewInviteRequest;
import com.quaderio.crews.api.requests.SendCrewMessageRequest;
import com.quaderio.crews.flag.Flag;
import com.quaderio.currency.Currency;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.util.TimeUtils;

/**
 * Key class for interacting with the crew API.
 */
public class CrewAPI {
    // <editor-fold defaultstate="collapsed" desc="acceptCrew*Succeeded/Failed">

    public interface AcceptInviteCallback extends ApiClient.CompletableResponseCallback<AcceptCrewInviteRequest.AcceptCrewInviteResponse> {
    }

    /** Event that fires when AcceptCrewSucceeded */
    public static class AcceptCrewSucceededEvent extends Event {
    }

    /** Event that fires when AcceptCrewFailed */
    public static class AcceptCrewFailedEvent extends Event {
    }

    /**
     * Accepts an invitation the current user received, by crew id. Success or failure reaches the
     * caller's callback through the adapter.
     */
    public static void acceptCrewInvite(String crew_id, final AcceptInviteCallback callback) {
        final AcceptCrewInviteRequest request = new AcceptCrewInviteRequest();
        request.crew_id = crew_id;

        App.getApiClient().send(request, AcceptCrewInviteRequest.AcceptCrewInviteResponse.class, new ApiClient.CallbackAdapter(callback));
    }

    /**
     * Takes a crew id and a user id and reports the outcome only through the event bus, since it
     * has no callback parameter.
     */
    public static void acceptCrew(final String crew_id, final String user_id) {
        final AcceptCrewRequest request = new AcceptCrewRequest();
        request.crew_id = crew_id;
        request.user_id = user_id;
        App.getApiClient().send(request, AcceptCrewRequest.AcceptCrewResponse.class, new ApiClient.ApiListener<AcceptCrewRequest, AcceptCrewRequest.AcceptCrewResponse>() {
            @Override
            public void onFailure(AcceptCrewRequest request, String code, int status) {
                // The error code and HTTP status are dropped; listeners only learn that the call
                // failed.
                App.getEventBus().post(new AcceptCrewFailedEvent());
            }

            @Override
            public void onFinished() {
            }

            // Posts the success event first and then a CrewUpdated event carrying the crew parsed
            // from the response's "crew" entry.
            @Override
            public void onResponse(AcceptCrewRequest request, AcceptCrewRequest.AcceptCrewResponse response) {
                App.getEventBus().post(new AcceptCrewSucceededEvent());
                App.getEventBus().post(new CrewStore.CrewUpdated(CrewUtils.crewFromMap(response.map.g("crew"))));
            }
        });
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="activateCrewPosition">

    public interface ActivatePositionCallback extends ApiClient.CompletableResponseCallback<ActivateCrewPositionRequest.ActivateCrewPositionResponse> {
    }

    /**
     * Sends only the position id, so the position to activate is chosen by id alone.
     */
    public static void activateCrewPosition(String position_id, final ActivatePositionCallback callback) {
        final ActivateCrewPositionRequest request = new ActivateCrewPositionRequest();
        request.position_id = position_id;
        App.getApiClient().send(request, ActivateCrewPositionRequest.ActivateCrewPositionResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="assignCrewPosition">

    public interface AssignPositionCallback extends ApiClient.CompletableResponseCallback<AssignCrewPositionRequest.AssignCrewPositionResponse> {
    }

    /**
     * Sends the position id together with the id of the member who should hold it.
     */
    public static void assignCrewPosition(String position_id, String user_id, final AssignPositionCallback callback) {
        final AssignCrewPositionRequest request = new AssignCrewPositionRequest();
        request.position_id = position_id;
        request.user_id = user_id;
        App.getApiClient().send(request, AssignCrewPositionRequest.AssignCrewPositionResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="claimCongrats">

    public interface ClaimCongratsCallback extends ApiClient.CompletableResponseCallback<CongratsClaimRequest.CongratsClaimResponse> {
    }

    /**
     * The request carries no fields from this method, so the claim is not tied to any id here.
     */
    public static void claimCongrats(final ClaimCongratsCallback callback) {
        final CongratsClaimRequest request = new CongratsClaimRequest();
        App.getApiClient().send(request, CongratsClaimRequest.CongratsClaimResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="createCrew">

    public interface CreateCrewCallback extends ApiClient.CompletableResponseCallback<CreateCrewRequest.CreateCrewResponse> {
    }

    /**
     * Packs name, description, flag and open into an EditCrew, the same payload that editCrew
     * sends.
     */
    public static void createCrew(String name, String description, Flag flag, boolean open, final CreateCrewCallback callback) {
        final CreateCrewRequest request = new CreateCrewRequest();
        request.crew = new EditCrew(name, description, flag, open);
        App.getApiClient().send(request, CreateCrewRequest.CreateCrewResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="deleteCrew">

    public static void deleteCrew(String crew_id, DeleteCrewRequest.DeleteCrewCallback callback) {
        final DeleteCrewRequest request = new DeleteCrewRequest();
        request.crew_id = crew_id;
        // Delete takes the request class's own callback type rather than an interface declared in
        // this class, but it is still wrapped in the adapter.
        App.getApiClient().send(request, DeleteCrewRequest.DeleteCrewResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="donateToCrew">

    public static void donateToCrew(int stones, CrewDonateRequest.CrewDonateCallback callback) {
        // The stone count goes to the request's constructor unchanged; this method does no range
        // check.
        final CrewDonateRequest request = new CrewDonateRequest(stones);
        App.getApiClient().send(request, CrewDonateRequest.CrewDonateResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="editCrew">

    public interface EditCrewCallback extends ApiClient.CompletableResponseCallback<EditCrewRequest.EditCrewResponse> {
    }

    /**
     * Sends the crew id plus all four editable values on every call, so the caller passes each one
     * even when only one has changed.
     */
    public static void editCrew(String crew_id, String name, String description, Flag flag, boolean open, final EditCrewCallback callback) {
        final EditCrewRequest request = new EditCrewRequest();
        request.crew_id = crew_id;
        request.crew = new EditCrew(name, description, flag, open);

        App.getApiClient().send(request, EditCrewRequest.EditCrewResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getCrew">

    public interface GetCrewCallback extends ApiClient.CompletableResponseCallback<GetCrewRequest.GetCrewResponse> {
    }

    /**
     * Besides the crew id, sends an activity timestamp taken from the caller.
     */
    public static void getCrew(String crew_id, TimeUtils.Timestamp activity_timestamp, final GetCrewCallback callback) {
        final GetCrewRequest request = new GetCrewRequest();
        request.crew_id = crew_id;
        request.activity_timestamp = activity_timestamp;
        App.getApiClient().send(request, GetCrewRequest.GetCrewResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getCrewIndex">

    public interface CrewIndexCallback extends ApiClient.CompletableResponseCallback<CrewIndexRequest.CrewIndexResponse> {
    }

    public static void getCrewIndex(final CrewIndexCallback callback) {
        final CrewIndexRequest request = new CrewIndexRequest();
        // Index request with no parameters; the result goes to the caller's callback.
        App.getApiClient().send(request, CrewIndexRequest.CrewIndexResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="inviteCrewMember">

    public static void inviteCrewMember(String crew_id, String user_id, final TextCallback listener) {
        final InviteCrewMemberRequest request = new InviteCrewMemberRequest();
        request.crew_id = crew_id;
        request.user_id = user_id;
        App.getApiClient().send(request, InviteCrewMemberRequest.InviteCrewMemberResponse.class, new ApiClient.ApiListener<InviteCrewMemberRequest, InviteCrewMemberRequest.InviteCrewMemberResponse>() {
            @Override
            public void onFailure(InviteCrewMemberRequest request, String code, int status) {
                // Failure calls run with a null argument and drops the error code and status. The
                // listener must not be null, or this call throws.
                listener.run(null);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onResponse(InviteCrewMemberRequest request, InviteCrewMemberRequest.InviteCrewMemberResponse response) {
                // Success calls the no-argument run, so the two outcomes reach the listener
                // through different run calls.
                listener.run();
            }
        });
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="joinCrew">

    public interface JoinCrewCallback extends ApiClient.CompletableResponseCallback<JoinCrewRequest.JoinCrewResponse> {
    }

    /**
     * Joins by crew id alone; the response goes to the caller's callback.
     */
    public static void joinCrew(String crew_id, final JoinCrewCallback callback) {
        final JoinCrewRequest request = new JoinCrewRequest();
        request.crew_id = crew_id;
        App.getApiClient().send(request, JoinCrewRequest.JoinCrewResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="kickMember">

    public interface KickMemberCallback extends ApiClient.CompletableResponseCallback<KickMemberRequest.KickMemberResponse> {
    }

    /**
     * Removes the given user from the given crew; the response goes to the caller's callback.
     */
    public static void kickMember(String crew_id, String user_id, final KickMemberCallback callback) {
        final KickMemberRequest request = new KickMemberRequest();
        request.crew_id = crew_id;
        request.user_id = user_id;
        App.getApiClient().send(request, KickMemberRequest.KickMemberResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="leaveCrew">

    public static void leaveCrew(String crew_id, LeaveCrewRequest.LeaveCrewCallback callback) {
        final LeaveCrewRequest request = new LeaveCrewRequest();
        request.crew_id = crew_id;
        // Leaves by crew id, using the request class's own callback type wrapped in the adapter.
        App.getApiClient().send(request, LeaveCrewRequest.LeaveCrewResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="promoteCrewMember">

    public static void promoteCrewMember(String crew_id, String user_id, final TextCallback listener) {
        // Uses the same reporting as inviteCrewMember: run(null) on failure and run() on success.
        final CrewPromoteRequest request = new CrewPromoteRequest();
        request.crew_id = crew_id;
        request.user_id = user_id;
        App.getApiClient().send(request, CrewPromoteRequest.CrewPromoteResponse.class, new ApiClient.ApiListener<CrewPromoteRequest, CrewPromoteRequest.CrewPromoteResponse>() {
            @Override
            public void onFailure(CrewPromoteRequest request, String code, int status) {
                listener.run(null);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onResponse(CrewPromoteRequest request, CrewPromoteRequest.CrewPromoteResponse response) {
                listener.run();
            }
        });
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="purchaseOffer">

    public static void purchaseOffer(String purchaseId, CrewPurchaseRequest.CrewPurchaseCallback callback) {
        // The purchase id goes to the request constructor; it matches the purchaseId carried by
        // each shop offer.
        final CrewPurchaseRequest request = new CrewPurchaseRequest(purchaseId);
        App.getApiClient().send(request, CrewPurchaseRequest.CrewPurchaseResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="refreshCrewShop">

    public static void refreshCrewShop(Currency.CurrencyType costType, CrewShopRefreshRequest.CrewShopRefreshCallback callback) {
        // Passes the currency type to pay the refresh with; the shop's refresh info carries the
        // cost type and amount.
        final CrewShopRefreshRequest request = new CrewShopRefreshRequest(costType);
        App.getApiClient().send(request, CrewShopRefreshRequest.CrewShopRefreshResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="rejectCrewInvite">

    public interface RejectInviteCallback extends ApiClient.CompletableResponseCallback<RejectCrewInviteRequest.RejectCrewInviteResponse> {
    }

    /**
     * Declines an invitation the current user received, by crew id.
     */
    public static void rejectCrewInvite(String crew_id, final RejectInviteCallback callback) {
        final RejectCrewInviteRequest request = new RejectCrewInviteRequest();
        request.crew_id = crew_id;
        App.getApiClient().send(request, RejectCrewInviteRequest.RejectCrewInviteResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="rejectCrew*Succeeded/Failed">

    /** Event that fires when RejectCrewSucceeded */
    public static class RejectCrewSucceededEvent extends Event {
    }

    /** Event that fires when RejectCrewFailed */
    public static class RejectCrewFailedEvent extends Event {
    }

    /**
     * Like acceptCrew, this reports only through events. Unlike acceptCrew, success posts no
     * CrewUpdated event.
     */
    public static void rejectCrew(final String crew_id, final String user_id) {
        final RejectCrewRequest request = new RejectCrewRequest();
        request.crew_id = crew_id;
        request.user_id = user_id;
        App.getApiClient().send(request, RejectCrewRequest.RejectCrewResponse.class,
                new ApiClient.ApiListener<RejectCrewRequest, RejectCrewRequest.RejectCrewResponse>() {
                    @Override
                    public void onFailure(RejectCrewRequest request, String code, int status) {
                        // Only the failure event is posted; the error code and status are dropped.
                        App.getEventBus().post(new RejectCrewFailedEvent());
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onResponse(RejectCrewRequest request, RejectCrewRequest.RejectCrewResponse response) {
                        App.getEventBus().post(new RejectCrewSucceededEvent());
                    }

                });
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="requestCrewInvite">

    public interface RequestInviteCallback extends ApiClient.CompletableResponseCallback<RequestCrewInviteRequest.RequestCrewInviteResponse> {
    }

    /**
     * Asks the given crew for an invitation on behalf of the current user.
     */
    public static void requestCrewInvite(String crew_id, final RequestInviteCallback callback) {
        final RequestCrewInviteRequest request = new RequestCrewInviteRequest();
        request.crew_id = crew_id;
        App.getApiClient().send(request, RequestCrewInviteRequest.RequestCrewInviteResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="claimCrewMission">

    public static void claimCrewMission(String mission_id, CrewMissionClaimRequest.CrewMissionClaimCallback callback) {
        final CrewMissionClaimRequest request = new CrewMissionClaimRequest();
        request.mission_id = mission_id;
        // Sends the mission id to claim; the response goes to the caller's callback.
        App.getApiClient().send(request, CrewMissionClaimRequest.CrewMissionClaimResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="searchCrews">

    public interface SearchCrewCallback extends ApiClient.CompletableResponseCallback<CrewSearchRequest.CrewSearchResponse> {
    }

    public static void searchCrews(String name, final SearchCrewCallback callback) {
        final CrewSearchRequest request = new CrewSearchRequest();
        request.name = name;
        // Sends the name to search for; results arrive through the caller's callback.
        App.getApiClient().send(request, CrewSearchRequest.CrewSearchResponse.class, new ApiClient.CallbackAdapter(callback));

        // The tracking call runs right after send, whatever the search result, with the search
        // text under the "crew,search" key.
        TrackingManager.track("crew,search", "text", name);
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="sendCongrats">

    public interface SendCongratsCallback extends ApiClient.CompletableResponseCallback<CrewCongratsRequest.CrewCongratsResponse> {
    }

    public static void sendCongrats(Array<String> ids, final SendCongratsCallback callback) {
        final CrewCongratsRequest request = new CrewCongratsRequest();
        // The ids array is assigned by reference, not copied, into the request.
        request.congrats_ids = ids;
        App.getApiClient().send(request, CrewCongratsRequest.CrewCongratsResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="sendCrewMessage">

    public interface SendMessageCallback extends ApiClient.CompletableResponseCallback<SendCrewMessageRequest.SendCrewMessageResponse> {
    }

    public static void sendCrewMessage(String crew_id, String message, boolean group, final SendMessageCallback callback) {
        final SendCrewMessageRequest request = new SendCrewMessageRequest();
        request.crew_id = crew_id;
        request.message = message;
        // The group flag travels with the message; received messages carry a matching group field.
        request.group = group;
        App.getApiClient().send(request, SendCrewMessageRequest.SendCrewMessageResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="unadminMember">

    public interface UnadminCallback extends ApiClient.CompletableResponseCallback<APIResponse> {
    }

    /**
     * The response is read as a plain APIResponse, since this call expects no crew-specific reply
     * type.
     */
    public static void unadminMember(String crew_id, String user_id, final UnadminCallback callback) {
        final UnadminRequest request = new UnadminRequest();
        request.crew_id = crew_id;
        request.user_id = user_id;
        App.getApiClient().send(request, APIResponse.class, new ApiClient.CallbackAdapter(callback));
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="updateTroop">

    /** Sends the troop schedule to the monster war manager */
    public static void updateTroop(MonsterPieces troop) {
        // Converts the troop into a list of 1s and 0s, one per piece in index order, and sends it.
        UpdateTroopRequest request = new UpdateTroopRequest();

        for (int i = 0; i < troop.size; i++) {
            // Each piece becomes 1 when get returns true and 0 otherwise; for example, pieces
            // true, false, true give the list [1, 0, 1].
            request.schedule.add(troop.get(i) ? 1 : 0);
        }

        // A null listener is passed, so nothing here observes success or failure.
        App.getApiClient().send(request, APIResponse.class, null);
    }

    /** POD for updateTroop request */
    public static class UpdateTroopRequest extends APIRequest<APIResponse> {
        public static final String URL = "monster_war_manager";

        /**
         * Package-private list that updateTroop fills. It starts empty for each new request.
         */
        Array<Integer> schedule = new Array<>();

        public UpdateTroopRequest() {
            super(URL);
        }
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="claimCrewHelpReward">

    public static void claimCrewHelpReward(String rewardId, final Task success, final Task failure) {
        // Reports through two Tasks. The failure Task is executed directly, while the success Task
        // goes through Task.Dispatcher.run.
        final ClaimCrewHelpRewardRequest request = new ClaimCrewHelpRewardRequest(rewardId);
        App.getApiClient().send(request, APIResponse.class, new ApiClient.ApiListener<ClaimCrewHelpRewardRequest, APIResponse>() {
            @Override
            public void onFailure(ClaimCrewHelpRewardRequest request, String code, int status) {
                failure.execute();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onResponse(ClaimCrewHelpRewardRequest request, APIResponse response) {
                // After handing off the success Task, posts CrewUpdated with the crew from the
                // response's "crew" entry.
                Task.Dispatcher.run(success);

                App.getEventBus().post(new CrewStore.CrewUpdated(CrewUtils.crewFromMap(response.map.g("crew"))));
            }
        });
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="collectCrewHelpReward">

    public static void collectCrewHelpReward() {
        // Takes no arguments and no callback. Failures are ignored, and its only visible effect is
        // the CrewUpdated event on success.
        CollectCrewHelpRewardRequest request = new CollectCrewHelpRewardRequest();
        App.getApiClient().send(request, APIResponse.class, new ApiClient.ApiListener<CollectCrewHelpRewardRequest, APIResponse>() {
            @Override
            public void onFailure(CollectCrewHelpRewardRequest request, String code, int status) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onResponse(CollectCrewHelpRewardRequest request, APIResponse response) {
                // Publishes the crew rebuilt from the response map so that crew listeners receive
                // it.
                App.getEventBus().post(new CrewStore.CrewUpdated(CrewUtils.crewFromMap(response.map.g("crew"))));
            }
        });
    }
    // </editor-fold>
}
