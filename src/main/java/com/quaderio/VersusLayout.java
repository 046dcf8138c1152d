/*
 * Builds and drives the versus lobby screen, a stack of tables holding a background, a rating
 * strip, top and bottom panels, a loading bar, a team row, a vs row and a monster row, which later
 * VersusInput calls fill or replace. buildContent has to run first, because it creates those
 * tables and caches the versus atlas that every atlas lookup reads. startIntro then resets the
 * opponent bookkeeping and creates the searching widget and opponentGroup, which addParticipant
 * and replaceParticipant require. Three collections share opponent state: allOpponents,
 * opponentActors and visibleActors. setReadyCallback and setStartCallbacks attach the show and
 * hide action chains and iterate battlerActors, which only setOpponents creates.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.flag.Flag;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.game.multiplayer.participant.Participant;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.platform.OS;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.engage.screens.challenge.DanceChallenge;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.vw.config.CharacterBounds;
import com.quaderio.world.common.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Most fields stay null until buildContent, startIntro or setOpponents assign them; only
 * monsterImages and the two constants are ready at construction.
 */
public class VersusLayout extends BaseDetailScreen implements VersusInput {
    /**
     * Badge slot width: addParticipant places badges from n * 86 / 2 in integer arithmetic and
     * subtracts it once from the row centre to get the starting padding.
     */
    private final int OPPONENT_WIDTH = 86;
    /**
     * An actor is built only while opponentActors has fewer than VISIBLE_OPPONENTS + 1 entries; in
     * group mode that count includes the joined counter table, so five participant badges plus the
     * counter fit.
     */
    private final int VISIBLE_OPPONENTS = 5;
    /**
     * One portrait per constructor battler, made up front so load can queue their assets;
     * setOpponents later reads them with the loop index.
     */
    private Array<MonsterPortrait> monsterImages = new Array<>();
    private Table monsterTable;
    private Table prTable;
    private Group backgroundGroup;
    private Actor blackImage;
    private Actor backgroundImage;
    private Actor progress;
    private Table playerTeamTable;
    private Table topTable;
    private Table bottomTable;
    private Table playerTable;
    private Table waitingForPlayersTable;
    private Table vsTable;
    private SearchingTable searchingTable;
    /**
     * Row order used by layoutOpponents; in group mode the joined counter table is added first and
     * kept last, with participants inserted before it.
     */
    private List<Actor> opponentActors;
    /**
     * Every participant passed to addParticipant, including those past the visible cap;
     * replaceParticipant searches it for the next one without an actor.
     */
    private List<Participant> allOpponents;
    /**
     * Maps each participant that got an actor in the row to that actor; participants left out by
     * the cap have no entry.
     */
    private ObjectMap<Participant, Actor> visibleActors;
    /**
     * Null until the group-mode counter is built; addParticipant treats null as "first-join setup
     * still pending", and startIntro resets it.
     */
    private Label atJoined;
    private Label atMax;
    private TextureAtlasAsset atlas;
    public Button leaveButton;
    private Group opponentGroup;
    /**
     * Created only in setOpponents; setReadyCallback and setStartCallbacks loop over it, so
     * setOpponents must run before either.
     */
    private Array<Actor> battlerActors;
    /**
     * Set by setup and handed to the AffinityWidget in the 1v1 stat row built by addParticipant.
     */
    private Affinity affinity;

