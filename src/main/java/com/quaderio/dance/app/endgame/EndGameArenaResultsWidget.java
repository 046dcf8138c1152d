/*
 * Builds and animates the arena end-of-game results view: a first participant row, a central
 * results panel and a second participant row, stacked in one table. getRoot builds everything once
 * and must run before onShown or onSuccess, because those methods animate the actors it stores in
 * fields. Each participant row appends exactly one entry to participantRows, scoreLabels and
 * scoreGroups, so index i in all three lists refers to the same participant. onShown slides the
 * rows in, counts the scores up, pulses the score groups, and then either brings in the winner
 * label or dims a losing row. onSuccess slides the content away and fades it out.
 */
package com.quaderio.dance.app.endgame;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.Actions;
import com.quaderio.AppContext;
import com.quaderio.ArenaParticipantsLayout;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.AtlasLoaders;
import com.quaderio.AvatarSlotBuilder;
import com.quaderio.Callback;
import com.quaderio.Preconditions;
import com.quaderio.CountUpActions;
import com.quaderio.Easing;
import com.quaderio.EndGameWidget;
import com.quaderio.GameContext;
import com.quaderio.ImageWidget;
import com.quaderio.Stack;
import com.quaderio.LayoutTable;
import com.quaderio.NumberText;
import com.quaderio.PopupTransition;
import com.quaderio.SoundLoader;
import com.quaderio.TextureLoader;
import com.quaderio.SkinAssets;
import com.quaderio.RemoteImage;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.app.endgame.layout.EndGamePVPData;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

/**
 * Game Results widget for results display after playing arena
 */
public class EndGameArenaResultsWidget implements EndGameWidget.Listener {
    private final GameContext context;
    private final EndGameArenaResultsData resultsData;
    private final EndGamePVPData pvpData;

    /**
     * Filled by addParticipantRow in row order, so entry i matches participantRows entry i and
     * scoreGroups entry i.
     */
    private final Array<Label> scoreLabels = new Array<Label>();
    /**
     * Each entry wraps the matching score label, so onShown can pulse the score without moving the
     * rest of the row.
     */
    private final Array<LayoutTable> scoreGroups = new Array<LayoutTable>();
    private LayoutTable content;
    private Stack resultsPanel;
    /**
     * Filled in build order: entry 0 is the row built with left=true and entry 1 the row built
     * with left=false. onShown relies on this order for its slide direction and delay.
     */
    private Array<LayoutTable> participantRows = new Array<LayoutTable>();
    /**
     * Set only while building a winner's row; it stays null if no participant is a winner. If two
     * winners are built, it ends up holding the later one.
     */
    private Label victoryLabel;
    private final Affinity affinity;
    /**
     * May be null; onShown calls it directly while looping over the rows, once for each winner,
     * without waiting for any animation to finish.
     */
    private final Callback listener;

    /**
     * Registers with the bundle the arena atlas, ten textures and one sound that the end-game
     * arena view uses, each under its asset path with a matching loader.
     */
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(TextureAtlasAsset.class, "arena.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(Texture.class, "arena.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/arena/ringGlow.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/arena/yellowGlow.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/arena/victoryText.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/arena/rectangle.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/rank.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/arrow.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/sparkle.png", new TextureLoader());
        bundle.add(Texture.class, "ui/rewards/vp_big.png", new TextureLoader());
        bundle.add(Texture.class, "ui/rewards/vp.png", new TextureLoader());
        bundle.add(Sound.class, "audio/endGame/arena/stomp.ogg", new SoundLoader.SoundParams());
    }

    /**
     * Context, data, PVP data and affinity must be non-null; the listener may be null, and when
     * set it is invoked when a winner row is animated in onShown.
     */
    public EndGameArenaResultsWidget(GameContext context, EndGameArenaResultsData data,
                                     EndGamePVPData pvpData, Affinity affinity,
                                     Callback listener) {
        this.context = Preconditions.notNull(context);
        this.resultsData = Preconditions.notNull(data);
        this.pvpData = Preconditions.notNull(pvpData);
        this.affinity = Preconditions.notNull(affinity);
        this.listener = listener;
    }

