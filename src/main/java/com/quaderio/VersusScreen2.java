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

public class VersusScreen2 extends BaseDetailScreen implements VersusInput {
    private final int OPPONENT_WIDTH = 86;
    private final int VISIBLE_OPPONENTS = 5;
    private Array<MonsterPortrait> monsterImages = new Array<>();
    private ya monsterTable;
    private ya prTable;
    private wj backgroundGroup;
    private Actor blackImage;
    private Actor backgroundImage;
    private Actor progress;
    private ya playerTeamTable;
    private ya topTable;
    private ya bottomTable;
    private ya playerTable;
    private ya waitingForPlayersTable;
    private ya vsTable;
    private SearchingTable searchingTable;
    private List<Actor> opponentActors;
    private List<Participant> allOpponents;
    private ObjectMap<Participant, Actor> visibleActors;
    private Label atJoined;
    private Label atMax;
    private uv atlas;
    public Button leaveButton;
    private wj opponentGroup;
    private Array<Actor> battlerActors;
    private Affinity affinity;

    public static AssetBundle buildAssetBundle() {
        AssetBundle bundle = new AssetBundle();

        MonsterAssets.loadAssets(bundle);
        LoadingBar.loadAssets(bundle);
        DiscBuilder.loadAssets(bundle);

        bundle.add(uv.class, "versus.atlas", new AtlasLoader.Params());
        bundle.add(uv.class, "game/challenges.atlas", new AtlasLoader.Params());
        bundle.add(Texture.class, "ui/common/profileAvatarMask.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/whiteDividerRightFade.png", new TextureLoader());
        bundle.add(Texture.class, "ui/vip/profileBadgeInactive.png", new TextureLoader());
        bundle.add(Texture.class, "game/vs/background.jpg", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/rank.png", new TextureLoader());
        bundle.add(Texture.class, "ui/rewards/vp.png", new TextureLoader());


        bundle.add(Sound.class, "audio/vs/show.ogg", new SoundLoader.Params());
        return bundle;
    }

    public VersusScreen2(Array<VersusData.Opponent> battlers) {
        for (VersusData.Opponent battler : battlers) {
            this.monsterImages.a(new MonsterPortrait(battler.monsterPath, 180, 180));
        }
    }

    @Override
    public void load(AssetBundle bundle) {
        bundle.addAll(buildAssetBundle());
        for (MonsterPortrait image : monsterImages) {
            bundle.addAll(image.getAssets());
        }
    }

    @Override
    public void addOpponent(Participant participant, int joined, int max) {
        if (this.searchingTable == null) {
            // addOpponent relies on setSearching() having built searchingTable, opponentGroup and
            // the opponent lists, so it fails fast with a clear message instead of a later null
            // dereference on opponentGroup or allOpponents.
            throw new NullPointerException("setSearching() must be called before addOpponent()");
        }
        allOpponents.add(participant);
        float center = opponentGroup.H() / 2;
        // atJoined is only created by the first non-1v1 call and is reset to null by
        // setSearching(), so a null value marks the first opponent since searching began.
        boolean isAdded = this.atJoined != null;
        // A match of at most two players counts as 1v1: there is no joined counter, and the single
        // opponent gets the large layout with name and stats.
        boolean is1v1 = max <= 2;
        if (!isAdded) {
            searchingTable.b(true);

            searchingTable.b(searchingTable.H() / 2, 0);
            if (is1v1) {
                searchingTable.animateOut();
            }
            // The searching indicator shrinks to half size and slides 86 units left in group rooms
            // to leave room for the opponent row, keeps full size in 1v1, and is removed once the
            // animation ends.
            searchingTable.a(wm.b(wm.a(wm.c(is1v1 ? 1 : .5f, is1v1 ? 1 : .5f, .65f/1.5f, vx.I), wm.a(is1v1 ? 0f : -86, 0, .65f/1.5f, vx.I), wm.b(.65f/1.5f, vx.I)), wm.c()));
            if (!is1v1) {
                ya atMaxTable = new ya() {
                    {
                        a(new TextureRegionDrawable(atlas.f("joined")));
                        e(atJoined = new Label("0", Style.createLabelStyle(34, Style.WHITE))).v();
                        e(atMax = new Label(String.valueOf(max), Style.createLabelStyle(34, Style.WHITE))).v();
                        e(new Label(Strings.joined, Style.createBoldLabelStyle(25, Style.BLACK_ALT), NewFontRenderer.Fitting.FIT)).e(0f).h(70f).m(-56f);
                    }
                };
                atMaxTable.e(82, 82);
                atMaxTable.b(0, 41);
                // The counter starts at the group centre, shifted half a slot (41) left and half a
                // slot right per opponent already shown; with none shown it sits at center - 41.
                atMaxTable.c(center - 41 + opponentActors.size() * 82 / 2, 2);
                atMaxTable.s().a = 0f;
                atMaxTable.a(wm.b(wm.b(.2f), wm.a(1f, 1.4f / 3f, vx.I)));
                opponentGroup.c(atMaxTable);
                // The counter is kept as the last entry of opponentActors so that later
                // participants are inserted before it and it stays at the right end of the row.
                opponentActors.add(atMaxTable);
            }
        }
        if (atJoined != null) {
            atJoined.setText(joined);
        }
        if (atMax != null) {
            atMax.setText(max);
        }

        // The limit is VISIBLE_OPPONENTS + 1 because the joined counter also occupies one entry,
        // so at most five participant portraits are shown at once.
        if (opponentActors.size() < VISIBLE_OPPONENTS + 1) {
            float paddingList = center - OPPONENT_WIDTH;
            boolean isVip = participant.type == Participant.Type.VIP;
            // VIP guests get the atlas circle frame, and everyone else gets the inactive badge
            // texture stretched to fill.
            xw frameImage = isVip ? new xw(new TextureRegionDrawable(atlas.f("vipCircle"))) : new xw(Fonts.loadDrawable("ui/vip/profileBadgeInactive.png"), Scaling.fill);
            xz participantTable = new xz();
            participantTable.c(frameImage);
            // Without a remote image the avatar is drawn from the participant's inventory, and
            // otherwise the leaderboard picture is loaded into an 80 by 80 box.
            if (participant.image == null) {
                participantTable.c(buildAvatar(participant.inventory, true, is1v1));
            } else {
                participantTable.c(WidgetUtils.wrapWithSize(new CoverImage(participant.getLeaderboardUrl()), is1v1 ? 80 : 80, is1v1 ? 80 : 80));
            }
            if (isVip) {
                participantTable.c(buildTag("VIP GUEST", true, false));
            } else if (participant.administrator) {
                participantTable.c(buildTag(Strings.admin, false, false));
            }
            Label nameLabel = new Label(participant.name, is1v1 ? Style.createLabelStyle(62, Style.BLACK_ALT) : Style.createBoldLabelStyle(25, Style.BLACK_ALT));
            nameLabel.setFitting(is1v1 ? NewFontRenderer.Fitting.FIXED : NewFontRenderer.Fitting.FIT);
            nameLabel.setAlign(is1v1 ? TextAlign.LEFT : TextAlign.CENTER);
            ya nameTable = WidgetUtils.wrapWithPaddingEach(nameLabel, is1v1 ? 188 : 123, is1v1 ? 15 : 0, 0, 0);
            participantTable.c(nameTable);
            ya statTable;
            if (is1v1) {
                statTable = new ya() {
                    {
                        e(new ya() {
                            {
                                e(new AffinityWidget(affinity, participant.pr, false)).e(40f);
                                e(new ya() {
                                    {
                                        if (participant.rank >= 0) {
                                            e(new xw(new TextureRegionDrawable(atlas.f("rank")), Scaling.fit)).m(4.0f);
                                            e(new Label(String.format("%s", participant.rank), Style.createLabelStyle(34, Style.BLACK_ALT))).n(14.0f);
                                        }
                                    }
                                }).n(21f);
                                e(new ya() {
                                    {
                                        if (participant.victoryPoints >= 0) {
                                            e(new xw(Fonts.loadDrawable("ui/rewards/vp.png"), Scaling.fit)).B(27f).m(6f);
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
                // The name and stats start 150 units to the right, fully transparent, and slide
                // back to their laid-out position while fading in; the stats start 0.1 s after the
                // name.
                nameTable.a(wm.b(wm.d(0f), wm.b(.3f), wm.d(nameTable.I() + 150, nameTable.J()), wm.a(wm.b(nameTable.I(), nameTable.J(), .8f/3, vx.v), wm.c(.8f/3f))));
                statTable.a(wm.b(wm.d(0f), wm.b(.4f), wm.d(statTable.I() + 150, statTable.J()), wm.a(wm.b(statTable.I(), statTable.J(), .8f/3, vx.v), wm.c(.8f/3f))));
            }
            participantTable.b(true);
            opponentGroup.c(participantTable);

            if (!is1v1) {
                // In group rooms the portrait goes just before the trailing joined counter; in 1v1
                // there is no counter, so it is appended.
                opponentActors.add(opponentActors.size() - 1, participantTable);
            } else {
                opponentActors.add(participantTable);
            }
            float size = is1v1 ? 124 : OPPONENT_WIDTH;
            participantTable.e(size, size);
            participantTable.b(size / 2f, size / 2f);
            // For example, in a group with center 300 and two entries after insertion: 300 - 86 +
            // 2 * 86 / 2 - 43 = 257.
            float position = is1v1 ? 6 + (opponentActors.size() * OPPONENT_WIDTH / 2) : paddingList + (opponentActors.size() * OPPONENT_WIDTH / 2) - size / 2f;
            participantTable.c(position, is1v1 ? 50 : 0);
            participantTable.s().a = 0f;
            float alpha = is1v1 ? 1.0f : .1f;
            // In 1v1 alpha is 1, so the pop-in scale is also 1 and the portrait shows at once; in
            // groups it starts at 0.1 opacity and full scale.
            float scale = is1v1 ? alpha : 1.0f;
            // layoutOpponents runs after the pop-in has begun, so the whole row is repositioned to
            // include the new portrait.
            participantTable.a(wm.b(wm.b(.2f), wm.f(alpha), wm.a(is1v1 ? 0f : 1f), wm.a(wm.c(.2f), wm.a(() -> layoutOpponents(is1v1)), wm.c(scale, scale, .2f))));
            visibleActors.a(participant, participantTable);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void removeOpponent(Participant participant, int joined, int max) {
        if (atJoined != null) {
            atJoined.setText(joined);
        }

        // Only a portrait that is currently on screen needs removing; a participant beyond the
        // visible limit is never put in visibleActors.
        if (visibleActors.a(participant)) {
            Actor actor = visibleActors.j(participant);
            opponentActors.remove(actor);
            actor.a(wm.b(wm.a(wm.c(0f, 0f, .2f), wm.a(() -> layoutOpponents(false))), wm.c()));

            // When more than five have joined, the next queued participant fills the freed slot.
            // The entry at VISIBLE_OPPONENTS is taken out of allOpponents and re-added, and
            // addOpponent adds it back to the list.
            if (joined > VISIBLE_OPPONENTS) {
                addOpponent(allOpponents.remove(VISIBLE_OPPONENTS), joined, max);
            }
        }
    }

    @Override
    public void setBackgroundUrl(String backgroundUrl) {
        float alpha = 1;
        if (backgroundUrl != null) {
            // A remote background is faded to 15% opacity so the foreground stays readable; the
            // bundled background is shown at full opacity.
            alpha = .15f;
            // The cover image is at least 768 wide and keeps a 768:1320 aspect; for example, width
            // 1080 gives height 1856.
            int width = Math.max(768, App.getLayoutWidth(ScreenType.FULL_SCREEN));
            int height = (int) (width * 1320 / 768f);
            backgroundImage = WidgetUtils.wrapWithSize(new CoverImage(backgroundUrl, true), width, height);
            backgroundGroup.c(backgroundImage);
            backgroundImage.c(0, height / 2);
            backgroundImage.a(Color.TRANSPARENT);
        } else {
            backgroundImage = new xw(Fonts.loadDrawable("game/vs/background.jpg"), Scaling.stretch);
            backgroundGroup.c(backgroundImage);
            backgroundImage.h(App.getLayoutWidth(ScreenType.FULL_SCREEN));
            backgroundImage.c(-backgroundImage.H() / 2, 0);
        }

        backgroundImage.a(wm.b(alpha, 0.8f/3));
    }

    @Override
    public void setBossName(String bossName) {
        topTable.a();
        topTable.e(new ya() {
            {
                ae().c().f().v();
                // A null boss name is passed through as null instead of calling toUpperCase on it.
                Label bossTitle = new Label(bossName != null ? bossName.toUpperCase() : null, Style.createLabelStyle(62, Style.BLACK_ALT), NewFontRenderer.Fitting.WRAP);
                e(new ya() {
                    {
                        e(new xw(new TextureRegionDrawable(atlas.f("boss")))).d().t().n(45f).v();
                        e(bossTitle).h(560f).r(5f).n(46f).d().g().t().v();
                    }
                }).d().g().t().v();
                ae().c().f().v();
            }
        }).c().f().v();
    }

    @Override
    public void setChallenges(Array<DanceChallenge.ChallengeTypes> challenges, String challengename) {
        topTable.a();
        ya challengeTable = new ya() {
            {
                ae().c().f().v();
                Label name1 = new Label(challengename, Style.createBoldLabelStyle(34, Style.BLACK_ALT));
                name1.setFitting(NewFontRenderer.Fitting.FIT);
                e(name1).d().t().r(3f).n(45f).m(14f).v();
                for (DanceChallenge.ChallengeTypes challenge : challenges) {
                    e(new ya() {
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

    @Override
    public void setPlayer(ServerInventory serverInventory, Affinity affinity, String name, int pr, Array<String> items, boolean admin) {
        // affinity is stored for later use, because the 1v1 stat row in addOpponent builds its
        // AffinityWidget from it, so setPlayer must run before the opponents are added.
        this.affinity = affinity;
        // The top and rating panels are tinted with the player's affinity colour; affinityColor
        // throws for any affinity it does not list.
        topTable.a(Fonts.tint(Fonts.white, affinityColor(affinity)));
        prTable.a();
        prTable.a(Fonts.tint(Fonts.white, affinityColor(affinity)));
        prTable.e(buildAffinityBadge(affinity)).c().w().r(12.f);
        playerTable.a();
        xz stackTmp = new xz();
        stackTmp.e(new xw(Fonts.loadDrawable("ui/vip/profileBadgeInactive.png"), Scaling.fit));
        stackTmp.e(buildAvatar(serverInventory, false, false));
        if (admin) {
            stackTmp.e(buildTag(Strings.admin, false, true));
        }
        playerTable.e(stackTmp).v(156f).d().u().r(27f).o(4f).v();
        playerTable.e(createHeaderLabel()).d().u().r(-21f).o(28f).v();
        playerTable.e(buildItemRow(items)).c().u().r(-98f).o(23f).v();
        playerTable.ae().c().f();
    }

    @Override
    public void setMonsters(Array<VersusData.Opponent> battles) {
        battlerActors = new Array<>();
        playerTeamTable.a();
        playerTeamTable.e(new ya() {
            {
                for (int i = 0; i < battles.size; i++) {
                    final int finalI = i;
                    e(new ya() {
                        {
                            // Portraits are taken by index from monsterImages, built in the
                            // constructor, so battles must not contain more entries than the
                            // constructor received.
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

    @Override
    public void setFlagProgress(Flag flag, int flagProgress) {
        topTable.a();
        topTable.ae().c().f().v();
        topTable.e(new ya() {
            {
                e(new FlagWidget(flag, 127, 127)).d().t().n(0f);
            }
        }).d().B(567f).m(9f).v();

        topTable.e(new ya() {
            {
                e(new Label(Strings.flagProgress.toUpperCase(), Style.createLabelStyle(62, Style.BLACK_ALT), NewFontRenderer.Fitting.FIT)).d().t().n(7f).o(9f);
                e(new Label(String.format("%d%%", flagProgress), Style.createLabelStyle(62, Style.BLACK_ALT))).o(-2f).v();
                e(new ProgressBar(flagProgress, 100, TableStyles.smallFillProgressStyle())).b(Integer.valueOf(2)).d().g().e(22f).r(6f).n(7f);
            }
        }).d().B(567f).m(20f).v();
        topTable.ae().c().f();
    }

    @Override
    public void setSearching() {
        // The lists are created on the first call and cleared on later calls, so calling
        // setSearching again restarts the opponent row from empty.
        if (opponentActors == null) {
            opponentActors = new ArrayList<>();
            visibleActors = new ObjectMap<>();
            allOpponents = new ArrayList<>();
        } else {
            opponentActors.clear();
            visibleActors.a();
            allOpponents.clear();
        }
        // Resetting atJoined makes the next addOpponent treat its participant as the first one and
        // rebuild the joined counter.
        atJoined = null;

        final xw searchingImage = new xw(new TextureRegionDrawable(atlas.f("searching")));

        topTable.a();
        topTable.e(waitingForPlayersTable = new ya()).d().g().a(0f, -17f, 0f, -17f).e(83f).v();
        topTable.ae().c().f().v();
        ya searchingGroup = new ya() {
            {
                a(new Actor[]{searchingTable = new SearchingTable(searchingImage, Strings.searching), opponentGroup = new wj()});
                searchingTable.q(68f);
                searchingTable.e(130, 170);
                opponentGroup.e(600, 130);

                searchingTable.animateIn();
            }
        };
        topTable.e(searchingGroup).e(170f).m(42f).v();
        topTable.ae().c().f();
    }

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
    public void setRankings(Array<Integer> rankings, Affinity affinity) {
    }

    @Override
    public void setSong(String songUrl, Affinity affinity, String songName, String songArtist) {
        ya currentSongInfo = topTable;
        currentSongInfo.a();
        currentSongInfo.ae().c().f().v();
        SongInfo current = new SongInfo();
        current.url = songUrl;
        current.affinity = affinity.getSymbol();
        currentSongInfo.e(new DiscBuilder(current).showIcon(192).setPlayVisible(false).build()).d().t().r(8f).n(30f).v();
        currentSongInfo.e(new ya() {
            {
                e(new Label(songName, Style.createLabelStyle(28, Style.BLACK_ALT), NewFontRenderer.Fitting.WRAP_GREEDY)).d().t().v();
                e(new Label(songArtist, Style.createBoldLabelStyle(25, Style.BLACK_ALT))).d().t().r(-1f);
            }
        }).d().t().n(48f).r(20f).m(3f).v();
        currentSongInfo.ae().c().f();
    }

    @Override
    public void showVs() {
        xw glowImage = new xw(new TextureRegionDrawable(atlas.f("glow")));
        xw textImage = new xw(new TextureRegionDrawable(atlas.f("text")));

        prepareImages(glowImage, textImage);

        // The origin is moved to the image centre so the 12x scale-in of the text and the glow
        // pulse expand around the middle.
        glowImage.b(glowImage.H() / 2f, glowImage.u() / 2f);
        textImage.b(textImage.H() / 2f, textImage.u() / 2f);

        vsTable.a();
        ya vsGlowTable = new ya() {
            {
                e(glowImage);
            }
        };
        ya vsTextTable = new ya() {
            {
                e(textImage);
            }
        };
        vsTable.a(new Actor[]{vsGlowTable, vsTextTable}).e().w().r(-65f).v();
        vsTable.ae().c().f().v();

        // The VS text starts at 12x scale, dim and translucent, then snaps to white while it
        // shrinks back to normal size.
        textImage.a(wm.b(wm.b(.8f / 3), wm.g(12f, 12f), wm.a(new Color(.3f, .3f, .3f, .4f)), wm.a(wm.a(new Color(1, 1, 1, 1), .35f / 3), wm.c(1f, 1f, 1f / 3, vx.x))));
        glowImage.a(wm.b(wm.b(.6f), wm.a(1f / 3, vx.I), wm.b(2f / 3, vx.I)));
    }

    @Override
    public void setTheme(Color color) {
    }

    @Override
    public void animateHide(Callback onHidden, Callback onDone) {
        Log.logVerboseObject("Starting hide animation");

        FakeProgress fakeProgress = App.getManager(FakeProgress.class);

        blackImage.a(wm.b(wm.b(1f / 3), wm.a(0f, 1f / 3, vx.F)));
        backgroundImage.a(wm.b(wm.b(1f / 3), wm.a(0f, 1f / 3, vx.F)));

        // The loading target runs from 0.6 to 1.0 over the short action, and is set to 1.0 when it
        // finishes.
        progress.a(wm.b(new xo(.1f / 1.5f) {
            @Override
            protected void g() {
                fakeProgress.setTarget(1.0f);
            }

            @Override
            protected void c(float percentAnim) {
                fakeProgress.setTarget(.6f + percentAnim * .4f);
            }
        }, wm.a(0f, -progress.u(), 0.23333335f, vx.u), wm.c()));
        for (int i = 0; i < battlerActors.size; i++) {
            battlerActors.b(i).a(wm.b(wm.b(1f / 3), wm.a(0f, -500f, .3f, vx.u), wm.c()));
        }
        topTable.a(wm.b(wm.b(1f / 3), wm.a(0f, 600f, .4f, vx.u), wm.c()));
        monsterTable.a(wm.b(wm.b(1f / 3), wm.a(0f, 600f, .4f, vx.u), wm.c()));
        prTable.a(wm.b(wm.b(1f / 3), wm.a(0f, -prTable.u(), .4f, vx.u), wm.c()));
        vsTable.a(wm.b(wm.b(1f / 3), wm.b(.8f / 3, vx.u)));
        // onHidden runs 0.1 s after the bottom panel has slid out; onDone follows 1.8 s later, and
        // then the panel is removed.
        bottomTable.a(wm.b(wm.b(1f / 3), wm.a(0f, -600f, .4f, vx.u), wm.a(0f), wm.a(.1f, () -> onHidden.execute()), wm.a(1.8f, wm.b(wm.a(.1f, () -> onDone.execute()), wm.c()))));
    }

    @Override
    public void animateShow(Callback onShown, boolean hasMonster) {
        // Everything waits 1.4/3 s so the panels set transparent in buildContent stay hidden until
        // they slide in together with the sound.
        content.a(wm.b(wm.a(1.4f / 3, () -> {
            // onShown may be null, and runs one second after the top panel has settled.
            topTable.a(wm.b(wm.b(topTable.I(), topTable.J() + 600, .1f), wm.a(Color.WHITE), wm.b(topTable.I(), topTable.J(), .8f/3, vx.v), wm.a(1f, () -> {
                if (onShown != null) {
                    onShown.execute();
                }
            })));
            bottomTable.a(wm.b(wm.b(bottomTable.I(), bottomTable.J() - 600, .1f), wm.a(Color.WHITE), wm.b(bottomTable.I(), bottomTable.J(), .8f/3, vx.v)));
            monsterTable.a(wm.b(wm.b(monsterTable.I(), monsterTable.J() + 600, .1f), wm.a(Color.WHITE), wm.b(monsterTable.I(), monsterTable.J(), .8f/3, vx.v)));
            progress.a(wm.b(wm.b(progress.I(), progress.J() - 60, .1f), wm.a(1f), wm.b(progress.I(), progress.J(), .65f/1.5f, vx.v)));
            for (int i = 0; i < battlerActors.size; i++) {
                // Each monster starts 4/60 s after the one before it, then bobs up and down by 15
                // units without end.
                battlerActors.b(i).a(wm.b(wm.b(1.1f/3+4*i/60f), wm.f(.1f), wm.a(1f), wm.c(.9f, .9f, .35f/1.5f, vx.v), wm.a(wm.b(wm.a(0f, -15f, .875f/1.5f, vx.I), wm.a(0f, 15f, .875f/1.5f, vx.I)))));
            }
            prTable.a(wm.b(wm.b(prTable.I(), prTable.J() - prTable.u(), .1f), wm.b(1f / 3), wm.a(wm.b(prTable.I(), prTable.J(), .85f/1.5f, vx.v), wm.a(Color.WHITE, .85f/1.5f, vx.v))));
        })));
        App.getAudio().play(App.getAssetManager().getAsset(Sound.class, "audio/vs/show.ogg"));
    }

    @Override
    protected void buildContent(ya contentTable, ya fullTable) {
        atlas = App.getAssetManager().getAsset(uv.class, "versus.atlas");
        // The bottom area is at least 570 tall or half the scaled width, whichever is larger.
        float bottomHeight = Math.max(570, App.getScaledWidth(0) / 2.0f);
        float topHeight = App.getOs().getVerticalOffset(OS.VerticalOffsetType.DEFAULT);
        float prHeight = 40 + topHeight;
        fullTable.a(blackImage = new xw(Fonts.black), //add background
                new ya() {
                    {
                        e(backgroundGroup = new wj()).c().a();
                    }
                }, new ya() {
                    {
                        ae().c().f().v();
                        e(prTable = new ya()).d().g().e(90 + topHeight).v();
                    }
                }, new ya() {
                    {
                        e(topTable = new ya()).c().f().v();
                        e(bottomTable = new ya() {
                            {
                                e(playerTable = new ya()).c().u().f().v();
                            }
                        }).d().g().e(bottomHeight - prHeight).n(12f).o(12f).v();
                        final GameAssetManager assetManager = App.getAssetManager();
                        e(progress = LoadingBar.create(LoadingProgress.create(assetManager), new LoadingBar.Options().setLabelVisible(false).setBarVisible(true)));
                    }
                }, new ya() {
                    {
                        ae().c().f().v();
                        e(playerTeamTable = new ya()).d().g().m(prHeight - 15).v();
                    }
                }, new ya() {
                    {
                        ae().c().f().v();
                        e(vsTable = new ya()).e(bottomHeight);
                    }
                }, new ya() {
                    {
                        e(monsterTable = new ya()).c().f().v();
                        ae().d().g().e(bottomHeight);
                    }
                }).c().f().v();

        // The panels start transparent and are made visible by animateShow.
        topTable.a(Color.TRANSPARENT);
        bottomTable.a(Color.TRANSPARENT);
        monsterTable.a(Color.TRANSPARENT);
        prTable.a(Color.TRANSPARENT);
        progress.s().a = 0;
    }

    private ya buildItemRow(final Array<String> items) {
        return new ya() {
            {
                am().v(50f);
                // With no items an empty cell keeps the row at its 50-unit height.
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
     * hasItem moves the avatar down by another 11 units; opponents are drawn at 1.2x scale with a
     * smaller offset.
     */
    private Actor buildAvatar(ServerInventory inventory, boolean isOpponent, boolean hasItem) {
        Texture avatarMask = App.getAssetManager().getAsset("ui/common/profileAvatarMask.png");
        int avatarMaskWidth = Math.round(avatarMask.f());
        int avatarMaskHeight = Math.round(avatarMask.d());
        Rectangle avatarSourceRegion = CharacterBounds.getBounds(inventory, "head");
        InventoryImage.Options avatarOptions = new InventoryImage.Options(avatarSourceRegion, avatarMaskWidth, avatarMaskHeight);
        AvatarActor avatar = new AvatarActor(inventory, avatarMask, avatarOptions);

        if (isOpponent) {
            avatar.m(1.2f);
        }
        float offset = isOpponent ? -21 : -27;
        return WidgetUtils.wrapWithPaddingEach(avatar, 10, 11, hasItem ? offset - 11 : offset, 10);
    }

    private ya buildAffinityBadge(Affinity affinity) {
        return new AffinityWidget(affinity, false, false);
    }

    private ya createHeaderLabel() {
        return new ya() {
            {
                Label headerLabel = new Label(Strings.playerHeader.toUpperCase(), Style.createLabelStyle(62, Style.WHITE));
                headerLabel.setAlign(TextAlign.RIGHT);
                e(headerLabel).c().u();
            }
        };
    }

    private Color affinityColor(Affinity affinity) {
        Color out;
        // Each colour ends in D9, so every affinity tint has the same partial alpha.
        switch (affinity) {
            case MELODY:
                out = Formatter2.parseColor("FF2FBAD9");
                break;
            case HARMONY:
                out = Formatter2.parseColor("17C6EED9");
                break;
            case RHYTHM:
                out = Formatter2.parseColor("53E85DD9");
                break;
            case FLOW:
                out = Formatter2.parseColor("6C4FFFD9");
                break;
            case HYPE:
                out = Formatter2.parseColor("FF7A21D9");
                break;
            case VOLTAGE:
                out = Formatter2.parseColor("FFFF00D9");
                break;
            default:
                throw new UnsupportedOperationException("Unsupported affinity=" + affinity.getSymbol());
        }
        return out;
    }

    private ya buildTag(String value, boolean isVip, boolean hasItem) {
        return new ya() {
            {
                xz socialTag = new xz();

                socialTag.c(new xw(new TextureRegionDrawable(atlas.f(isVip ? "vipFrame" : "adminFrame"))));

                Label tagLabel = new Label(value, Style.createBoldLabelStyle(25, isVip ? Style.WHITE : Style.BLACK_ALT), NewFontRenderer.Fitting.FIT);
                tagLabel.setAlign(TextAlign.CENTER);
                socialTag.c(tagLabel);
                float width = isVip ? 85 : 57;
                e(socialTag).b(width, 19f).r(hasItem ? 89f : 75f);
            }
        };
    }

    private void prepareImages(xw... images) {
        for (xw image : images) {
            image.a(Scaling.none);
            image.s().a = 0;
        }
    }

    // Slides the opponent actors into a centered row
    private void layoutOpponents(boolean is1v1) {
        float center = is1v1 ? 0 : opponentGroup.H() / 2;
        // A single entry is only nudged 27 units left and is not recentred.
        if (opponentActors.size() == 1) {
            Actor actor = opponentActors.get(0);
            actor.a(wm.b(actor.I() - 27, actor.J(), .3f, vx.I));
        } else {
            float offset = (is1v1 ? 32 : 7) + 43f;
            // The row starts left of center by 75 units per entry in groups, or 32 + 43 per entry
            // in 1v1, where the center is 0.
            float startX = center - (opponentActors.size() * offset + 1);
            for (int i = 0; i < opponentActors.size(); i++) {
                Actor actor = opponentActors.get(i);
                actor.a(wm.b(startX, actor.J(), .3f, vx.I));
                // Entries are spaced by their width plus 16, with an extra 6 before the last one,
                // which in groups is the joined counter.
                startX += actor.H() + 16 + (i == opponentActors.size() - 2 ? 6 : 0);
            }
        }
    }

    static class SearchingTable extends ya {
        private Actor image;
        private Actor label;

        public SearchingTable(Actor image, String text) {
            this.image = image;
            e(new ya() {
                {
                    e(SearchingTable.this.image).m(5f).v();
                    e(SearchingTable.this.label = new Label(text, Style.createBoldLabelStyle(28, Style.BLACK_ALT)));
                }
            }).m(-40f);
            // The searching image's origin is set to its horizontal centre so its horizontal flip
            // in animateIn mirrors around the middle.
            this.image.c(this.image.H() / 2);
        }

        public void animateIn() {
            // The image flips horizontally and back over and over, while the label pulses its
            // alpha in step with it.
            image.a(wm.a(wm.b(wm.c(-1f, 1f, 0.73333335f, vx.t), wm.c(1f, 1f, 0.73333335f, vx.t))));
            label.a(wm.a(wm.b(wm.b(.5f, 0.36666667f, vx.u), wm.a(0.36666667f, vx.v))));
        }

        public void animateOut() {
            image.a(wm.a(wm.a(-250f, 0f, 0.53333336f, vx.v), wm.d(0.53333336f)));
            label.l();
            label.a(wm.d(0.26666668f));
        }
    }
}