    /**
     * Registers every asset the screen later fetches by path: the versus atlas in buildContent,
     * the avatar mask in buildAvatar, the default background in setBackground, the victory point
     * icon in addParticipant and the show sound in setReadyCallback. A path changed here must also
     * change at its lookup.
     */
    public static AssetBundle buildAssetBundle() {
        AssetBundle bundle = new AssetBundle();

        MonsterAssets.loadAssets(bundle);
        LoadingBar.loadAssets(bundle);
        DiscBuilder.loadAssets(bundle);

        bundle.add(TextureAtlasAsset.class, "versus.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(TextureAtlasAsset.class, "game/challenges.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(Texture.class, "ui/common/profileAvatarMask.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/whiteDividerRightFade.png", new TextureLoader());
        bundle.add(Texture.class, "ui/vip/profileBadgeInactive.png", new TextureLoader());
        bundle.add(Texture.class, "game/vs/background.jpg", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/rank.png", new TextureLoader());
        bundle.add(Texture.class, "ui/rewards/vp.png", new TextureLoader());


        bundle.add(Sound.class, "audio/vs/show.ogg", new SoundLoader.SoundParams());
        return bundle;
    }

    /**
     * Each battler gets a fixed 180 by 180 portrait built from its name; the order of battlers
     * becomes the index setOpponents relies on.
     */
    public VersusLayout(Array<VersusData.Member> battlers) {
        for (VersusData.Member battler : battlers) {
            this.monsterImages.a(new MonsterPortrait(battler.name, 180, 180));
        }
    }

    @Override
    public void load(AssetBundle bundle) {
        // Static screen assets and each portrait's asset go into the same bundle, so the portraits
        // load together with the rest of the screen.
        bundle.addAll(buildAssetBundle());
        for (MonsterPortrait image : monsterImages) {
            bundle.add(image.getAsset());
        }
    }

    /**
     * Adds one participant to the opponent row. A max of 2 or less selects 1v1 mode: one large
     * badge with a stats row and no counter. Otherwise it builds small badges plus a joined
     * counter. It needs the collections and opponentGroup from startIntro, but the check below
     * only tests searchingTable.
     */
    @Override
    public void addParticipant(Participant participant, int joined, int max) {
        if (this.searchingTable == null) {
            throw new NullPointerException("setSearching() must be called before addOpponent()");
        }
        allOpponents.add(participant);
        float center = opponentGroup.H() / 2;
        // atJoined is assigned only when the group-mode counter is built, so in 1v1 mode this
        // stays false and the block below runs on every call.
        boolean isAdded = this.atJoined != null;
        boolean is1v1 = max <= 2;
        if (!isAdded) {
            searchingTable.b(true);

            searchingTable.b(searchingTable.H() / 2, 0);
            if (is1v1) {
                searchingTable.animateOut();
            }
            // The chain's values depend on the mode: 0.5 and an x of -86 (one OPPONENT_WIDTH) in
            // group mode, 1 and 0 in 1v1.
            searchingTable.a(Actions.b(Actions.a(Actions.c(is1v1 ? 1 : .5f, is1v1 ? 1 : .5f, .65f/1.5f, Interpolation.I), Actions.a(is1v1 ? 0f : -86, 0, .65f/1.5f, Interpolation.I), Actions.b(.65f/1.5f, Interpolation.I)), Actions.c()));
            if (!is1v1) {
                // Built once per intro, showing joined and max; it is stored in opponentActors so
                // layoutOpponents spaces it like a badge.
                Table atMaxTable = new Table() {
                    {
                        a(new TextureRegionDrawable(atlas.f("joined")));
                        e(atJoined = new Label("0", Style.createLabelStyle(34, Style.WHITE))).v();
                        e(atMax = new Label(String.valueOf(max), Style.createLabelStyle(34, Style.WHITE))).v();
                        e(new Label(Strings.joined, Style.createBoldLabelStyle(25, Style.BLACK_ALT), NewFontRenderer.Fitting.FIT)).e(0f).h(70f).m(-56f);
                    }
                };
                atMaxTable.e(82, 82);
                atMaxTable.b(0, 41);
                // The x is measured from the row centre by the current entry count; right after
                // startIntro the list is empty, giving center - 41, half of the table's 82-unit
                // size.
                atMaxTable.c(center - 41 + opponentActors.size() * 82 / 2, 2);
                atMaxTable.s().a = 0f;
                atMaxTable.a(Actions.b(Actions.b(.2f), Actions.a(1f, 1.4f / 3f, Interpolation.I)));
                opponentGroup.c(atMaxTable);
                opponentActors.add(atMaxTable);
            }
        }
        // Counts are refreshed on every call after any first-time build, so the "0" the counter
        // was created with is replaced at once.
        if (atJoined != null) {
            atJoined.setText(joined);
        }
        if (atMax != null) {
            atMax.setText(max);
        }

        // Participants past the cap are kept only in allOpponents, where replaceParticipant can
        // promote them later.
        if (opponentActors.size() < VISIBLE_OPPONENTS + 1) {
            float paddingList = center - OPPONENT_WIDTH;
            boolean isVip = participant.type == Participant.Type.VIP;
            // VIP participants get the vipCircle region from the atlas; others get the inactive
            // badge texture with Scaling.fill.
            Image frameImage = isVip ? new Image(new TextureRegionDrawable(atlas.f("vipCircle"))) : new Image(Fonts.loadDrawable("ui/vip/profileBadgeInactive.png"), Scaling.fill);
            Stack participantTable = new Stack();
            participantTable.c(frameImage);
            // Without a participant image the avatar is rendered from the inventory; with one, the
            // getLeaderboardUrl cover is shown at 80 by 80 in both modes. is1v1 is passed as
            // buildAvatar's hasItem flag.
            if (participant.image == null) {
                participantTable.c(buildAvatar(participant.inventory, true, is1v1));
            } else {
                participantTable.c(WidgetUtils.wrapWithSize(new CoverImage(participant.getLeaderboardUrl()), is1v1 ? 80 : 80, is1v1 ? 80 : 80));
            }
            // The VIP check comes first, so an administrator who is also VIP gets only the VIP
            // tag.
            if (isVip) {
                participantTable.c(buildTag("VIP GUEST", true, false));
            } else if (participant.administrator) {
                participantTable.c(buildTag(Strings.admin, false, false));
            }
            // 1v1 uses a large, fixed, left-aligned name; group mode uses a smaller bold, centred
            // name set to fit its width.
            Label nameLabel = new Label(participant.name, is1v1 ? Style.createLabelStyle(62, Style.BLACK_ALT) : Style.createBoldLabelStyle(25, Style.BLACK_ALT));
            nameLabel.setFitting(is1v1 ? NewFontRenderer.Fitting.FIXED : NewFontRenderer.Fitting.FIT);
            nameLabel.setAlign(is1v1 ? TextAlign.LEFT : TextAlign.CENTER);
            LayoutTable nameTable = WidgetUtils.wrapWithPaddingEach(nameLabel, is1v1 ? 188 : 123, is1v1 ? 15 : 0, 0, 0);
            participantTable.c(nameTable);
            Table statTable;
            if (is1v1) {
                statTable = new Table() {
                    {
                        e(new Table() {
                            {
                                e(new AffinityWidget(affinity, participant.pr, false)).e(40f);
                                e(new Table() {
                                    {
                                        // A negative rank leaves this inner table empty; a rank of
                                        // 0 is still shown.
                                        if (participant.rank >= 0) {
                                            e(new Image(new TextureRegionDrawable(atlas.f("rank")), Scaling.fit)).m(4.0f);
                                            e(new Label(String.format("%s", participant.rank), Style.createLabelStyle(34, Style.BLACK_ALT))).n(14.0f);
                                        }
                                    }
                                }).n(21f);
                                e(new Table() {
                                    {
                                        // Victory points follow the same rule: only values of 0 or
                                        // more add the icon and number.
                                        if (participant.victoryPoints >= 0) {
                                            e(new Image(Fonts.loadDrawable("ui/rewards/vp.png"), Scaling.fit)).B(27f).m(6f);
                                            e(new Label(String.format("%s", participant.victoryPoints), Style.createLabelStyle(34, Style.BLACK_ALT))).n(8f);
                                        }
                                    }
                                }).n(30f);
                                ae().d().g();
                            }
                        }).d().t().B(600f).r(291f);
                    }
                };
                participantTable.e(statTable);
                // The name and stat chains differ only in their second value, 0.3 against 0.4, and
                // both use I() + 150 before returning to the laid-out I() and J().
                nameTable.a(Actions.b(Actions.d(0f), Actions.b(.3f), Actions.d(nameTable.I() + 150, nameTable.J()), Actions.a(Actions.b(nameTable.I(), nameTable.J(), .8f/3, Interpolation.v), Actions.c(.8f/3f))));
                statTable.a(Actions.b(Actions.d(0f), Actions.b(.4f), Actions.d(statTable.I() + 150, statTable.J()), Actions.a(Actions.b(statTable.I(), statTable.J(), .8f/3, Interpolation.v), Actions.c(.8f/3f))));
            }
            participantTable.b(true);
            opponentGroup.c(participantTable);

            // In group mode the counter table stays last, so participants go just before it; 1v1
            // has no counter and appends.
            if (!is1v1) {
                opponentActors.add(opponentActors.size() - 1, participantTable);
            } else {
                opponentActors.add(participantTable);
            }
            float size = is1v1 ? 124 : OPPONENT_WIDTH;
            participantTable.e(size, size);
            participantTable.b(size / 2f, size / 2f);
            // The list size after insertion drives the x. Group example: counter plus first badge
            // gives size 2, so x = (center - 86) + 2 * 86 / 2 - 43 = center - 43. 1v1 example: the
            // first badge gives size 1, so x = 6 + 86 / 2 = 49, with y 50.
            float position = is1v1 ? 6 + (opponentActors.size() * OPPONENT_WIDTH / 2) : paddingList + (opponentActors.size() * OPPONENT_WIDTH / 2) - size / 2f;
            participantTable.c(position, is1v1 ? 50 : 0);
            participantTable.s().a = 0f;
            // Group badges feed 0.1 and scale 1 into their chain, 1v1 badges 1 and 1; the chain
            // ends by running layoutOpponents, which re-places the whole row after each addition.
            float alpha = is1v1 ? 1.0f : .1f;
            float scale = is1v1 ? alpha : 1.0f;
            participantTable.a(Actions.b(Actions.b(.2f), Actions.f(alpha), Actions.a(is1v1 ? 0f : 1f), Actions.a(Actions.c(.2f), Actions.a(() -> layoutOpponents(is1v1)), Actions.c(scale, scale, .2f))));
            // Only participants that received an actor are recorded; replaceParticipant tests this
            // map to decide whether a row slot was freed.
            visibleActors.a(participant, participantTable);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Drops a participant from allOpponents. If it had an actor, that actor leaves the row order
     * and a queued participant may take the slot. A participant that was never shown only leaves
     * allOpponents.
     */
    @Override
    public void replaceParticipant(Participant participant, int joined, int max) {
        if (atJoined != null) {
            atJoined.setText(joined);
        }

        allOpponents.remove(participant);
        if (visibleActors.a(participant)) {
            Actor actor = visibleActors.j(participant);
            // Removing the actor from opponentActors right away means the layoutOpponents call at
            // the end of its chain spaces the others without it; that call passes false, so group
            // spacing applies.
            opponentActors.remove(actor);
            actor.a(Actions.b(Actions.a(Actions.c(0f, 0f, .2f), Actions.a(() -> layoutOpponents(false))), Actions.c()));

            // When more than five have joined, the next queued participant fills the freed slot.
            // The first entry not yet shown is taken out of allOpponents, and addOpponent adds it
            // back to the list.
            if (joined > VISIBLE_OPPONENTS) {
                Participant queued = null;
                for (Participant candidate : allOpponents) {
                    if (!visibleActors.a(candidate)) {
                        queued = candidate;
                        break;
                    }
                }
                if (queued != null) {
                    // The queued participant is removed first because addParticipant appends it to
                    // allOpponents again, leaving a single entry, now at the end.
                    allOpponents.remove(queued);
                    addParticipant(queued, joined, max);
                }
            }
        }
    }

    /**
     * With a URL, a cover at least 768 wide is used; without one, the bundled background at full
     * layout width. alpha, 0.15 for a cover and 1 for the bundled image, goes into the closing
     * action.
     */
    @Override
    public void setBackground(String backgroundUrl) {
        float alpha = 1;
        if (backgroundUrl != null) {
            alpha = .15f;
            int width = Math.max(768, App.getLayoutWidth(ScreenType.FULL_SCREEN));
            // Height keeps a 768:1320 ratio; for example, a layout width of 1080 gives 1080 * 1320
            // / 768 = 1856.25, truncated to 1856.
            int height = (int) (width * 1320 / 768f);
            backgroundImage = WidgetUtils.wrapWithSize(new CoverImage(backgroundUrl, true), width, height);
            backgroundGroup.c(backgroundImage);
            backgroundImage.c(0, height / 2);
            backgroundImage.a(Color.TRANSPARENT);
        } else {
            backgroundImage = new Image(Fonts.loadDrawable("game/vs/background.jpg"), Scaling.stretch);
            backgroundGroup.c(backgroundImage);
            backgroundImage.h(App.getLayoutWidth(ScreenType.FULL_SCREEN));
            backgroundImage.c(-backgroundImage.H() / 2, 0);
        }

        backgroundImage.a(Actions.b(alpha, 0.8f/3));
    }

    /**
     * Replaces the top panel with the boss icon and the upper-cased, wrapped boss name; a null
     * bossName reaches the label as null instead of being upper-cased.
     */
    @Override
    public void setBoss(String bossName) {
        topTable.a();
        topTable.e(new Table() {
            {
                ae().c().f().v();
                Label bossTitle = new Label(bossName != null ? bossName.toUpperCase() : null, Style.createLabelStyle(62, Style.BLACK_ALT), NewFontRenderer.Fitting.WRAP);
                e(new Table() {
                    {
                        e(new Image(new TextureRegionDrawable(atlas.f("boss")))).d().t().n(45f).v();
                        e(bossTitle).h(560f).r(5f).n(46f).d().g().t().v();
                    }
                }).d().g().t().v();
                ae().c().f().v();
            }
        }).c().f().v();
    }

    /**
     * Replaces the top panel with the bold challenge name and then one upper-cased description row
     * per challenge, in array order; each description must be non-null because toUpperCase is
     * called on it.
     */
    @Override
    public void setChallenge(Array<DanceChallenge.ChallengeTypes> challenges, String challengename) {
        topTable.a();
        Table challengeTable = new Table() {
            {
                ae().c().f().v();
                Label challengeNameLabel = new Label(challengename, Style.createBoldLabelStyle(34, Style.BLACK_ALT));
                challengeNameLabel.setFitting(NewFontRenderer.Fitting.FIT);
                e(challengeNameLabel).d().t().r(3f).n(45f).m(14f).v();
                for (DanceChallenge.ChallengeTypes challenge : challenges) {
                    e(new Table() {
                        {
                            e(new Label(challenge.description.toUpperCase(), Style.createLabelStyle(62, Style.BLACK_ALT), NewFontRenderer.Fitting.FIT)).d().t();
                        }
                    }).d().t().r(-6f).n(47f).v();
                }
                ae().c().f().v();
            }
        };
        topTable.e(challengeTable).d().g().e(223f).n(45f).o(45f).v();
    }

    /**
     * Stores the affinity and tints topTable and prTable with its colour, so an affinity without a
     * colour in affinityColor throws here. It then rebuilds prTable and the player panel; admin
     * adds a tag built with hasItem true.
     */
    @Override
    public void setup(ServerInventory serverInventory, Affinity affinity, String name, int pr, Array<String> items, boolean admin) {
        this.affinity = affinity;
        topTable.a(Fonts.tint(Fonts.white, affinityColor(affinity)));
        prTable.a();
        prTable.a(Fonts.tint(Fonts.white, affinityColor(affinity)));
        prTable.e(buildAffinityBadge(affinity)).c().w().r(12.f);
        playerTable.a();
        Stack stackTmp = new Stack();
        stackTmp.e(new Image(Fonts.loadDrawable("ui/vip/profileBadgeInactive.png"), Scaling.fit));
        // The player's own avatar uses isOpponent false and hasItem false, so its third padding
        // value is -27.
        stackTmp.e(buildAvatar(serverInventory, false, false));
        if (admin) {
            stackTmp.e(buildTag(Strings.admin, false, true));
        }
        playerTable.e(stackTmp).v(156f).d().u().r(27f).o(4f).v();
        playerTable.e(createHeaderLabel()).d().u().r(-21f).o(28f).v();
        playerTable.e(buildItemRow(items)).c().u().r(-98f).o(23f).v();
        playerTable.ae().c().f();
    }

    /**
     * Rebuilds the team row and refills battlerActors from scratch, so repeated calls leave no
     * stale actors for the callback loops. battles must have no more entries than the
     * constructor's battlers, because portraits are read from monsterImages by loop index.
     */
    @Override
    public void setOpponents(Array<VersusData.Member> battles) {
        battlerActors = new Array<>();
        playerTeamTable.a();
        playerTeamTable.e(new Table() {
            {
                for (int i = 0; i < battles.size; i++) {
                    final int finalI = i;
                    e(new Table() {
                        {
                            MonsterPortrait image = monsterImages.b(finalI);
                            image.b(image.H() / 2, 0);
                            image.s().a = 0f;
                            e(image).b(170f, 150f).v();
                            battlerActors.a(image);
                            ae().e(100f);
                        }
                    }).n(-5f).o(-5f).d().g();
                    ae().e(100f);
                }
            }
        }).c().a().n(-30f).o(-30f);
    }

    /**
     * Replaces the top panel with the flag and a progress block; flagProgress is printed with a
     * percent sign (45 becomes "45%") and feeds a ProgressBar whose maximum is 100.
     */
    @Override
    public void setFlag(Flag flag, int flagProgress) {
        topTable.a();
        topTable.ae().c().f().v();
        topTable.e(new Table() {
            {
                e(new FlagWidget(flag, 127, 127)).d().t().n(0f);
            }
        }).d().B(567f).m(9f).v();

        topTable.e(new Table() {
            {
                e(new Label(Strings.flagProgress.toUpperCase(), Style.createLabelStyle(62, Style.BLACK_ALT), NewFontRenderer.Fitting.FIT)).d().t().n(7f).o(9f);
                e(new Label(String.format("%d%%", flagProgress), Style.createLabelStyle(62, Style.BLACK_ALT))).o(-2f).v();
                e(new ProgressBar(flagProgress, 100, UiStyles.smallFillProgressStyle())).b(Integer.valueOf(2)).d().g().e(22f).r(6f).n(7f);
            }
        }).d().B(567f).m(20f).v();
        topTable.ae().c().f();
    }

    /**
     * Resets the opponent bookkeeping and rebuilds the top panel around a new searching widget and
     * an empty opponentGroup. addParticipant depends on everything created here, and this method
     * in turn needs atlas and topTable from buildContent.
     */
    @Override
    public void startIntro() {
        // The first call creates the three collections; later calls clear the existing instances.
        if (opponentActors == null) {
            opponentActors = new ArrayList<>();
            visibleActors = new ObjectMap<>();
            allOpponents = new ArrayList<>();
        } else {
            opponentActors.clear();
            visibleActors.a();
            allOpponents.clear();
        }
        // With atJoined null again, the next addParticipant builds a fresh joined counter.
        atJoined = null;

        final Image searchingImage = new Image(new TextureRegionDrawable(atlas.f("searching")));

        topTable.a();
        topTable.e(waitingForPlayersTable = new Table()).d().g().a(0f, -17f, 0f, -17f).e(83f).v();
        topTable.ae().c().f().v();
        Table searchingGroup = new Table() {
            {
                a(new Actor[]{searchingTable = new SearchingTable(searchingImage, Strings.searching), opponentGroup = new Group()});
                searchingTable.q(68f);
                searchingTable.e(130, 170);
                opponentGroup.e(600, 130);

                searchingTable.animateIn();
            }
        };
        topTable.e(searchingGroup).e(170f).m(42f).v();
        topTable.ae().c().f();
    }

    /**
     * Puts a 230 by 230 portrait and the upper-cased name into monsterTable and also clears
     * topTable; monsterName must be non-null.
     */
    @Override
    public void setMonster(String monsterUrl, String monsterName) {
        monsterTable.a();
        topTable.a();
        monsterTable.ae().c().f().v();
        monsterTable.e(new MonsterPortrait(monsterUrl, 230, 230)).d().t().v();
        monsterTable.e(new Label(monsterName.toUpperCase(), Style.createLabelStyle(62, Style.BLACK_ALT), NewFontRenderer.Fitting.WRAP)).h(560f).r(8f).n(51f).d().g().t().v();
        monsterTable.ae().c().f();
    }

    @Override
    public void setTapScores(Array<Integer> rankings, Affinity affinity) {
    }

    /**
     * Replaces the top panel with a 192-size disc for the song, its play control hidden, plus the
     * song name and artist; affinity must be non-null because its symbol is read.
     */
    @Override
    public void setSong(String songUrl, Affinity affinity, String songName, String songArtist) {
        Table currentSongInfo = topTable;
        currentSongInfo.a();
        currentSongInfo.ae().c().f().v();
        SongInfo current = new SongInfo();
        current.url = songUrl;
        current.affinity = affinity.getSymbol();
        currentSongInfo.e(new DiscBuilder(current).setImageSize(192).setPlayVisible(false).build()).d().t().r(8f).n(30f).v();
        currentSongInfo.e(new Table() {
            {
                e(new Label(songName, Style.createLabelStyle(28, Style.BLACK_ALT), NewFontRenderer.Fitting.WRAP_GREEDY)).d().t().v();
                e(new Label(songArtist, Style.createBoldLabelStyle(25, Style.BLACK_ALT))).d().t().r(-1f);
            }
        }).d().t().n(48f).r(20f).m(3f).v();
        currentSongInfo.ae().c().f();
    }

    /**
     * Builds the vs graphic from the glow and text atlas regions, each in its own table inside
     * vsTable. prepareImages runs on both before their origins and action chains are set.
     */
    @Override
    public void endIntro() {
        Image glowImage = new Image(new TextureRegionDrawable(atlas.f("glow")));
        Image textImage = new Image(new TextureRegionDrawable(atlas.f("text")));

        prepareImages(glowImage, textImage);

        glowImage.b(glowImage.H() / 2f, glowImage.u() / 2f);
        textImage.b(textImage.H() / 2f, textImage.u() / 2f);

        vsTable.a();
        Table vsGlowTable = new Table() {
            {
                e(glowImage);
            }
        };
        Table vsTextTable = new Table() {
            {
                e(textImage);
            }
        };
        vsTable.a(new Actor[]{vsGlowTable, vsTextTable}).e().w().r(-65f).v();
        vsTable.ae().c().f().v();

        textImage.a(Actions.b(Actions.b(.8f / 3), Actions.g(12f, 12f), Actions.a(new Color(.3f, .3f, .3f, .4f)), Actions.a(Actions.a(new Color(1, 1, 1, 1), .35f / 3), Actions.c(1f, 1f, 1f / 3, Interpolation.x))));
        glowImage.a(Actions.b(Actions.b(.6f), Actions.a(1f / 3, Interpolation.I), Actions.b(2f / 3, Interpolation.I)));
    }

    @Override
    public void setBackgroundColor(Color color) {
    }

    /**
     * Attaches the hide chains. onHidden and onDone are run from the bottomTable chain without a
     * null check, so both must be supplied; onHidden's runnable comes earlier in that chain than
     * onDone's.
     */
    @Override
    public void setStartCallbacks(Task onHidden, Task onDone) {
        Log.logVerboseObject("Starting hide animation");

        // In the timed action below, the target rises linearly from 0.6 to 1.0 as percentAnim goes
        // from 0 to 1 (0.5 gives 0.8), and g sets 1.0 directly.
        FakeProgress fakeProgress = App.getManager(FakeProgress.class);

        blackImage.a(Actions.b(Actions.b(1f / 3), Actions.a(0f, 1f / 3, Interpolation.F)));
        backgroundImage.a(Actions.b(Actions.b(1f / 3), Actions.a(0f, 1f / 3, Interpolation.F)));

        progress.a(Actions.b(new TimedAction(.1f / 1.5f) {
            @Override
            protected void g() {
                fakeProgress.setTarget(1.0f);
            }

            @Override
            protected void c(float percentAnim) {
                fakeProgress.setTarget(.6f + percentAnim * .4f);
            }
        }, Actions.a(0f, -progress.u(), 0.23333335f, Interpolation.u), Actions.c()));
        // Every battler gets the same chain; this loop needs battlerActors from setOpponents.
        for (int i = 0; i < battlerActors.size; i++) {
            battlerActors.b(i).a(Actions.b(Actions.b(1f / 3), Actions.a(0f, -500f, .3f, Interpolation.u), Actions.c()));
        }
        topTable.a(Actions.b(Actions.b(1f / 3), Actions.a(0f, 600f, .4f, Interpolation.u), Actions.c()));
        monsterTable.a(Actions.b(Actions.b(1f / 3), Actions.a(0f, 600f, .4f, Interpolation.u), Actions.c()));
        prTable.a(Actions.b(Actions.b(1f / 3), Actions.a(0f, -prTable.u(), .4f, Interpolation.u), Actions.c()));
        vsTable.a(Actions.b(Actions.b(1f / 3), Actions.b(.8f / 3, Interpolation.u)));
        bottomTable.a(Actions.b(Actions.b(1f / 3), Actions.a(0f, -600f, .4f, Interpolation.u), Actions.a(0f), Actions.a(.1f, () -> onHidden.run()), Actions.a(1.8f, Actions.b(Actions.a(.1f, () -> onDone.run()), Actions.c()))));
    }

    /**
     * Wraps the show chains for every panel in one action on content, then plays the show sound at
     * once; onShown may be null.
     */
    @Override
    public void setReadyCallback(Task onShown, boolean hasMonster) {
        content.a(Actions.b(Actions.a(1.4f / 3, () -> {
            topTable.a(Actions.b(Actions.b(topTable.I(), topTable.J() + 600, .1f), Actions.a(Color.WHITE), Actions.b(topTable.I(), topTable.J(), .8f/3, Interpolation.v), Actions.a(1f, () -> {
                if (onShown != null) {
                    onShown.run();
                }
            })));
            bottomTable.a(Actions.b(Actions.b(bottomTable.I(), bottomTable.J() - 600, .1f), Actions.a(Color.WHITE), Actions.b(bottomTable.I(), bottomTable.J(), .8f/3, Interpolation.v)));
            monsterTable.a(Actions.b(Actions.b(monsterTable.I(), monsterTable.J() + 600, .1f), Actions.a(Color.WHITE), Actions.b(monsterTable.I(), monsterTable.J(), .8f/3, Interpolation.v)));
            progress.a(Actions.b(Actions.b(progress.I(), progress.J() - 60, .1f), Actions.a(1f), Actions.b(progress.I(), progress.J(), .65f/1.5f, Interpolation.v)));
            // Each battler chain's first value grows with the index as 1.1 / 3 + 4 * i / 60: about
            // 0.367 for i = 0, 0.433 for i = 1 and 0.500 for i = 2.
            for (int i = 0; i < battlerActors.size; i++) {
                battlerActors.b(i).a(Actions.b(Actions.b(1.1f/3+4*i/60f), Actions.f(.1f), Actions.a(1f), Actions.c(.9f, .9f, .35f/1.5f, Interpolation.v), Actions.a(Actions.b(Actions.a(0f, -15f, .875f/1.5f, Interpolation.I), Actions.a(0f, 15f, .875f/1.5f, Interpolation.I)))));
            }
            prTable.a(Actions.b(Actions.b(prTable.I(), prTable.J() - prTable.u(), .1f), Actions.b(1f / 3), Actions.a(Actions.b(prTable.I(), prTable.J(), .85f/1.5f, Interpolation.v), Actions.a(Color.WHITE, .85f/1.5f, Interpolation.v))));
        })));
        // The sound is fetched by the same path registered in buildAssetBundle.
        App.getAudio().play(App.getAssetManager().getAsset(Sound.class, "audio/vs/show.ogg"));
    }

    /**
     * Builds the stacked layers into fullTable and caches the versus atlas. bottomHeight is at
     * least 570: a scaled width of 1500 gives 750, while 1000 gives 500, which is raised to 570.
     * prHeight is 40 plus the OS vertical offset, and the bottom panel gets bottomHeight -
     * prHeight.
     */
    @Override
    public void buildContent(LayoutTable contentTable, LayoutTable fullTable) {
        atlas = App.getAssetManager().getAsset(TextureAtlasAsset.class, "versus.atlas");
        float bottomHeight = Math.max(570, App.getScaledWidth(0) / 2.0f);
        float topHeight = App.getOs().getVerticalOffset(OS.VerticalOffsetType.DEFAULT);
        float prHeight = 40 + topHeight;
        fullTable.a(blackImage = new Image(Fonts.black), //add background
                new Table() {
                    {
                        e(backgroundGroup = new Group()).c().a();
                    }
                }, new Table() {
                    {
                        ae().c().f().v();
                        e(prTable = new Table()).d().g().e(90 + topHeight).v();
                    }
                }, new Table() {
                    {
                        e(topTable = new Table()).c().f().v();
                        e(bottomTable = new Table() {
                            {
                                e(playerTable = new Table()).c().u().f().v();
                            }
                        }).d().g().e(bottomHeight - prHeight).n(12f).o(12f).v();
                        final GameAssetManager assetManager = App.getAssetManager();
                        e(progress = LoadingBar.create(path -> assetManager.getAsset(path), new LoadingBar.LoadingBarOptions().setLabelVisible(false).setBarVisible(true)));
                    }
                }, new Table() {
                    {
                        ae().c().f().v();
                        e(playerTeamTable = new Table()).d().g().m(prHeight - 15).v();
                    }
                }, new Table() {
                    {
                        ae().c().f().v();
                        e(vsTable = new Table()).e(bottomHeight);
                    }
                }, new Table() {
                    {
                        e(monsterTable = new Table()).c().f().v();
                        ae().d().g().e(bottomHeight);
                    }
                }).c().f().v();

        // These panels start from Color.TRANSPARENT; setReadyCallback's chains later pass
        // Color.WHITE to each of them.
        topTable.a(Color.TRANSPARENT);
        bottomTable.a(Color.TRANSPARENT);
        monsterTable.a(Color.TRANSPARENT);
        prTable.a(Color.TRANSPARENT);
        progress.s().a = 0;
    }

    /**
     * Adds one 37 by 37 vector image per item name, loaded from ui/items/<name>.vec in array
     * order; a null array adds no images.
     */
    private Table buildItemRow(final Array<String> items) {
        return new Table() {
            {
                am().v(50f);
                if (items != null) {
                    for (int i = 0; i < items.size; ++i) {
                        e(new VecImage(String.format("ui/items/%s.vec", items.b(i)), 37, 37));
                    }
                } else {
                    ae();
                }
            }
        };
    }

    /**
     * Renders the inventory's head region, from CharacterBounds, through the shared mask at the
     * mask's rounded size. The third padding value is -21 for opponents and -27 for the player,
     * and hasItem subtracts 11 more, for example -32 for an opponent.
     */
    private Actor buildAvatar(ServerInventory inventory, boolean isOpponent, boolean hasItem) {
        Texture avatarMask = App.getAssetManager().getAsset("ui/common/profileAvatarMask.png");
        int avatarMaskWidth = Math.round(avatarMask.f());
        int avatarMaskHeight = Math.round(avatarMask.d());
        Rectangle avatarSourceRegion = CharacterBounds.getBounds(inventory, "head");
        AvatarImage.Options avatarOptions = new AvatarImage.Options(avatarSourceRegion, avatarMaskWidth, avatarMaskHeight);
        AvatarActor avatar = new AvatarActor(inventory, avatarMask, avatarOptions);

        if (isOpponent) {
            avatar.m(1.2f);
        }
        float offset = isOpponent ? -21 : -27;
        return WidgetUtils.wrapWithPaddingEach(avatar, 10, 11, hasItem ? offset - 11 : offset, 10);
    }

    private LayoutTable buildAffinityBadge(Affinity affinity) {
        return new AffinityWidget(affinity, false, false);
    }

    private Table createHeaderLabel() {
        return new Table() {
            {
                Label headerLabel = new Label(Strings.playerHeader.toUpperCase(), Style.createLabelStyle(62, Style.WHITE));
                headerLabel.setAlign(TextAlign.RIGHT);
                e(headerLabel).c().u();
            }
        };
    }

    /**
     * Maps each of the six listed affinities to a fixed colour parsed from a hex string. Any other
     * value throws UnsupportedOperationException with its symbol, and a null affinity makes the
     * switch throw NullPointerException.
     */
    private Color affinityColor(Affinity affinity) {
        Color out;
        switch (affinity) {
            case MELODY:
                out = TextFormatter.parseColor("FF2FBAD9");
                break;
            case HARMONY:
                out = TextFormatter.parseColor("17C6EED9");
                break;
            case RHYTHM:
                out = TextFormatter.parseColor("53E85DD9");
                break;
            case FLOW:
                out = TextFormatter.parseColor("6C4FFFD9");
                break;
            case HYPE:
                out = TextFormatter.parseColor("FF7A21D9");
                break;
            case VOLTAGE:
                out = TextFormatter.parseColor("FFFF00D9");
                break;
            default:
                throw new UnsupportedOperationException("Unsupported affinity=" + affinity.getSymbol());
        }
        return out;
    }

    /**
     * VIP tags use vipFrame, white text and width 85; admin tags use adminFrame, dark text and
     * width 57; both are 19 high. hasItem picks 89 instead of 75 for the r value, and setup is the
     * caller that passes true.
     */
    private Table buildTag(String value, boolean isVip, boolean hasItem) {
        return new Table() {
            {
                Stack socialTag = new Stack();

                socialTag.c(new Image(new TextureRegionDrawable(atlas.f(isVip ? "vipFrame" : "adminFrame"))));

                Label tagLabel = new Label(value, Style.createBoldLabelStyle(25, isVip ? Style.WHITE : Style.BLACK_ALT), NewFontRenderer.Fitting.FIT);
                tagLabel.setAlign(TextAlign.CENTER);
                socialTag.c(tagLabel);
                float width = isVip ? 85 : 57;
                e(socialTag).b(width, 19f).r(hasItem ? 89f : 75f);
            }
        };
    }

    /**
     * endIntro calls this on the glow and text images before setting their origins and chains.
     */
    private void prepareImages(Image... images) {
        for (Image image : images) {
            image.a(Scaling.none);
            image.s().a = 0;
        }
    }

    // Slides the opponent actors into a centered row
    private void layoutOpponents(boolean is1v1) {
        // 1v1 mode lays out from x 0 and group mode from half of opponentGroup.H(); a lone actor
        // is moved to 27 left of its current x instead of being spaced.
        float center = is1v1 ? 0 : opponentGroup.H() / 2;
        if (opponentActors.size() == 1) {
            Actor actor = opponentActors.get(0);
            actor.a(Actions.b(actor.I() - 27, actor.J(), .3f, Interpolation.I));
        } else {
            // Group example with three actors: offset is 7 + 43 = 50, so startX = center - (3 * 50
            // + 1) = center - 151. Each next actor starts after the previous one's H() plus 16,
            // with 6 more after the second-to-last, which sets off the last entry.
            float offset = (is1v1 ? 32 : 7) + 43f;
            float startX = center - (opponentActors.size() * offset + 1);
            for (int i = 0; i < opponentActors.size(); i++) {
                Actor actor = opponentActors.get(i);
                actor.a(Actions.b(startX, actor.J(), .3f, Interpolation.I));
                startX += actor.H() + 16 + (i == opponentActors.size() - 2 ? 6 : 0);
            }
        }
    }

    /**
     * Searching indicator built from an atlas image and a bold label; startIntro creates a fresh
     * one for each intro, and addParticipant reads it.
     */
    static class SearchingTable extends Table {
        private Actor image;
        private Actor label;

        public SearchingTable(Actor image, String text) {
            this.image = image;
            e(new Table() {
                {
                    e(SearchingTable.this.image).m(5f).v();
                    e(SearchingTable.this.label = new Label(text, Style.createBoldLabelStyle(28, Style.BLACK_ALT)));
                }
            }).m(-40f);
            this.image.setOriginX(this.image.H() / 2);
        }

        /**
         * Called by startIntro right after the widget is created.
         */
        public void animateIn() {
            image.a(Actions.a(Actions.b(Actions.c(-1f, 1f, 0.73333335f, Interpolation.t), Actions.c(1f, 1f, 0.73333335f, Interpolation.t))));
            label.a(Actions.a(Actions.b(Actions.b(.5f, 0.36666667f, Interpolation.u), Actions.a(0.36666667f, Interpolation.v))));
        }

        /**
         * Called by addParticipant in 1v1 mode only; since atJoined stays null there, every 1v1
         * join calls it again.
         */
        public void animateOut() {
            image.a(Actions.a(Actions.a(-250f, 0f, 0.53333336f, Interpolation.v), Actions.d(0.53333336f)));
            label.l();
            label.a(Actions.d(0.26666668f));
        }
    }
}
