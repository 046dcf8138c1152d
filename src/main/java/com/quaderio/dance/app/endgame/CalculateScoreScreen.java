/*
 * Builds and runs the end-of-song results screen for one finished game. initContent builds three
 * tables: a background, a main column (music link row, title, challenge or rewards panels, song
 * purchase row, status bar) and rootActor. It also sets hasSongLinks, scoreContainer,
 * songInfoTable and buttonRow, which later methods read. onActivate animates the title. For a win
 * it submits the result to the game server API and runs post-game hooks before showContinueButton
 * adds a next or retry button; other results get that button directly or after a delay.
 * Music-provider events from the app event bus re-arm the link button and show toasts until
 * dispose unregisters them.
 */
package com.quaderio.dance.app.endgame;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.drawable.GradientDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.App;
import com.quaderio.Actions;
import com.quaderio.AnimatedSpendButton;
import com.quaderio.ClickHandler;
import com.quaderio.ContractingRippleWidget;
import com.quaderio.CurrencyPurchaseFlow;
import com.quaderio.CurrencyUtils;
import com.badlogic.gdx.Gdx;
import com.quaderio.GameContext;
import com.quaderio.GameServerApi;
import com.quaderio.Image;
import com.quaderio.Fonts;
import com.quaderio.ImageToast;
import com.quaderio.InstantEvent;
import com.quaderio.Interpolation;
import com.quaderio.InteractionHooks;
import com.quaderio.LeaderboardCallbacks;
import com.quaderio.MathUtil;
import com.quaderio.PopupReadiness;
import com.quaderio.PostGameHook;
import com.quaderio.Preconditions;
import com.quaderio.ChallengeResultsTable;
import com.quaderio.ChallengeTracker;
import com.quaderio.RewardsGroup;
import com.quaderio.ScreenLayer;
import com.quaderio.ScreenManager;
import com.quaderio.ScreenTransition;
import com.quaderio.SkinAssets;
import com.quaderio.SlideInTransition;
import com.quaderio.SlideTransition;
import com.quaderio.FadeInTransition;
import com.quaderio.ReverseSlideInTransition;
import com.quaderio.ServiceRegistry;
import com.quaderio.SongRatingsAssets;
import com.quaderio.SoundLoader;
import com.quaderio.Stamina;
import com.quaderio.StackTable;
import com.quaderio.StarProgressTracker;
import com.quaderio.Table;
import com.quaderio.TextureLoader;
import com.quaderio.Scheduler;
import com.quaderio.TrackingManager;
import com.quaderio.TutorialLauncher;
import com.quaderio.BaseScreen;
import com.quaderio.GcController;
import com.quaderio.Task;
import com.quaderio.PurchaseResultCallback;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.currency.Currency;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.app.config.SongLink;
import com.quaderio.dance.app.endgame.layout.EndGamePVPData;
import com.quaderio.dance.app.song.library.SongLibraryTrack;
import com.quaderio.dance.game.play.context.Appearance;
import com.quaderio.dance.game.play.context.GameResult;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.platform.OS;
import com.quaderio.platform.music.MusicServiceOS;
import com.quaderio.platform.music.MusicServiceProvider;
import com.quaderio.player.items.Price;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.toast.Toast;
import com.quaderio.toast.ToastContainer;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.util.Direction;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.interactions.Interaction;
import com.quaderio.vw.popups.PopupDisplaySystem;
import com.quaderio.world.content.api.WorldContentUpdateRequest;

import java.util.List;

/**
 * The game context, its App and the result type are fixed at construction; every widget is created
 * later in initContent, so the layout-reading methods expect initContent to have run.
 */
@GcController.GcPermit
@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Transient
@ScreenAnnotations.Stackable
@ScreenAnnotations.Cacheable
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.Hoverable
@ScreenAnnotations.LayerBounds
public class CalculateScoreScreen extends StageScreen {
    private Button retryButton;
    /**
     * Assigned only in the winning path's leaderboard callback, after post-game hooks finish; the
     * next button hands it to resultCallback, so it is still null for any other result.
     */
    private GameResult result;

    /**
     * Static so the shared assets can be gathered without an instance; queueAssets merges this
     * bundle and adds per-song textures. Both share icon variants for the current platform are
     * queued, plus the assets that the challenge, rewards and ratings widgets register for
     * themselves.
     */
    public static AssetBundle buildAssetBundle() {
        AssetBundle assetBundle = new AssetBundle();
        assetBundle.add(Sound.class, "audio/endGame/click.ogg", new SoundLoader.SoundParams());
        assetBundle.add(Sound.class, "audio/endGame/cheer.ogg", new SoundLoader.SoundParams());
        assetBundle.add(A.mainmenu.a());
        assetBundle.add(A.ui.a());
        assetBundle.add(Texture.class, getShareIconPath(true), new TextureLoader());
        assetBundle.add(Texture.class, getShareIconPath(false), new TextureLoader());
        ChallengeResultsTable.registerAssets(assetBundle);
        RewardsGroup.registerAssets(assetBundle);
        SongRatingsAssets.registerAssets(assetBundle);
        return assetBundle;
    }

