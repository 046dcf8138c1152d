/*
 * Holds a party's state as BaseModel.load fills it from a JSON map. Each field is tagged with its
 * JSON key and a @Field entry, and most @Field entries set persist. load converts the nested user
 * object by hand and only then calls PartyListener.onChanged, so listeners see the model once
 * every field, including user, is set. The integer action is exposed as an ActionType, and each
 * instance keeps the AppContext it was built with.
 */
package com.quaderio.parties.models;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.AppContext;
import com.quaderio.BaseModel;
import com.quaderio.PartyActivity;
import com.quaderio.PartyChannel;
import com.quaderio.PartyMetadata;
import com.quaderio.PartyState;
import com.quaderio.Preconditions;
import com.quaderio.JsonKey;
import com.quaderio.api.v2.objects.UserObject;

import java.util.Map;

public class Party extends BaseModel<Party.PartyListener> {
    public static interface PartyListener {
        /** Called after the party has been loaded. */
        public void onChanged(Party model);

        @Event(name = "activity")
        public void onActivity(Party model);
    }

    /**
     * Raw action code; getActionType maps 1 to LIVE and every other value, including the default
     * 0, to DEFAULT.
     */
    @JsonKey("action")
    @Field(key = "action")
    private int action;

    @JsonKey("activity")
    @Field(key = "activity", persist = true)
    private PartyActivity activity;

    @JsonKey("channel")
    @Field(key = "channel")
    private PartyChannel channel;

    @JsonKey("id")
    @Field(persist = true, key = "id")
    private String id;

    @JsonKey("metadata")
    @Field(persist = true, key = "metadata")
    private PartyMetadata metadata;

    @JsonKey("name")
    @Field(persist = true, key = "name")
    private String name;

    @JsonKey("state")
    @Field(persist = true, key = "state")
    private PartyState state;

    @JsonKey("user")
    private UserObject user;

    @JsonKey("user_id")
    @Field(persist = true, key = "user_id")
    private String userId;

    @JsonKey("features")
    @Field(persist = true, key = "features")
    private Map<Feature, Boolean> features;

    @Field(persist = true, key = "actions")
    private final transient Array<Object> actions = new Array<>();

    @Field(persist = true, key = "tags")
    private transient Array<String> tags = new Array<>();

    private final transient AppContext session;

    /**
     * Binds the model to AppContext.current(); the other constructor rejects a null context
     * through Preconditions.checkNotNull.
     */
    public Party() {
        this(AppContext.current());
    }

    public Party(AppContext session) {
        this.session = Preconditions.checkNotNull(session);
    }

    public ActionType getActionType() {
        return ActionType.fromCode(action);
    }

    public PartyChannel getChannel() {
        return channel;
    }

    public String getId() {
        return id;
    }

    public PartyMetadata getMetadata() {
        return metadata;
    }

    public String getName() {
        return name;
    }

    public PartyState getState() {
        return state;
    }

    public Map<Feature, Boolean> getFeatures() {
        return features;
    }

    public Array<String> getTags() {
        return tags;
    }

    public UserObject getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "Party{" +
                "id='" + id +
                '}';
    }

    public enum ActionType {
        DEFAULT, LIVE;

        public static ActionType fromCode(int code) {
            return code == 1 ? LIVE : DEFAULT;
        }
    }

    /**
     * Builds the key text for a party id: id abc123 gives party.abc123, and a null id gives
     * party.null.
     */
    public static String formatPartyKey(String partyId) {
        return String.format("party.%s", partyId);
    }

    @Override
    public void load(GdxMap<String, Object> json) {
        // Field loading runs first, so the user conversion and the listener call below see the new
        // values.
        super.load(json);
        if (json.a("user")) {
            user = UserObject.fromMap((GdxMap<String, Object>) json.b("user"));
        }
        // Fires on every load, whether or not the user entry was present.
        listeners.onChanged(this);
    }
}
