/*
 * Lists the view operations SocialProfilePresenter calls on its state to show and refresh photo,
 * personal-info, bio and social rows. The "WithAction" variants also bind the edit action a row
 * runs.
 */
package com.quaderio;

import com.quaderio.inventory.ServerInventory;
import com.quaderio.listeningparty.social.edit.PersonalEntry;
import com.quaderio.social.SocialEntry;

import java.util.Map;

public interface SocialProfileView extends ControllerBase.ControllerState {
    void setPersonalEntry(PersonalEntry entry, Map<String, String> map);

    void setPersonalEntryWithAction(PersonalEntry entry, Map<String, String> map, Task action);

    void setSocialEntry(SocialEntry entry, String value);

    void setSocialEntryWithAction(SocialEntry entry, String value, Task action);

    /**
     * The presenter passes a null action when it refreshes the photo after an upload or avatar
     * reset.
     */
    void setPhoto(String url, ServerInventory inventory, String type, Task action);

    /**
     * Turned on while a bio change is pending and off when the pair or triple event arrives.
     */
    void setBioSpinner(boolean on);

    void clearBio();

    void clearPhoto();

    void clearSocial();
}