    /**
     * Compares the reported application type with iOS to choose between the iOS-specific and
     * generic share icon; up picks the "Up" file and false the "Down" file, giving four possible
     * paths.
     */
    private static String getShareIconPath(boolean up) {
        if (up) {
            return Gdx.b.getType() == Application.ApplicationType.iOS ? "ui/social/iosShareUp.png" : "ui/social/shareUp.png";
        }

        return Gdx.b.getType() == Application.ApplicationType.iOS ? "ui/social/iosShareDown.png" : "ui/social/shareDown.png";
    }

    final GameContext context;

    /**
     * The App taken from the context; every event bus, audio, asset, route and screen-manager call
     * in this class goes through it.
     */
    private final App screenContext;
    /**
     * Drives most branching here: WIN enables the song header, music link, purchase row and cheer;
     * FORFEIT forces the red title; anything other than WIN gets rewards and, with a play mode, a
     * retry button.
     */
    private final GameResult.Type resultType;
    /**
     * When true and the result is not WIN, onActivate waits 3 seconds before showContinueButton,
     * and the next button closes the screen even after a win.
     */
    private boolean isDelayed;
    /**
     * Computed at the start of initContent: true only when linksDisabled is false and the match
     * has a challenge set with at least one challenge. It gates the challenge table, the title
     * choice, isSongLocked and isSongShareAvailable.
     */
    private boolean hasSongLinks;
    private boolean linksDisabled;
    /**
     * Set in initContent only for a non-win with a positive lives reward; onActivate then plays
     * this group in and shows the continue button when it finishes.
     */
    private RewardsGroup lastLivesGrant;

    /**
     * Starts as the utility bar from createUtilityBar; showContinueButton and the league branch in
     * onActivate work on it after the result is known.
     */
    private Table buttonRow;
    private Table songInfoTable;
    private Table scoreContainer;
    private ChallengeResultsTable songProgress;
    private Label statusLabel;
    private Button musicLinkButton;
    /**
     * Optional; when set, the next button passes it the result and does not close the screen
     * itself.
     */
    private Task.Consumer1<GameResult> resultCallback;
    private Button nextButton;
    private TextButton getSongButton;
    /**
     * Third table handed to contentTable, assigned inside its own initializer. The swipe and back
     * handlers check its O() result before closing, and showContinueButton updates it when the
     * button appears.
     */
    Actor rootActor;

    /**
     * Exists only when the appearance track is not owned; otherwise it stays null.
     */
    private AnimatedSpendButton purchaseButton;

    /**
     * Passing null restores the next button's own closing behaviour.
     */
    public void setResultCallback(Task.Consumer1<GameResult> callback) {
        resultCallback = callback;
    }

    /**
     * Only stores references; no widget exists until initContent runs.
     */
    public CalculateScoreScreen(GameContext gameContext, GameResult.Type type) {
        context = Preconditions.c(gameContext);
        screenContext = Preconditions.c(gameContext.getApp());
        resultType = Preconditions.c(type);
    }

    /**
     * The appearance texture is queued under the appearance name because initContent later reads
     * it back with that same key as album art. Both provider icons are queued since
     * getMusicProviderIconPath may return either.
     */
    @Override
    public void queueAssets(AssetBundle assets) {
        assets.addAll(buildAssetBundle());
        assets.add(Texture.class, context.getAppearance().getName(), new TextureLoader());
        assets.add(Texture.class, "ui/beatRadio/appleMusic.png", new TextureLoader());
        assets.add(Texture.class, "ui/endgame/links/spotify.png", new TextureLoader());
    }

    /**
     * Back presses are ignored while rootActor.O() is false. Otherwise default back handling runs
     * first, then dismissGetSongScreen logs the exit and closes this screen and the game screen.
     */
    @Override
    public void handleBack() {
        if (!rootActor.O()) {
            return;
        }

        super.handleBack();
        dismissGetSongScreen();
    }

    /**
     * Posts a DismissEvent so listeners of EndGameScreen learn that this screen left.
     */
    @Override
    public void onDeactivate() {
        super.onDeactivate();
        screenContext.getEventBus().post(new EndGameScreen.DismissEvent());
    }

