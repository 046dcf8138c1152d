package com.quaderio;

/**
 * Message sent when a party host starts an action.
 */
public class PartyActionStartedMessage extends Event {
    /**
     * JSON keys are snake_case while the fields are camelCase.
     */
    @JsonKey(name = "party_id")
    private String partyId;
    @JsonKey(name = "host_id")
    private String hostId;
    @JsonKey(name = "host_name")
    private String hostName;
}
