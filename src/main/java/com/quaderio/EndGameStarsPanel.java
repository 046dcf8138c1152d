/*
 * Builds and animates an end-game result panel with three star slots, the final score, an optional
 * name row and a stats button. The constructor takes the star count from the "Score" entry of the
 * stars list. getActor() builds the actor tree once and fills filledStars, emptyStars and the
 * group fields. onShown() and onSuccess() then act on those fields, so getActor() must run first.
 * onShown() plays a riser sound and schedules every group's entry; as each filled star lands it
 * plays a sound and passes that star's index to the listener from setStarListener().
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.audio.Audio;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.app.endgame.EndGameStatsScreen;
import com.quaderio.debug.Log;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;

public class EndGameStarsPanel implements EndGameWidget.Listener {
    /**
     * createStar() adds to these lists in slot order, so filledStars index i is always star slot
     * i, because only the first currentStars slots get a filled star.
     */
    private final Array<Actor> filledStars = new Array<>(), emptyStars = new Array<>();
    private final boolean showStats, showName, showTitle;
    private final GdxMap<String, Object> statsMap;
    private final String playerName;
    private final long score;
    private final float delay;
    private final PlayStats statsContext;
    private Label nameLabel, prefixLabel;
    private LayoutTable detailsGroup;
    private LayoutTable actor, scoreGroup, starsGroup;
    private Label scoreLabel;
    private final Song.SongDifficulty difficulty;
    /**
     * Stays 0 when the constructor gets a null stars list or no entry passes the "Score" check.
     */
    private int currentStars;
    /**
     * onShown() calls this for each filled star without a null check, so it must be set before the
     * animation reaches the first filled star.
     */
    private Task.Consumer1<Integer> starListener;

    /**
     * Registers every texture and sound that getActor() and onShown() read, including the riser,
     * rise and gold star sounds played by name from the asset manager.
     */
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/endgame/star.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/starFull.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/starFullBlue.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/xpIcon.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/whiteDividerFull.png", new TextureLoader());

        bundle.add(Sound.class, "game/audio/win/xp.ogg", new SoundLoader.SoundParams());
        bundle.add(Sound.class, "game/audio/win/rise.ogg", new SoundLoader.SoundParams());
        bundle.add(Sound.class, "audio/endGame/goldStar.ogg", new SoundLoader.SoundParams());
        bundle.add(Sound.class, "audio/endGame/riser.ogg", new SoundLoader.SoundParams());
    }

    public EndGameStarsPanel(long score, Array<GdxMap<String, Object>> stars, GdxMap<String, Object> stats, Song.SongDifficulty difficulty, boolean showStats, PlayStats statsContext, float delay, boolean showName, boolean showTitle, String playerName) {
        this.score = score;
        this.statsMap = stats;
        this.difficulty = difficulty;
        this.showStats = showStats;
        this.statsContext = statsContext;
        this.delay = delay;
        this.showName = showName;
        this.showTitle = showTitle;
        this.playerName = playerName;

        // Only the first entry that passes the "name" and "Score" check is read; the break skips
        // the rest.
        if (stars != null) {
            for (GdxMap<String, Object> desc : stars) {
                if (desc.a("name") && desc.i("name").equals("Score")) {
                    currentStars = desc.e("current_stars");
                    break;
                }
            }
        }
    }

    /**
     * Built lazily and cached, so repeated calls return the same tree and never add stars to the
     * lists twice.
     */
    public LayoutTable getActor() {
        if (actor == null) {
            actor = new LayoutTable() {
                {
                    s().a = 0;
                    a(Touchable.disabled);

                    a(new Actor[]{new LayoutTable() {
                        {
                            e(starsGroup = new LayoutTable() {
                                {
                                    // Initialize stars group
                                    Widget stars = new Widget();

                                    // Create stars
                                    for (int y = 0; y < 3; y++) {
                                        // Every slot gets an empty star first, and a filled one is
                                        // added after it only when earned; with currentStars 2,
                                        // slots 0 and 1 get both images and slot 2 only the empty
                                        // one.
                                        stars.c(createStar("ui/endgame/star.png", y, false));
                                        if (currentStars >= y + 1) {
                                            // The filled image is the blue variant when stats are
                                            // shown and the gold one otherwise.
                                            stars.c(createStar(showStats ? "ui/endgame/starFullBlue.png" : "ui/endgame/starFull.png", y, true));
                                        }
                                    }

                                    for (Actor star : filledStars) {
                                        star.R();
                                    }

                                    // Show stars on screen
                                    e(stars).d().g().e(89).m(6).v();

                                    e(scoreGroup = new LayoutTable() {
                                        {
                                            // Create score group
                                            scoreLabel = new Label(DisplayFormatter.formatNumber(score), Style.createLabelStyle(109, Style.BLACK), NewFontRenderer.Fitting.FIT);
                                            // The label starts with the formatted final score, and
                                            // onShown() later replaces it with a count up from 0.
                                            scoreLabel.setAlign(TextAlign.LEFT);
                                            scoreLabel.setParsing(true);
                                            e(scoreLabel).b().r(2).v();
                                            b(true);
                                            aO();
                                            b(H() / 2, u() / 2);
                                            Log.logI("Score origin is (%f, %f)", x(), y());
                                            Log.logI("Score size is (%f, %f)", H(), u());
                                        }
                                    }).d().t().e(326 / 4).v();

                                    // Initialize details group
                                    e(detailsGroup = new LayoutTable() {
                                        {
                                            e(new LayoutTable() {
                                                {
                                                    // With showName false neither name label is created,
                                                    // so showTitle has no effect.
                                                    if (showName) {
                                                        LabelStyle nameStyle = Style.createBoldLabelStyle(28, Style.BLACK);
                                                        e(prefixLabel = new Label(Strings.NAME_PREFIX + ": ", nameStyle));
                                                        e(nameLabel = new Label(playerName, nameStyle));

                                                        // The title takes the name's place and the prefix
                                                        // becomes an empty string, so only the title text is
                                                        // shown.
                                                        if (showTitle) {
                                                            nameLabel.setText(Strings.TITLE_TEXT);
                                                            prefixLabel.setText("");
                                                        }
                                                    }
                                                    // Create and add stats button to stats group
                                                    Actor statsButton = new TextButton(Strings.STATS_BUTTON, createButtonStyle());
                                                    // Each tap pushes a new EndGameStatsScreen built
                                                    // from the same statsContext, difficulty and
                                                    // statsMap passed to the constructor.
                                                    statsButton.a((Actor.a) () -> App.getStageManager().push(null, new EndGameStatsScreen(statsContext, difficulty, statsMap), new ResumeTransition()).start());
                                                    // The 10 is passed only when a name row sits before
                                                    // the button.
                                                    e(statsButton).n(showName ? 10 : 0);
                                                }
                                            }).d().t().r(7).v();
                                        }
                                    }).d().g().v();
                                    ae().c().f();
                                }
                            }).d().g().n(80).o(80);
                        }
                    }}).d().g().m(3);
                }
            };
        }

        return actor;
    }

    /**
     * Uses actor without a check, so getActor() must have run first.
     */
    @Override
    public void onSuccess() {
        actor.l();
        actor.a(Actions.d(0.2f));
    }

    public void setStarListener(Task.Consumer1<Integer> starListener) {
        this.starListener = starListener;
    }

    /**
     * The first argument of the outer action is built from the actor's own I() and J() plus 200,
     * with a 4/60 s duration; all other scheduling happens inside the final Runnable.
     */
    @Override
    public void onShown() {
        actor.a(Actions.b(Actions.b(actor.I(), actor.J() + 200, 4 / 60f), Actions.a(1), Actions.b(actor.I(), actor.J(), 10 / 60f, Interpolation.v), Actions.a(new Runnable() {
            @Override
            public void run() {
                //Riser sound
                App.getManager(Audio.class).playSound(App.getAssetManager().get(Sound.class, "audio/endGame/riser.ogg"));
                if (actor == null) {
                    throw new NullPointerException("You must call getActor() before calling show()");
                }

                // LabelAnimations.animateLabelRange counts the text from 0 up to score over 40/60
                // s, about 0.67 s, and finishes on the exact formatted score.
                scoreLabel.a(Actions.b(Actions.b(delay), LabelAnimations.animateLabelRange(scoreLabel, 40 / 60f, 0, score)));

                // Every group's entry is built from the same delay value, so a single constructor
                // argument shifts the whole sequence.
                starsGroup.a(Actions.a(delay, Actions.a(1, 5 / 60f)));

                if (detailsGroup != null) {
                    // Details get delay + 72/60, that is delay + 1.2 s, placing them after the
                    // stars and the score count.
                    detailsGroup.a(Actions.a(delay + 72 / 60f, Actions.a(1, 0.33f)));
                }

                if (scoreGroup != null) {
                    Log.logI("Animated origin is (%f, %f)", scoreGroup.x(), scoreGroup.y());
                    Log.logI("Animated size is (%f, %f)", scoreGroup.H(), scoreGroup.u());
                    // The rise sound plays inside the same sequence as the two scale steps, to 1.5
                    // and back to 1 at 40/60 s each.
                    scoreGroup.a(Actions.b(Actions.b(delay),
                            Actions.a(new Runnable() {
                                @Override
                                public void run() {
                                    App.getManager(Audio.class).playSound(App.getAssetManager().get(Sound.class, "game/audio/win/rise.ogg"));
                                }
                            }),

                            Actions.c(1.5f, 1.5f, 40 / 60f, Interpolation.F),
                            Actions.c(1f, 1f, 40 / 60f, Interpolation.d)));
                }

                // Filled star i starts after delay plus 27/60 + i*20/60 s: 0.45 s, about 0.78 s
                // and about 1.12 s for slots 0, 1 and 2.
                for (int i = 0; i < filledStars.size; i++) {
                    final Actor star = filledStars.b(i);
                    float starOriginX = star.H() / 2f;
                    // starOriginX is three quarters of H() for the first star, a quarter for the
                    // third and half for the middle one; the second value is a quarter of u().
                    if (i == 0) {
                        starOriginX = 3 * (star.H() / 4f);
                    } else if (i == 2) {
                        starOriginX = star.H() / 4f;
                    }
                    star.b(starOriginX, star.u() / 4f);
                    // i changes each pass, so a final copy is captured for the Runnable below.
                    final int starIndex = i;
                    star.a(Actions.b(Actions.b(delay),
                            Actions.b(27 / 60f + i * (20 / 60f)),
                            Actions.a(0.5f),
                            Actions.g(6, 6),
                            Actions.a(Actions.a(1, 17.0f / 60),
                                    Actions.a(new Runnable() {
                                        @Override
                                        public void run() {
                                            App.getManager(Audio.class).playSound(App.getAssetManager().get(Sound.class, "audio/endGame/goldStar.ogg"));
                                        }
                                    }),
                                    Actions.a(20.0f / 60, new Runnable() {
                                        @Override
                                        public void run() {
                                            // Passes the slot index 0, 1 or 2, which matches the
                                            // star slot because filledStars is in slot order.
                                            starListener.accept(starIndex);
                                        }
                                    }),
                                    Actions.c(1f, 1f, 17.0f / 60, Interpolation.m))));
                }

                // Empty stars all share one timing built from delay and 10/60 s, so they enter
                // together before any filled star.
                for (int i = 0; i < emptyStars.size; i++) {
                    final Actor star = emptyStars.b(i);
                    star.a(Actions.b(Actions.b(delay), Actions.a(1, 10 / 60f)));
                }

                // Set only after all actions above are scheduled; getActor() passes
                // Touchable.disabled until then.
                actor.a(Touchable.childrenOnly);
            }
        })));
    }

    /**
     * y is the slot index 0 to 2, and filled decides which list the star joins.
     */
    private Actor createStar(String starRegion, int y, boolean filled) {
        ImageWidget star = new ImageWidget(SkinAssets.loadDrawable(starRegion), Scaling.none);
        star.a(Touchable.disabled);
        // y * 90 - 10 gives -10, 80 and 170 for the three slots, so the empty and filled images of
        // a slot get the same value.
        star.i(y * 90 - 10);
        star.j(-5);

        // Fade in on show
        star.s().a = 0;

        // Add star to list of stars
        if (filled) {
            // These lists feed onShown(), so a star made here but not added to the tree would
            // still be animated.
            filledStars.a(star);
        } else {
            emptyStars.a(star);
        }

        return star;
    }

    /**
     * All three backgrounds are SkinAssets.transparent, so only the text shows: size 28, blue,
     * BLACK_ALT while pressed, in its own case.
     */
    private TextButton.TextButtonStyle createButtonStyle() {
        final TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(SkinAssets.transparent, SkinAssets.transparent, SkinAssets.transparent);
        style.font = new Font(SkinAssets.Fonts.smallFont.font, 28);
        style.forceAllCaps = false;
        style.fontColor = Style.BLUE;
        style.downFontColor = Style.BLACK_ALT;
        return style;
    }
}