    /**
     * Subscribes to music events, runs the title animation, then takes one of four paths that each
     * end in showContinueButton, either directly or after a callback, delay or animation.
     */
    @Override
    public void onActivate() {
        super.onActivate();
        // All three subscriptions use this screen as owner so dispose can remove them with one
        // unregister call. Removed events go to onMusicLinkFailed, selected events to
        // onMusicLinkError and pause requests to onMusicLinkDone.
        screenContext.getEventBus().subscribe(this, MusicServiceOS.ProviderRemovedEvent.class, this::onMusicLinkFailed);

        screenContext.getEventBus().subscribe(this, MusicServiceOS.ProviderSelectedEvent.class, this::onMusicLinkError);

        screenContext.getEventBus().subscribe(this, MusicServiceOS.PauseRequestEvent.class, this::onMusicLinkDone);

        // In a tutorial match, content stays untouchable until showContinueButton re-enables it
        // and starts the tutorial on the next button.
        if (context.getMatch().isTutorial()) {
            contentTable.a(Touchable.disabled);
        }

        TrackingManager.track("end_game,get_song-1");

        // songProgress exists only when hasSongLinks was true in initContent; the argument 0.7f /
        // 3 is about 0.233.
        if (songProgress != null) {
            songProgress.updateAnimation(0.7f / 3);
        }

        // The null check covers activation before initContent has built the title.
        if (scoreContainer != null) {
            screenContext.getAudio().playSound(screenContext.getAssetManager().getAsset(Sound.class, "audio/endGame/click.ogg"));
            scoreContainer.R();
            scoreContainer.b(true);
            scoreContainer.b(scoreContainer.H() / 2.0f, scoreContainer.u() / 2.0f);

            // Sixteen steps, each given the container's I() and J() values plus a random offset
            // between -5 and 5 and a duration of 1/30 s, about 0.53 s in all. The offsets are
            // drawn once, here, when the chain is built, not while it plays.
            final Actions.Sequence shakeChain = new Actions.Sequence();
            for (int i = 0; i < 8 * 2; i++) {
                shakeChain.a(Actions.b(scoreContainer.I() + MathUtil.random(-5, 5), scoreContainer.J() + MathUtil.random(-5, 5), 1.0f / 30));
            }

            // A seventeenth step with no offset, so the chain finishes at the values read before
            // shaking.
            shakeChain.a(Actions.b(scoreContainer.I(), scoreContainer.J(), 1.0f / 30));

            // shakeChain is the last nested element, after steps whose time arguments are 1/30, 1,
            // 1/12, 0.7/3 and 1/12 seconds.
            scoreContainer.a(Actions.a(
                    Actions.c(5, 5, 1.0f / 30),
                    Actions.a(1.0f),
                    Actions.b(1.0f / 12),
                    Actions.c(1, 1, 0.7f / 3, Interpolation.m),
                    Actions.c(1.5f, 1.5f, 1.0f / 12, Interpolation.n),
                    Actions.a(
                            Actions.c(1, 1, 1.0f / 12, Interpolation.m),
                            shakeChain)
            ));
        }

        // Only a win plays the cheer and submits the result. The first callback handles the
        // "onDisconnected" case with a popup whose action closes this screen; the second receives
        // the GameResult.
        if (resultType == GameResult.Type.WIN) {
            screenContext.getAudio().playSound(screenContext.getAssetManager().getAsset(Sound.class, "audio/endGame/cheer.ogg"));
            context.getAnalytics().submitResult(
                    context,
                    resultType,
                    new GameServerApi.Callback() {
                        @Override
                        public void run() {
                            log.verbose("onDisconnected");
                            PopupReadiness.show(Strings.Bc, () -> closeAlbumArtAndContinue(null, true));
                        }
                    },
                    LeaderboardCallbacks.a(rootTable, (GameResult gameResult) -> {
                        // The GameResult is handled only after the post-game hook's world content
                        // request completes. The isDisposed check stops work on a screen disposed
                        // while that response was pending.
                        runPostGameHooks(() -> {
                            if (isDisposed()) {
                                return;
                            }

                            TrackingManager.track("end_game,get_song-2");

                            // Kept so the next button can forward it to resultCallback.
                            result = gameResult;

                            final GdxMap resultMap = gameResult.getExtras();
                            // An arena PVP loss in a LIVES-priced game posts a balance change from
                            // the current balance to balance plus reward; with 3 lives and a
                            // reward of 2 the event carries 5 and 3. initContent posts the same
                            // event only for non-wins, so a screen posts it at most once.
                            if (resultMap.a("arena") && resultMap.a("pvp")) {
                                if (!isLocalPlayerWinner(resultMap) && context.getAppearance().getCurrencyType() == Currency.CurrencyType.LIVES) {
                                    int lives = computeLivesReward();
                                    if (lives > 0) {
                                        int livesLevel = screenContext.getCurrency().getBalance(Currency.CurrencyType.LIVES);
                                        screenContext.getEventBus().post(new Currency.CurrencyLevelChanged(Currency.CurrencyType.LIVES, livesLevel + lives, livesLevel));
                                    }
                                }
                            }

                            if (resultMap.a("arena")) {
                                // Any arena result also queues a PauseTeamChangeScreen on the
                                // BEFORE_DEFAULT layer.
                                screenContext.getStageManager().addScreen(null, ScreenLayer.BEFORE_DEFAULT, new PauseTeamChangeScreen(), new InstantEvent()).runSequence();
                            }

                            // A league screen is shown only when leagues are enabled remotely and
                            // the "leagues" map has an "award" entry or a "league" entry whose
                            // "expires_in" countdown is still running. In that case
                            // showContinueButton waits for the task passed to that screen.
                            GdxMap leagueData = resultMap.g("leagues");
                            if (leagueData != null && RemoteConfig.LEAGUES_ENABLED.getBoolean() && (leagueData.g("award") != null || (leagueData.g("league") != null && TimeUtils.Countdown.fromMap(leagueData.g("league"), "expires_in").isRunning()))) {

                                buttonRow.a();

                                // The route result is cast to BaseScreen and pushed with a fade;
                                // the task given to the route is its only way back to
                                // showContinueButton.
                                screenContext.getStageManager().pushScreenWithTransition(null, (BaseScreen) screenContext.getRoutes().call("screens.league.award", screenContext, resultMap.g("leagues"), (Task) () -> {
                                    showContinueButton();
                                }), new FadeInTransition()).runSequence();


                            } else {
                                showContinueButton();
                            }
                        });
                    })
            );
        } else if (isDelayed) {
            // Only reached for a non-win, so the 3 second delay never applies to a winning result.
            Scheduler.schedule(() -> showContinueButton(), 3.0f);
        } else if (lastLivesGrant != null) {
            // Rewards play in over 0.7f / 1.5f, about 0.467 s, before the continue button is
            // added.
            lastLivesGrant.playIn(0.7f / 1.5f, () -> showContinueButton());
        } else {
            showContinueButton();
        }
    }