    /**
     * Builds the widget tree lazily on the first call; later calls return the same content actor
     * without rebuilding it.
     */
    public Actor getRoot() {
        if (content == null) {
            content = new LayoutTable() {
                {
                    defaults().expandX().fillX();
                    // Expanding empty cells at the top and bottom split the spare height between
                    // them, which keeps the fixed-height block centred vertically.
                    addEmpty().expand().fill().row();
                    addEmpty().height(49).row();
                    // The row must be added here, between the spacers, because its position in the
                    // table is its position on screen and its index in the parallel lists.
                    addParticipantRow(this, true, pvpData.participants.b(0));
                    addEmpty().height(61).row();
                    addResultsPanel(this);
                    addEmpty().height(112).row();
                    addParticipantRow(this, false, pvpData.participants.b(1));
                    addEmpty().expand().fill().row();
                }
            };
            // resultsPanel is assigned inside addResultsPanel while the initializer above runs, so
            // it is non-null at this point.
            resultsPanel.R();
        }
        return content;
    }

    @Override
    public void onSuccess() {
        // Requires getRoot to have run first, since content is null until then. The move and the
        // fade each use 0.8/3, about 0.27 s, with the same easing as the victory label fade.
        content.a(Actions.sequence(Actions.moveTo(content.I(),
                content.J() - AppContext.getScaledWidth(0),
                0.8f / 3.0f, Easing.IN), Actions.alpha(0)));
        if (victoryLabel != null && victoryLabel.M())
            victoryLabel.a(Actions.fadeOut(0.8f / 3.0f, Easing.IN));
    }

    @Override
    public void onShown() {
        // The panel waits 0.4/3, about 0.13 s, then has its vertical scale set to 0 and alpha set
        // to 1, then grows to full height over 0.15 s. It therefore appears to unfold from a flat
        // line.
        resultsPanel.a(Actions.sequence(Actions.delay(0.4f / 3.0f),
                Actions.setScale(1.0f, 0.0f), Actions.alpha(1.0f),
                Actions.scaleTo(1.0f, 1.0f, 0.15f, Easing.OUT)));

        for (int i = 0; i < participantRows.size; i++) {
            // Row 0 gets +700 and row 1 gets -700, so the two rows start on opposite sides of
            // their laid-out x.
            int rowX = i == 0? 700: -700;
            // Integer i*1 is divided by 10f, so row 0 gets 0 s and row 1 gets 0.1 s, and every
            // later step of the second row is offset by that amount.
            float delay = i* 1/10f;
            // The row jumps to its offset x over 0.5/6, about 0.08 s, waits one frame (1/60 s),
            // then fades in while easing back to its laid-out position over 1.4/3, about 0.47 s.
            participantRows.b(i).a(Actions.sequence(Actions.moveToLinear(participantRows.b(i).I()+rowX,
                            participantRows.b(i).J(), 0.5f/6f),
                    Actions.delay(1/60f),
                    Actions.parallel(Actions.alpha(1.0f),
                            Actions.moveTo(participantRows.b(i).I(),
                            participantRows.b(i).J(), 1.4f/3.0f,Easing.OUT))));

            final int finalI = i;
            // The count-up starts once the slide-in has finished: about 0.47 s for row 0 and 0.57
            // s for row 1. finalI captures the loop index so the lambda can use it.
            scoreLabels.b(i).a(Actions.runAfter(1.4f/3 + delay, ()-> {
                Label label = scoreLabels.b(finalI);
                // Only positive scores count up. A negative score already shows Strings.NO_SCORE,
                // and a zero score keeps the "0" it was built with.
                if(pvpData.participants.b(finalI).score >0) {
                    label.a(CountUpActions.countUp(label, 2.0f / 3.0f, pvpData.participants.b(finalI).score));
                }
            }));

            // The pulse starts at 3.2/3 s plus the row delay (about 1.07 s or 1.17 s). The group
            // scales to 1.2 over about 0.08 s, then settles back to 1.0 over about 0.13 s.
            scoreGroups.b(i).a(Actions.sequence(Actions.delay(3.2f / 3f + delay),
                    Actions.run(() -> {
                        scoreGroups.b(finalI).aO();
                        scoreGroups.b(finalI).b(scoreGroups.b(finalI).H()/2f,
                                scoreGroups.b(finalI).u()/2f);
                    }),
                    Actions.scaleTo(1.2f,1.2f,0.5f/6f,Easing.OUT),
                    Actions.scaleTo(1.0f,1.0f,0.4f/3f,Easing.IN)));

            // This branch uses victoryLabel, which addParticipantRow creates for winning
            // participants. The label first shifts 20 below its y for the row delay plus about
            // 1.57 s, then fades in while easing back over 7/12 s.
            if(pvpData.participants.b(i).winner){
                victoryLabel.a(Actions.sequence(Actions.moveToLinear(victoryLabel.I(),
                        victoryLabel.J()-20.0f, delay + 1.5666667f),
                        Actions.alpha(0.6f/3.0f), Actions.parallel(Actions.fadeIn(7.0f/12.0f),
                        Actions.moveTo(victoryLabel.I(), victoryLabel.J(), 7.0f/12.0f,Easing.OUT))));
                if (listener != null) {
                    listener.invoke();
                }
            }else{
                // A losing row waits its delay plus 1.5 s, then fades to 60% alpha over 1/3 s, so
                // it looks dimmed next to the winner's row.
                participantRows.b(i).a(Actions.sequence(
                        Actions.delay(delay+4.5f/3.0f),
                        Actions.alphaTo(0.6f, 1/3f, Easing.IN))
                );
            }
        }
    }

