/*
 * Builds a results table for a PVP or crew arena: a header, then one row per participant inside a
 * scroll container, with columns that depend on the isCrew and showWinnings flags. PvpResultsData
 * copies the participants, sums their scores and picks the local participant by matching the
 * logged-in user's login, falling back to the last entry. getRoot builds everything once and has
 * to run before onShown or onSuccess, which use root, header, rows and scroll. onShown slides the
 * header and rows in with staggered delays and turns on touch, drag and fling only after two
 * seconds; onSuccess fades the panel out and disables touch again.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.app.endgame.layout.EndGamePVPData;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.popup.Popup;

import java.util.ArrayList;
import java.util.List;

/**
 * Entirely self-contained widget for the result panel for normal PVP in the EndGameScreen.
 */
public class PvpResultsPanel implements EndGameWidget.Listener {
    /** Actor for the header for player names */
    private LayoutTable header;
    /** Root Actor of this widget */
    private LayoutTable root;
    /** Container of the scroll view */
    private ActorContainer scroll;
    /** The container of the actual table rows */
    private LayoutTable rows;
    /** Context Copy used to create elements within this panel */
    private GameContext context;
    /** The datamodel for this panel */
    private PvpResultsData data;

    /**
     * Loads assets for PVP results panel
     *
     * @param b the asset bundle
     */
    public static void loadAssets(final AssetBundle b) {
        // These two paths are the same layer and mask paths that each row passes to its
        // AvatarSlotBuilder.
        b.add(Texture.class, "ui/common/circleSlotLayered.png", new TextureLoader());
        b.add(Texture.class, "ui/common/circleSlotLayeredMask.png", new TextureLoader());
    }

    /**
     * PVP Result screen
     *
     * @param context current app context
     */
    public PvpResultsPanel(final GameContext context, final PvpResultsData data) {
        this.context = Preconditions.copy(context);
        this.data = data;
    }

    /**
     * Creates and returns the root of this widget
     *
     * @return the root.
     */
    public Actor getRoot() {
        if (root == null) {
            rows = new LayoutTable() {
                {
                    for (int i = 0; i < data.participants.size(); i++) {
                        // The loop counter changes on every pass, so the anonymous row table
                        // captures this final copy instead.
                        final int index = i;
                        add(new LayoutTable() {
                            {
                                s().a = 0;

                                final EndGamePVPData.PVPParticipant participant = data.participants.get(index);
                                // This is an identity comparison, which can match because
                                // localParticipant is always taken from this same participants
                                // list. The local row gets a faint background and no click
                                // handler; every other row opens the "screens.endgame.pvp" route
                                // for that participant in a popup.
                                if (data.localParticipant == participant) {
                                    background(Fonts.tint(Fonts.white, Style.WHITE_FAINT));
                                } else {
                                    a((Actor.a) () -> {
                                        final PopupBase popup = (PopupBase) context.getApp().getRoutes().create("screens.endgame.pvp", participant, Affinity.fromId(data.playerName));
                                        App.getStageManager().show(null, new Popup(popup), new FadeInTransition()).start();
                                    });
                                }
                                add(new LayoutTable() {
                                    {
                                        // The rank is the list position plus one, so the first
                                        // entry shows 1. For crew the wrapping table is still
                                        // added, which keeps the column in place.
                                        if (!data.isCrew) {
                                            add(new Label(String.valueOf(index + 1), Style.createLabelStyle(34, Style.WHITE), TextAlign.CENTER)).n(6);
                                        }
                                    }
                                }).B(47);
                                add(new AvatarSlotBuilder(context).setInventory(participant.inventory).setSize(57).setLayerPath("ui/common/circleSlotLayered.png").setMaskPath("ui/common/circleSlotLayeredMask.png").build().getRoot()).o(13).r(3);
                                add(new LayoutTable() {
                                    {
                                        add(new Label(participant.name.toUpperCase(), Style.createBoldLabelStyle(25, Style.WHITE), TextAlign.LEFT, NewFontRenderer.Fitting.FIT)).d().g().m(1).r(3).v();
                                        if (!data.isCrew) {
                                            add(new Label(Song.SongDifficulty.fromType(participant.difficulty).getColoredName(), Style.createLabelStyle(25, Style.WHITE), TextAlign.LEFT, NewFontRenderer.Fitting.FIT)).d().g().v();
                                        } else {
                                            // Crew rows keep an empty cell where the difficulty
                                            // label would be.
                                            addEmpty().e(6).v();
                                        }
                                    }
                                }).B(135).r(4);
                                if (!data.isCrew) {
                                    // The team stat is summed for the affinity given by playerName
                                    // and cast to long for the formatter.
                                    add(new Label(TextFormatter.formatStat((long) participant.sumTeamStat(data.playerName)), Style.createLabelStyle(34, Style.WHITE), TextAlign.RIGHT)).d().g();
                                } else {
                                    addEmpty().d().g();
                                }
                                add(new Label(TextFormatter.format(participant.score), Style.createLabelStyle(39, Style.WHITE), TextAlign.RIGHT)).B(212);
                                // As built by PvpResultsData, showWinnings and isCrew both come
                                // from data.crew. Crew rows therefore show winnings but no rank,
                                // difficulty or stat.
                                if (data.showWinnings) {
                                    add(new ImageWidget(Fonts.tint(Fonts.white, Style.WHITE))).b(1, 29).n(13);
                                    add(new Label(String.valueOf(participant.winnings), Style.createLabelStyle(39, Style.WHITE), TextAlign.RIGHT)).n(19);
                                    add(A.ui.TROPHY.createActor()).v(21).n(9).r(-2);
                                }
                                // This trailing empty cell pairs with the trailing empty cell at
                                // the end of the header.
                                addEmpty().B(36);
                            }
                        }).d().g().e(100).v();
                    }
                    addEmpty().c().f();
                }
            };

            scroll = new ActorContainer(rows);
            // Horizontal scrolling stays off. Fling and drag stay off until onShown turns them on
            // after the intro, so the list cannot be scrolled while rows are still sliding in.
            scroll.setScrollingDisabled(true, false);
            scroll.setFlingEnabled(false);
            scroll.setDragEnabled(false);

            root = new LayoutTable();
            root.add(header = new LayoutTable() {
                {
                    s().a = 0;
                    background(Fonts.black);
                    add(new Label(Strings.playerColumn.toUpperCase(), Style.createBoldLabelStyle(25, Style.WHITE), TextAlign.LEFT)).B(180).n(114);
                    // The header columns follow the row layout. Non-crew tables get the affinity
                    // icon and stat heading, and crew tables get an empty cell. With winnings
                    // shown, the last heading is winnings with a trophy; otherwise it is score.
                    if (!data.isCrew) {
                        add(AffinityIcons.createIcon(Affinity.fromId(data.playerName))).v(20).o(6);
                        add(new Label(Strings.statColumn.toUpperCase(), Style.createBoldLabelStyle(25, Style.WHITE))).d().g();
                    } else {
                        addEmpty().d().g();
                    }
                    if (data.showWinnings) {
                        add(new Label(Strings.winningsColumn.toUpperCase(), Style.createBoldLabelStyle(25, Style.WHITE)));
                        add(A.ui.TROPHY.createActor()).v(21).n(8);
                    } else {
                        add(new Label(Strings.scoreColumn.toUpperCase(), Style.createBoldLabelStyle(25, Style.WHITE)));
                    }
                    addEmpty().B(37);
                }
            }).d().g().e(55).v();
            root.add(scroll).c().g().w();
            // Touch starts disabled and is turned on only by the delayed action queued in onShown.
            root.a(Touchable.disabled);
        }

        return root;
    }

