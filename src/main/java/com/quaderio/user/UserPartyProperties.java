/*
 * Holds four party display settings as strings, each mapped from its snake_case key: reaction
 * button, reaction stage, stage colour and stage URL.
 */
package com.quaderio.user;

import com.quaderio.SerializedName;

import java.io.Serializable;

public class UserPartyProperties implements Serializable {
    @SerializedName("reaction_button")
    public String reactionButton;
    @SerializedName("reaction_stage")
    public String reactionStage;
    @SerializedName("stage_color")
    public String stageColor;
    @SerializedName("stage_url")
    public String stageUrl;
}