    /**
     * Adds a 115-unit circular avatar slot, built from the participant's inventory with the
     * layered circle slot image and its mask, as one cell of the given row.
     */
    private void addAvatar(LayoutTable root, EndGamePVPData.PVPParticipant participant) {
        root.add(new AvatarSlotBuilder(context)
                .setInventory(participant.inventory)
                .setSize(115)
                .setLayerPath("ui/common/circleSlotLayered.png")
                .setMaskPath("ui/common/circleSlotLayeredMask.png")
                .build()
                .getRoot());
    }

    /**
     * Builds one participant's row: an avatar plus a column holding an optional winner label, the
     * name, the score and the VP/rank line. With left=true the avatar comes first; otherwise it
     * comes last, so the two rows mirror each other. The row is added to root and recorded in the
     * parallel lists.
     */
    private void addParticipantRow(final LayoutTable root, boolean left, final EndGamePVPData.PVPParticipant participant) {
        final LayoutTable group = new LayoutTable() {
            {
                if (left) {
                    addAvatar(this, participant);
                }

                // spacing is 8 for the left row and 16 for the right one, and it is the value
                // passed to every align call in the column.
                int spacing = left ? 8 : 16;

                add(new LayoutTable() {
                    {
                        addEmpty().height(30).row();
                        if (participant.winner) {
                            // Uses a 62-point highlight-coloured style with a negative top pad of
                            // -70, which draws the label above the 30-unit spacer and the name.
                            // The label starts invisible, and onShown fades it in.
                            add(victoryLabel = new Label(Strings.WINNER.toUpperCase(), Style.createLabelStyle(49 + 13, Style.highlightColor)))
                                    .height(5).padTop(-70).expandX().align(spacing).row();
                            victoryLabel.s().a = 0f;
                        }

                        boolean isLocal = participant.isLocalPlayer();
                        // The local player is shown under Strings.LOCAL_PLAYER instead of their
                        // own name, in a 34-point bold style.
                        add(new Label((isLocal ? Strings.LOCAL_PLAYER : participant.name).toUpperCase(), Style.createBoldLabelStyle(21 + 13, Style.textColor))).expandX().align(spacing).row();

                        final Label score = new Label("0", Style.createCapsLabelStyle(49 + 13, Style.textColor, true),
                                left ? TextAlign.LEFT : TextAlign.RIGHT, NewFontRenderer.Fitting.FIT);
                        // A negative score is the case that replaces the initial "0" with
                        // Strings.NO_SCORE; onShown likewise skips the count-up for it.
                        if(participant.score<0){
                            score.setText(Strings.NO_SCORE);
                        }
                        LayoutTable scoreGroup = new LayoutTable() {
                            {
                                add(score).expandX().fillX().align(spacing);
                                b(true);
                            }
                        };

                        add(scoreGroup).expandX().align(spacing).padTop(-5).row();
                        LayoutTable vpRow = new LayoutTable() {
                            {
                                defaults().space(10f);
                                add(new ImageWidget(SkinAssets.loadDrawable("ui/rewards/vp.png"), Scaling.fill)).size(20, 30).padRight(1);
                                add(new Label(NumberText.format(participant.getVp()), Style.LABEL_25));
                                // The delta label is added only for a non-zero VP change,
                                // formatted with highlight and red colours passed to formatDelta.
                                int delta = participant.getDeltaVp();
                                if(delta != 0) {
                                    Label deltaLabel = new Label(NumberText.formatDelta(delta, Style.highlightColor, Style.RED), Style.LABEL_25);
                                    add(deltaLabel);
                                }
                                // The separator, rank icon, rank number and rank-change label
                                // appear only for ranked participants.
                                if(participant.isRanked()) {
                                    add(new Label("|", Style.LABEL_25));
                                    add(new ImageWidget(SkinAssets.loadDrawable("ui/endgame/rank.png"), Scaling.fit)).squareSize(25).padTop(-3);
                                    String rankText = NumberText.format(participant.getRank());
                                    Label rankLabel = new Label(rankText, Style.LABEL_25);
                                    add(rankLabel);
                                    int rankDelta = participant.getRankChange();
                                    if(rankDelta != 0) {
                                        // The sign of the rank change is flipped before
                                        // formatting, so a change of 3 is shown as formatDelta(-3)
                                        // and a change of -2 as formatDelta(2).
                                        Label deltaLabel = new Label(NumberText.formatDelta(-rankDelta, Style.highlightColor, Style.RED), Style.LABEL_25);
                                        add(deltaLabel);
                                    }
                                }
                            }
                        };
                        add(vpRow).height(30).padTop(3).expandX().align(spacing);

                        // The score group and score label are appended at the same point for every
                        // row, which keeps their indices aligned with participantRows.
                        scoreGroups.a(scoreGroup);
                        scoreLabels.a(score);
                    }
                }).padLeft(10).padTop(12).expandX().align(spacing);
                if (!left) {
                    addAvatar(this, participant);
                }

                s().a = 0f;
                aO();
                b(!left ? H() : 0, u() / 2f);
            }
        };
        // The row is appended to participantRows only after it has been added to root, so list
        // order matches table order.
        root.add(group).pad(0, 50, 0, 65).row();
        participantRows.a(group);
    }