    /**
     * Removes the three event bus subscriptions that onActivate registered with this screen as
     * owner.
     */
    @Override
    public void dispose() {
        screenContext.getEventBus().unregister(this);
    }

    private int tickCount = 0;

    /**
     * hasSongLinks must be computed first, because the title, the challenge table and isSongLocked
     * all read it later in this method.
     */
    @Override
    public void initContent() {
        final boolean win = resultType == GameResult.Type.WIN;
        // Each step of the chain is null-checked, so a match without a challenge set or challenge
        // list just yields false.
        hasSongLinks = !linksDisabled && context.getMatch().getChallengeSet() != null && context.getMatch().getChallengeSet().getChallenges() != null && context.getMatch().getChallengeSet().getChallenges().size() > 0;

        final Appearance appearance = context.getAppearance();
        contentTable.a(new Table() {
            {
                // A win with an attack palette gets a gradient background built from the first
                // palette entry; a share-eligible result without one gets a tinted layer instead,
                // and other results get neither.
                if (hasAlbumArtGradient()) {
                    final Array<Array<Color>> gradient = appearance.getAttackPalette();
                    final Array<Color> gradientFragment = gradient.b(0);

                    GradientDrawable gradientDrawable = new GradientDrawable(SkinAssets.atlas.d("white"), gradientFragment.b(0),
                            gradientFragment.b(1), gradientFragment.b(2),
                            gradientFragment.b(3));

                    e(new Image(gradientDrawable)).c().f();
                    a(gradientDrawable);

                    if (gradient.size > 1) {
                        final float duration = appearance.getDuration();
                        final Actions.Sequence chain = new Actions.Sequence();
                        // (i + 1) % gradient.size pairs the last entry with the first, so three
                        // entries give 0→1, 1→2 and 2→0 and the cycle closes. Each pair uses
                        // appearance.getDuration() as its time argument, and the loop runs only
                        // with more than one entry because one entry would pair with itself.
                        for (int i = 0; i < gradient.size; ++i) {
                            chain.a(gradientDrawable.a(duration, Interpolation.s, gradient.b(i), gradient.b((i + 1) % gradient.size)));
                        }
                        a(Actions.a(chain));
                    }
                } else if (isSongShareAvailable()) {
                    Color primaryColor = context.getSong().getAffinity().getColor();
                    // The affinity color keeps its RGB with alpha fixed at 0.85.
                    e(new Image(Fonts.tint(Fonts.white, new Color(primaryColor.r, primaryColor.g, primaryColor.b, 0.85f)))).c().f();
                }

                // Swipe down to dismiss
                a(Touchable.enabled);
                // rootActor belongs to the third table, so it can still be null if a swipe arrives
                // before that initializer has run. A permitted swipe closes the screen with an
                // upward slide, which closeAlbumArtAndContinue also hands to the album art screen.
                b(ClickHandler.swipe(Direction.DOWN, () -> {
                    if (rootActor == null) {
                        return;
                    }
                    if (rootActor.O()) {
                        closeAlbumArtAndContinue(new SlideInTransition(Direction.UP), true);
                    }
                }));
            }
        }, new Table() {
            {
                // The row is always added, even when buildMusicLinkRow returns it empty.
                e(buildMusicLinkRow()).e(55).v();

                e(new Table() {
                    {
                        e(new Table() {
                            {
                                // Song name, artist and album art appear only after a win; the art
                                // texture is the one queueAssets loaded under the appearance name.
                                if (win) {
                                    am().d().b();

                                    Song song = context.getSong();

                                    e(new Label(song.getName().toUpperCase(), Style.createLabelStyle(28, Style.WHITE), NewFontRenderer.Fitting.FIT)).c().b().a().v();

                                    Label artist = new Label(context.getSong().getArtist(), Style.createBoldLabelStyle(25, Style.WHITE));
                                    artist.setFitting(NewFontRenderer.Fitting.FIT);
                                    e(artist).r(-1).v();

                                    final Texture artTexture = (Texture) context.getAsset(appearance.getName());
                                    final Image artImage = new Image(artTexture);
                                    artImage.a(Scaling.fill);

                                    e(new Table() {
                                        {
                                            e(artImage).v(265);
                                        }
                                    }).d().b().r(23.0f).v();
                                }
                            }
                        }).d().f().m(38).v();

                        //Score Container
                        e(scoreContainer = buildResultTitle()).d().g().v();
                        scoreContainer.s().a = 0;

                        e(new Table() {
                            {
                                // The challenge results table appears only when the match has
                                // challenges.
                                if (hasSongLinks) {
                                    final ChallengeTracker tracker = context.get(ChallengeTracker.class);
                                    songProgress = new ChallengeResultsTable(context, context.getMatch().getChallengeSet(), tracker, resultType);
                                    e(songProgress).d().g().r(6).v();
                                }

                                // Non-wins always show a rewards group; the lives balance event is
                                // posted only when the appearance is priced in LIVES, but
                                // lastLivesGrant is set for any positive reward.
                                if (!win) {
                                    final RewardsGroup rewards = new RewardsGroup(context, false, true);
                                    e(rewards).d().g().r(10).v();

                                    final int lives = computeLivesReward();
                                    if (lives > 0) {
                                        lastLivesGrant = rewards;
                                        if (context.getAppearance().getCurrencyType() == Currency.CurrencyType.LIVES) {
                                            int livesLevel = screenContext.getCurrency().getBalance(Currency.CurrencyType.LIVES);
                                            screenContext.getEventBus().post(new Currency.CurrencyLevelChanged(Currency.CurrencyType.LIVES, livesLevel + lives, livesLevel));
                                        }
                                    }
                                }
                                ae().c().f().v();
                            }
                        }).d().b().k(1050 / 3).i(450 / 3).r(5).v();
                    }
                }).c().f().v();

                if (win) {
                    // Built only for a win: a purchase row when the appearance has a track, and a
                    // get-song button when the song has at least one link.
                    e(songInfoTable = new Table() {
                        {
                            final SongLibraryTrack track = appearance.getTrack();

                            if (track != null) {
                                e(buildPurchaseRow(track)).i(Value.b(0.81875f)).d().b().m(44).v();
                            }

                            if (context.getSong().getLinks() != null && context.getSong().getLinks().size() > 0) {
                                e(buildGetSongButton()).m(65).v();
                            }
                        }
                    }).d().f().v();
                    songInfoTable.a(false); // Shown again by showContinueButton
                }

                // Holds the spinner and status label until the result is known.
                e(buttonRow = createUtilityBar()).d().g().e(Style.Buttons.DEFAULT_SIZE);
            }
        }, new Table() {
            {
                rootActor = this;
            }
        }).c().f();
    }

