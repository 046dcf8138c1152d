/*
 * Declares the calls a profile controller makes to fill a profile screen: setters for avatar,
 * crew, monster, stats, username and Facebook, methods that add or clear action buttons and stats,
 * and spinner visibility. ProfileView implements it, and the Task arguments carry taps back to the
 * controller.
 */
package com.quaderio;

import com.quaderio.crews.api.ServerCrew;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.user.Profile;

public interface ProfileViewContract extends ControllerBase.ControllerState {
    void setVipPoints(final int points);

    void setCrew(final ServerCrew crew, final Task action, final boolean compact);

    void setAvatar(final ServerInventory inventory, final Profile profile);

    /**
     * ProfileView puts previous on the left arrow and next on the right.
     */
    void setNavigation(final Task previous, final Task next);

    void setMonster(final PlayerMonster monster);

    void setUsername(final String name);

    void setFacebook(final String imageUrl, final Task action);

    void setSpinnerVisible(final boolean visible);

    void addActionButton(final String icon, final String title, final Task action);

    void setTrophies(final int trophies);

    void addCrewButton(final String label, final String doneLabel, final Task action);

    void setStatCount(final int count);

    void clearActionButtons();

    void clearUserStats();

    void showAllAccess();
}