    @Override
    public void onSuccess() {
        root.a(Actions.fadeOut(1));
        root.a(Touchable.disabled);
    }

    @Override
    public void onShown() {
        // The header starts after 1/12 s. Because i is incremented before use, the first row
        // starts at 0.20 s, the second at 0.25 s, and so on.
        animateIn(header, 1.0f / 12);

        int i = 0;
        for (final Actor row : rows.b()) {
            ++i;
            animateIn(row, 0.15f + (0.05f * i));
        }

        // Two seconds covers the staggered row animations before interaction is allowed.
        root.a(Actions.runAfter(2f, () -> {
            root.a(Touchable.enabled);
            scroll.setFlingEnabled(true);
            scroll.setDragEnabled(true);
        }));
    }

    private void animateIn(final Actor actor, final float timeOffset) {
        // The actor is placed 500 units lower in y, waits timeOffset, becomes visible, then moves
        // to 5 above its rest y in 13/30 s and settles back in 7/15 s.
        actor.a(Actions.sequence(Actions.placeAt(actor.I(), actor.J() - 500),
            Actions.delay(timeOffset),
            Actions.alpha(1),
            Actions.moveTo(actor.I(), actor.J() + 5, 13 / 30f, Easing.ENTER),
            Actions.moveTo(actor.I(), actor.J(), 7 / 15f, Easing.SETTLE)
            ));
    }

    /**
     * Wrapper class for a collection of PVPParticipant
     */
    public static class PvpResultsData {
        /** The raw end game PVP data */
        public EndGamePVPData pvpData;
        /**
         * The panel passes this value to Affinity.fromId and sumTeamStat, and does not use it to
         * identify the local participant.
         */
        public String playerName;
        /** Whether this is crew trials or pvp */
        public boolean isCrew;
        /** Whether the winnings column should be visible or not */
        public boolean showWinnings;
        /** Utility container for the players in this arena */
        public List<EndGamePVPData.PVPParticipant> participants;
        /** The local player's data from the list of players, or the last player if not found */
        public EndGamePVPData.PVPParticipant localParticipant;
        /** The overall score for this arena*/
        public long totalScore;

        public PvpResultsData(final EndGamePVPData data, final String name) {
            pvpData = Preconditions.copy(data);
            playerName = name;
            isCrew = data.crew;
            showWinnings = data.crew;
            participants = new ArrayList<>();
            // The entries are added one by one into a new ArrayList, so this list is separate from
            // the container in data.participants.
            for (final EndGamePVPData.PVPParticipant p : Preconditions.copy(data.participants)) {
                participants.add(p);
            }

            for (final EndGamePVPData.PVPParticipant participant : participants) {
                // With no user the login is null, name.equals(null) is false, and no participant
                // matches.
                final String playerName = App.getModules().getUser() != null ? App.getModules().getUser().getLogin() : null;
                // The loop never breaks, so if several participants share the login, the last one
                // is kept.
                if (participant.name.equals(playerName)) {
                    localParticipant = participant;
                }

                totalScore += participant.score;
            }

            if (localParticipant == null) {
                // This fallback means localParticipant is set after construction; an empty
                // participant list makes get(-1) throw instead.
                localParticipant = participants.get(participants.size() - 1);
            }
        }
    }
}