    /**
     * Fires on a pause request and re-arms the music link button.
     */
    private void onMusicLinkDone(MusicServiceOS.PauseRequestEvent e) {
        resetMusicLinkButton();
    }

    /**
     * Shows the provider's icon with a fixed message; getMusicProviderIconPath throws for
     * providers other than Apple Music and Spotify.
     */
    private void onMusicLinkError(MusicServiceOS.ProviderSelectedEvent e) {
        showToast(new ImageToast(getMusicProviderIconPath(e.getProviderType()), Strings.cOY));
        resetMusicLinkButton();
    }

    /**
     * Unlike onMusicLinkError, the message is built from the provider's id.
     */
    private void onMusicLinkFailed(MusicServiceOS.ProviderRemovedEvent e) {
        showToast(new ImageToast(getMusicProviderIconPath(e.getProviderType()), Strings.i(Strings.f(e.getProviderType().getId()))));
        resetMusicLinkButton();
    }

    /**
     * Wraps the toast in a popup and queues it on layer 50000 with a 0.2 s slide from below. A
     * skippable popup has the event returned by peekPendingEvent finished before the sequence
     * runs.
     */
    private void showToast(Toast toast) {
        final PopupDisplaySystem.PopupProvider popup = PopupDisplaySystem.createPopup(
                new ToastContainer(toast),
                ScreenLayer.ABOVE_CONTENT,
                new ReverseSlideInTransition(Direction.DOWN, SlideTransition.SLIDE_STYLE, 0.2f),
                toast.getId(),
                true,
                false);

        final ScreenManager screenManager = screenContext.getStageManager();

        screenManager.addScreen(null, new ScreenLayer(50000), popup.getScreen(), popup.getTransition());
        if (popup.isSkippable()) {
            screenManager.peekPendingEvent().finish();
        }
        screenManager.runSequence();
    }

    /**
     * Closes the album art screen, the game screen and this screen in that order. A given
     * transition is handed to the album art screen and to this screen, and its reverse is used for
     * popping the game screen; without one a ContractingRippleWidget is used. Every caller here
     * passes override true, so the album art close condition always holds for them.
     */
    private void closeAlbumArtAndContinue(ScreenTransition newContent, boolean override) {
        AlbumArtScreen albumArtScreen = screenContext.getStageManager().findScreenOfType(AlbumArtScreen.class);
        if (albumArtScreen != null && newContent != null) {
            albumArtScreen.setFrame(newContent);
        }
        if (override || resultType != GameResult.Type.WIN || isSongLocked() || newContent != null) {
            if (albumArtScreen != null) {
                albumArtScreen.close();
            }
        }
        if (context.getScreen() != null) {
            screenContext.getStageManager().popScreen(context.getScreen(), newContent != null ? newContent.reverse() : new ContractingRippleWidget()).runSequence();
        }
        if (newContent != null) {
            setFrame(newContent);
        }

        close();
    }

