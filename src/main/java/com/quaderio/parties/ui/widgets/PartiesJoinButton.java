/*
 * Abstract button for one party that opens the host's social profile when that party is the active
 * one, and otherwise offers to join it. The first call of the M override runs refresh, which sets
 * isOwnParty from ActivePartyManager and isOfficial from the party tags, and binds openOrJoin to
 * the party id. Each call of M registers the button as a manager listener, and N removes it.
 * Confirming the JoinPartyDialog clears any pending invite and joins with the MANUAL method.
 */
package com.quaderio.parties.ui.widgets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.Actions;
import com.quaderio.CircleTextureLoader;
import com.quaderio.JoinPartyDialog;
import com.quaderio.PartyInvite;
import com.quaderio.PartyJoinCoordinator;
import com.quaderio.ServiceHub;
import com.quaderio.SlideTransition;
import com.quaderio.Preconditions;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.A;
import com.quaderio.listeningparty.social.profile.SocialProfileScreen;
import com.quaderio.parties.managers.ActivePartyManager;
import com.quaderio.parties.models.Party;
import com.quaderio.util.Direction;

public abstract class PartiesJoinButton extends Button implements ActivePartyManager.Listener {

    /**
     * Each constant fixes a size and a height, read through the getters.
     */
    public enum Type {
        CHANNEL(4, 338), LIVE(2, 480), DEFAULT(1, 238);

        private int size;
        private int height;

        Type(int size, int height) {
            this.size = size;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getSize() {
            return size;
        }
    }

    protected final ServiceHub context;
    public boolean isOwnParty;
    public final Party party;
    public boolean isOfficial;
    public Type type;
    private boolean initialized;

    /**
     * Adds every listening-party asset, and the circle texture loaded with CircleTextureLoader, to
     * the bundle.
     */
    public static void loadAssets(AssetBundle assetBundle) {
        assetBundle.add(A.listeningParty.all());
        assetBundle.add(Texture.class, "ui/missions/circle.png", new CircleTextureLoader());
    }

    public PartiesJoinButton(ServiceHub context, Party party, Type type) {
        this.context = Preconditions.requireNonNull(context);
        this.party = Preconditions.requireNonNull(party);
        // Only context and party go through Preconditions; type is stored unchecked.
        this.type = type;
        e(false);
    }

    protected void refresh() {
        updateOwnership();
        isOfficial = party.getTags().a(PartiesFilterButton.PartiesFilter.OFFICIAL.getTag(), false);
        // openOrJoin receives the party id, not a button name, and later passes it to join as the
        // trigger.
        a((Actor.a) () -> openOrJoin(party.getId()));
    }

    @Override
    public void M() {
        super.M();
        // The initialized flag limits refresh to the first call, so ownership and the official
        // flag are not recomputed on later calls of M.
        if (!initialized) {
            initialized = true;
            refresh();
        }
        ag();
        context.get(ActivePartyManager.class).addListener(this);
    }

    @Override
    protected void N() {
        context.get(ActivePartyManager.class).removeListener(this);
        super.N();
    }

    /**
     * Opens the host's profile when this is the active party, otherwise asks to join it.
     */
    protected void openOrJoin(String button) {
        if (isOwnParty) {
            context.screens().push(null, new SocialProfileScreen(context, party.getUser().id), new SlideTransition(Direction.UP)).execute();
        } else {
            context.get(JoinPartyDialog.class).show(party, () -> joinParty(button), null, false);
        }
    }

    @Override
    protected void a(ButtonState state) {
        l();
        // DOWN sets 0.3 only after a delay of 0.5, UP sets 1.0 at once, and any other state throws
        // IllegalStateException.
        switch (state) {
            case DOWN:
                a(Actions.delay(0.5f, () -> {
                    q().a = 0.3f;
                }));
                break;
            case UP:
                q().a = 1.0f;
                break;
            default:
                throw new IllegalStateException(state.toString());
        }
    }

    protected void updateOwnership() {
        ActivePartyManager activePartyManager = context.get(ActivePartyManager.class);
        Party activeParty = activePartyManager.getActiveParty();
        // With no active party isOwnParty is false; otherwise the two ids must be equal.
        isOwnParty = activeParty != null && activeParty.getId().equals(party.getId());
    }

    private void joinParty(String trigger) {
        PartyJoinCoordinator partyJoinCoordinator = context.get(PartyJoinCoordinator.class);
        PartyInvite invite = partyJoinCoordinator.getInvite();
        // A pending invite is cleared by its own id before joining; when there is none, the join
        // goes ahead directly.
        if (invite != null) {
            partyJoinCoordinator.clearInvite(invite.getId());
        }
        context.get(ActivePartyManager.class).join(trigger, ActivePartyManager.PartyJoinMethod.MANUAL);
    }
}