    /**
     * Builds the central stacked panel from three layers: the remote image at resultsData.url, a
     * tinted rectangle frame, and then the stage title, the local player's VP change and a details
     * link. The panel is stored in resultsPanel and added full-screen wide and 313 high.
     */
    private void addResultsPanel(LayoutTable root) {
        root.add(resultsPanel = new Stack() {
            {
                // The remote image fills the panel with Scaling.fill; wrapping it lets it sit as a
                // layer in the stack.
                RemoteImage t = new RemoteImage(resultsData.url, false);
                t.a(Scaling.fill);
                add(WidgetUtils.wrapActor(t));
                add(new LayoutTable() {
                    {
                        ImageWidget rectangle = new ImageWidget(SkinAssets.loadDrawable("ui/endgame/arena/rectangle.png"));
                        rectangle.a(Style.emphasisColor);
                        add(rectangle).expand().fill().pad(-2, -5, -1, -5);
                    }
                });
                add(new LayoutTable() {
                    {
                        // Stage 8 or above shows Strings.LATE_STAGE; a lower stage such as 5 shows
                        // Strings.stageTitle(5). The title is upper-cased and drawn at 84 points,
                        // fitted into a width of 500.
                        String stageName = (resultsData.isLateStage() ? Strings.LATE_STAGE : Strings.stageTitle(resultsData.startingStage)).toUpperCase();
                        add(new Label(stageName, Style.createLabelStyle(21 + 21 + 21 + 21, Style.emphasisColor), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).expandY().fillY().width(500).row();
                        add(new LayoutTable() {
                            {
                                add(new ImageWidget(SkinAssets.loadDrawable("ui/rewards/vp_big.png"))).squareSize(55).spaceRight(10).padBottom(4);
                                // Shows the local participant's VP change with a sign, in a
                                // 39-point bold style, next to the large VP icon.
                                add(new Label(NumberText.formatSigned((long) pvpData.getLocalParticipant().getDeltaVp()), Style.createBoldLabelStyle(13 + 13 + 13, Style.textColor)))
                                        .row();
                            }
                        }).padBottom(16).row();
                        Label whatTextLabel = new Label(Strings.SHOW_DETAILS, Style.createBoldLabelStyle(13 + 15, Style.userColor));
                        add(whatTextLabel).expandY().center().padBottom(42).row();
                        // Tapping the details label pushes a popup listing all participants, built
                        // from the current app context and this widget's affinity, with a popup
                        // transition.
                        whatTextLabel.a((Actor.a) () -> AppContext.getStageManager().push(null, new Popup(new ArenaParticipantsLayout(AppContext.current(), pvpData.participants, affinity)), new PopupTransition()).apply());
                    }
                });

                b(true);
                aO();
                b(H() / 2f, u() / 2f);
            }
        }).expandX().fillX().size(AppContext.getLayoutWidth(ScreenType.FULL_SCREEN), 313).padTop(18).row();
        resultsPanel.s().a = 0f;
    }

    /**
     * Serializable description of the arena run shown in the panel: the image URL, reward, tier,
     * starting stage and short-animation flag.
     */
    public static class EndGameArenaResultsData implements Serializable {
        public String url;
        public Reward reward;
        public int tier;
        public int startingStage;
        public boolean shortAnimation;

        /**
         * Any starting stage from 8 upward counts as late; 7 does not.
         */
        public boolean isLateStage() {
            return startingStage >= 8;
        }

        public boolean hasShortAnimation() {
            return shortAnimation;
        }
    }
}