    private Table buildMusicLinkRow() {
        // A linked provider wins; otherwise Apple Music is used only if the OS reports it as
        // available, and with neither no link is built.
        MusicServiceProvider mpLinked = screenContext.getOs().getMusic().getProvider();
        MusicServiceProvider.MusicProviderType providerType = null;
        String providerTypeString = null;
        if (mpLinked != null) {
            providerType = mpLinked.getProviderType();
            providerTypeString = providerType.getId();
        } else if (screenContext.getOs().getMusic().hasProvider(MusicServiceProvider.MusicProviderType.APPLE_MUSIC)) {
            providerType = MusicServiceProvider.MusicProviderType.APPLE_MUSIC;
            providerTypeString = providerType.getId();
        }

        // The button needs a win, a provider and a playlist id for that provider's id in the
        // song's playlist map.
        if (resultType == GameResult.Type.WIN //not available on loss
                && providerTypeString != null
                && context.getSong().getPlaylistIds().containsKey(providerTypeString)) {
            // build the link object.
            final String providerId = providerTypeString;

            musicLinkButton = new Button() {
                {
                    e(new Table() {
                        {
                            // The icon is Spotify's only when the linked provider is Spotify;
                            // every other case, including an unlinked Apple Music, uses the Apple
                            // Music icon.
                            String mpIconPath = CalculateScoreScreen.this.getMusicProviderIconPath(mpLinked != null && mpLinked.getProviderType() == MusicServiceProvider.MusicProviderType.SPOTIFY?
                                    MusicServiceProvider.MusicProviderType.SPOTIFY:
                                    MusicServiceProvider.MusicProviderType.APPLE_MUSIC);
                            e(new Image(SkinAssets.loadDrawable(mpIconPath))).v(39).r(-1).n(-2);

                            Label link = new Label(Strings.RC, Style.createLabelStyle(28, hasAlbumArtGradient() ? Style.s : Style.WHITE));
                            link.setWrap(true);

                            e(link).n(12);
                        }
                    });

                    // The click calls f(true) on the button before posting the playlist request;
                    // resetMusicLinkButton calls f(false) when any of the three music events
                    // arrives.
                    a((Actor.a) () -> {
                        musicLinkButton.f(true);
                        screenContext.getEventBus().post(new MusicServiceOS.ProviderSongEvent((String) context.getSong().getPlaylistIds().b(providerId), null));
                    });
                }

                @Override
                protected void a(ButtonState state) {
                    switch (state) {
                        case DOWN:
                        case DISABLED:
                            s().a = 0.2f;
                            break;
                        default:
                            s().a = 1.0f;
                    }
                }
            };
        }

        // The wrapper is returned even without a button, so initContent always has a row to add.
        return new Table() {
            {
                if (musicLinkButton != null) {
                    e(musicLinkButton).c().b().a();
                }
            }
        };
    }

    /**
     * Shown while the result is pending: a spinner plus a status label.
     */
    private Table createUtilityBar() {
        return new Table() {
            {
                am().e().a();
                e(Spinner.create(Spinner.SpinnerType.DEFAULT)).a(0, 0, 34, 8);

                // Text is white over the gradient or when no tinted share background exists, and
                // black only over the affinity-tinted background.
                final Color color = hasAlbumArtGradient() || !isSongShareAvailable() ? Style.WHITE : Style.BLACK;

                String statusText = Strings.uG;
                if (context.getMatch().getAlternateSong() != null) {
                    // With an alternate song the label gets a two-colored "1/2" counter appended.
                    statusText = Strings.arE + " {#ffc936|1}{#a6a6a6|/2}";
                }
                e(statusLabel = new Label(statusText, Style.createBoldLabelStyle(34, color))).m(31);
            }
        };
    }

    /**
     * A get-song button always sits in the stack; when the track is not owned it gets a(false) and
     * a purchase button is added.
     */
    private Actor buildPurchaseRow(SongLibraryTrack track) {
        return new StackTable() {
            {
                getSongButton = new TextButton(Strings.aWw, Style.Buttons.VariantButtons.createVariant(Style.Buttons.Variant.OUTLINE));
                getSongButton.e(A.ui.MUSIC_NOTE.a(new Color(Style.WHITE, 0.3f)));
                getSongButton.f(true);
                e(getSongButton);

                if (!track.isOwned()) {
                    getSongButton.a(false);

                    Price trackPrice = track.getCost();
                    TextButton.TextButtonStyle buttonStyle = Style.Buttons.VariantButtons.createVariantStyle(Style.Buttons.Variant.TERTIARY, false);
                    purchaseButton = new AnimatedSpendButton(new SpendButton.SpendButtonConfig(trackPrice, Strings.cXs)
                            .withStyle(buttonStyle));
                    e(purchaseButton);
                    purchaseButton.a((Actor.a) () -> {
                        // Input stays off for the whole purchase until onDone or one of the route
                        // callbacks re-enables it.
                        disableInput();

                        Task onDone = () -> {
                            Spinner.dismiss();
                            purchaseButton.f(false);
                            enableInput();
                        };

                        // animateSpend receives the purchase route call as its spend action and
                        // onDone as its other task. The route callback has two outcomes, both run
                        // through the purchase button's a(Runnable).
                        purchaseButton.animateSpend(null, () -> screenContext.getRoutes().call(
                                "song.library.purchase",
                                screenContext,
                                track,
                                new PurchaseResultCallback<Object>() {
                                    @Override
                                    public void run() {
                                        // The no-argument outcome runs onDone and then posts a
                                        // dialog event.
                                        purchaseButton.a((Runnable) () -> Task.Functions.run(() -> {
                                            onDone.execute();
                                            screenContext.getEventBus().post(new AppUtils.DialogEvent(Strings.bkt, Strings.aHL));
                                        }));
                                    }

                                    @Override
                                    public void run(Object result) {
                                        // The result outcome calls a(false) on the purchase button
                                        // and a(true) on the get-song button.
                                        purchaseButton.a((Runnable) () -> Task.Functions.run(() -> {
                                            Spinner.dismiss();
                                            purchaseButton.a(false);
                                            getSongButton.a(true);
                                            enableInput();
                                        }));
                                    }
                                }), onDone, true);
                    });
                }
            }
        };
    }

    /**
     * The click goes straight to openGetSongScreen.
     */
    private TextButton buildGetSongButton() {
        return new TextButton(Strings.cJe, Style.Buttons.createUnderlinedButton(Style.Buttons.createPlainTextButton(), 2)) {{
            a((Actor.a) CalculateScoreScreen.this::openGetSongScreen);
        }};
    }

    /**
     * Branches are checked in order and the first match wins: forfeit, star mode with stars, no
     * stamina, locked song, challenges present, then the default. With stamina 0 and a score of
     * 1.0, isLowScore is true and the title matches the forfeit text in red.
     */
    private Table buildResultTitle() {
        return new Table() {
            {
                String resultTitle = Strings.aWx;
                Color textColor = Style.WHITE;

                if (resultType == GameResult.Type.FORFEIT) {
                    resultTitle = Strings.cPa;
                    textColor = Style.RED;
                } else if (context.isStarMode() && context.get(StarProgressTracker.class).getTotalStars() > 0) {
                    resultTitle = Strings.aWx;
                } else if (context.get(Stamina.class).getStamina() <= 0) {
                    resultTitle = isLowScore() ? Strings.cPa : Strings.bHs;
                    textColor = Style.RED;
                } else if (isSongLocked()) {
                    resultTitle = Strings.wy;
                    textColor = Style.RED;
                } else if (hasSongLinks) {
                    resultTitle = Strings.wu;
                } else {
                    resultTitle = Strings.aWx;
                }

                final Label label = new Label(resultTitle.toUpperCase(), Style.createLabelStyle(62, textColor));
                label.setFitting(NewFontRenderer.Fitting.FIT);
                label.setAlign(TextAlign.CENTER);
                e(label).e(52).d().g().v();
            }
        };
    }


    /**
     * Runs onComplete once on each path. With a zone id it waits for the world content update
     * request and runs onComplete whenever sendWithCallback invokes its callback, whatever the
     * response.
     */
    private void runPostGameHooks(Task onComplete) {
        final PostGameHook hook = context.getPostGameHook();
        if (hook != null) {
            final String zoneId = hook.a();
            log.verboseFormat("executePostGameHooks zoneId=%s", zoneId);
            if (zoneId != null) {
                screenContext.getApiClient().sendWithCallback(new WorldContentUpdateRequest(zoneId, true), (request, response) -> {
                    onComplete.execute();
                });
            } else {
                onComplete.execute();
            }
        } else {
            onComplete.execute();
        }
    }

    /**
     * Both this and isSongShareAvailable are false when the match has no challenges; with
     * challenges, exactly one of them is true.
     */
    private boolean isSongLocked() {
        return hasSongLinks && !context.get(ChallengeTracker.class).allSuccessful();
    }

    /**
     * Clamps the appearance cost in its currency through CurrencyUtils.clampToCapacity; without an
     * appearance it uses a cost of 1 in LIVES.
     */
    private int computeLivesReward() {
        return CurrencyUtils.clampToCapacity(context.getAppearance() != null ? context.getAppearance().getCost() : 1, context.getAppearance() != null ? context.getAppearance().getCurrencyType() : Currency.CurrencyType.LIVES);
    }

    /**
     * Determine if the player won a PVP game according to the result response
     */
    private boolean isLocalPlayerWinner(GdxMap resultMap) {
        // Returns false when the participant lookup yields no local player, or when the one it
        // yields has winner false.
        EndGamePVPData pvpData = EndGamePVPData.fromMap(resultMap.g("pvp"));
        EndGamePVPData.PVPParticipant localParticipant = pvpData.participants.l()
                .c(EndGamePVPData.PVPParticipant::isLocalPlayer)
                .b();
        return localParticipant != null && localParticipant.winner;
    }


    /**
     * A score of exactly 1.0 counts as low; it drives the stamina title and the value
     * showContinueButton passes to rootActor.
     */
    private boolean isLowScore() {
        return context.getCamera().getScore() <= 1.0f;
    }

    /**
     * Exactly one link opens its URL directly; any other count pushes GetSongScreen with the full
     * list and an upward slide.
     */
    final void openGetSongScreen() {
        TrackingManager.track("end_game,get_song_button");

        final List<SongLink> links = context.getSong().getLinks();
        if (links.size() == 1) {
            screenContext.getOs().openUrl(context.getSong().getLinks().get(0).getLocation());
        } else {
            screenContext.getStageManager().pushScreenWithTransition(this, new GetSongScreen(links), new SlideInTransition(Direction.UP)).runSequence();
        }
    }

    /**
     * Back handling uses this path too, so every dismissal closes the album art screen and the
     * game screen as well as this one.
     */
    final void dismissGetSongScreen() {
        EndGameScreen.logExit("getSongScreen");
        closeAlbumArtAndContinue(null, true);
    }

    /**
     * Only Apple Music and Spotify have icons; any other type throws with its id in the message.
     */
    private String getMusicProviderIconPath(MusicServiceProvider.MusicProviderType providerType) {
        switch (providerType) {
            case APPLE_MUSIC:
                return "ui/beatRadio/appleMusic.png";
            case SPOTIFY:
                return "ui/endgame/links/spotify.png";
            default:
                throw new UnsupportedOperationException("Unknown MusicProviderType type=" + providerType.getId());
        }
    }

    /**
     * Null-safe because the button exists only on eligible wins.
     */
    private void resetMusicLinkButton() {
        if (musicLinkButton != null) {
            musicLinkButton.f(false);
        }
    }

    /**
     * First checks that the appearance cost can be spent; a denial runs onCancel. After approval,
     * a missing server API also runs onCancel, and the loading screen is built before energy is
     * decremented so it is ready to push.
     */
    private void retryPurchaseFlow(final Task onCancel, final Task onSpend, final Task onComplete) {
        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(context.getAppearance().getCurrencyType(), context.getAppearance().getCost()) {
            @Override
            public void onDenied() {
                Log.logVerboseObject("Currency purchase cancel " + "cannot afford");
                Task.Functions.run(onCancel);
            }

            @Override
            public void onApproved() {
                final GameServerApi api = context.getAnalytics();
                if (api != null) {
                    Log.logVerboseObject("Begin retry");

                    final BaseScreen versusScreen = (BaseScreen) screenContext.getRoutes().call("screen.loading.song", screenContext, context.getSong());

                    // Of the three decrementEnergy tasks, the spend task adds the loading screen
                    // above the default layer once idle. After the next idle point it runs
                    // onSpend, posts IntroSkipEvent and closes the game screen.
                    api.decrementEnergy(context.getPlayMode(), () -> {
                        Log.logVerboseObject("onCancel");
                        Task.Functions.run(onCancel);
                    }, (Task) () -> {
                        Log.logVerboseObject("onSpend");
                        screenContext.getStageManager().waitForIdle()
                                .addScreen(null, ScreenLayer.ABOVE_DEFAULT, versusScreen, new FadeInTransition())
                                .waitForIdle()
                                .postRunnable(() -> {
                                    Log.logVerboseObject("Versus pushed, closing everything else");
                                    Task.Functions.run(onSpend);
                                    screenContext.getEventBus().post(new DanceGameScreen.IntroSkipEvent());
                                    context.getScreen().close();
                                })
                                .runSequence();
                    }, response -> {
                        Log.logVerboseObject("onComplete");
                        final Interaction current = Preconditions.c(context.getApp().findManager(ServiceRegistry.class).get(Interaction.class));
                        final ObjectMap map = response.map;
                        screenContext.getStageManager().waitForIdle().postRunnable(() -> {
                            InteractionHooks.dispatch(null, current, map);
                            Task.Functions.run(onComplete);
                        }).runSequence();
                    });
                } else {
                    Log.logVerboseObject("Cannot retry");
                    Task.Functions.run(onCancel);
                }
            }
        });

    }

    /**
     * A non-win with a play mode gets retry; a win, or a result without a play mode, gets next.
     */
    private void showContinueButton() {
        buttonRow.a();

        buttonRow.e(new Table() {
            {
                am().c().f();
                if (resultType != GameResult.Type.WIN && context.getPlayMode() != null) {
                    e(retryButton = new TextButton(Strings.bmZ, Style.Buttons.createGrayButton(false)));
                    retryButton.a((Actor.a) () -> {
                        CalculateScoreScreen.this.log.verbose("Retrying");
                        // A successful spend closes this screen and the game screen so the loading
                        // screen is left on top.
                        retryPurchaseFlow(() -> {
                            Log.logVerboseObject("onRetry cancel");
                        }, () -> {
                            closeAlbumArtAndContinue(null, true);
                        }, () -> {
                            Log.logVerboseObject("onRetry complete");
                        });
                    });
                } else {
                    e(nextButton = new TextButton(Strings.cmg, Style.Buttons.createGrayButton(false)));
                    nextButton.a((Actor.a) () -> {
                        TrackingManager.track("end_game,get_song,next");
                        // With a callback set, it receives the result and the screen stays open.
                        // Without one, the screen closes only when delayed, not a win, or locked,
                        // so an unlocked win with no callback just records the tap.
                        Task.Functions.accept(resultCallback, result);
                        if (resultCallback == null && (isDelayed || resultType != GameResult.Type.WIN || isSongLocked())) {
                            closeAlbumArtAndContinue(null, true);
                        }
                    });
                }
            }
        }).d().g().e(Style.Buttons.DEFAULT_SIZE + screenContext.getOs().a(OS.VerticalOffsetType.DEFAULT));

        // Tutorial matches re-enable the content disabled in onActivate and start the tutorial on
        // the next button.
        if (context.getMatch().isTutorial()) {
            contentTable.a(Touchable.enabled);
            TutorialLauncher.showTutorial(nextButton, this, rootTable, contentTable);
        }
        // Passes false only for a win whose score is at most 1.0.
        rootActor.a(resultType != GameResult.Type.WIN || !isLowScore());
        if (songInfoTable != null) {
            songInfoTable.a(true);
        }
    }

    /**
     * Covers the whole rootTable, so no other control can be used while a purchase is in flight.
     */
    private void disableInput() {
        rootTable.setTouchable(Touchable.disabled);
    }

    private void enableInput() {
        rootTable.setTouchable(Touchable.enabled);
    }

    /**
     * Requires challenges and all of them successful; it picks the tinted background and the
     * status label color.
     */
    private boolean isSongShareAvailable() {
        return hasSongLinks && context.get(ChallengeTracker.class).allSuccessful();
    }

    /**
     * Only a win with a non-empty attack palette qualifies; it decides the gradient background and
     * the white text choices.
     */
    private boolean hasAlbumArtGradient() {
        Array<Array<Color>> gradient = context.getAppearance().getAttackPalette();
        return resultType == GameResult.Type.WIN && gradient != null && gradient.size > 0;
    }
}
