/*
 * Builds a full-screen PVP result popup for one participant over a dark background with zero
 * padding. buildMain stacks three blocks. The first holds the avatar, the name and a three-row
 * stat table. The second is a panel tinted with the affinity colour, showing the team total for
 * that affinity and a cell per team monster. The third is the button row. loadAssets queues what
 * the avatar slot, affinity icons and monster cells need, and the preview and side panels stay
 * empty.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.app.endgame.layout.EndGamePVPData;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.messaging.MessagesScreen;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.saveprogress.SaveProgressManager;
import com.quaderio.util.Direction;

public class PvpResultScreen extends PopupBase.ContentPopupBase {
    private EndGamePVPData.PVPParticipant participant;
    /**
     * The affinity selects the panel tint, the icon and the stat symbol read from the team and
     * from each member.
     */
    private Affinity affinity;
    private App services;

    public PvpResultScreen(App app, EndGamePVPData.PVPParticipant participant, Affinity affinity) {
        super(new PopupBase.PopupStyle() {
            @Override
            public float[] getPadding() {
                return new float[]{0, 0, 0, 0};
            }

            @Override
            public Drawable getBackground() {
                return SkinAssets.withPadding(SkinAssets.black, 0, 0, 0, 0.85f);
            }

            @Override
            public void decorate(LayoutTable layoutTable) {

            }
        });
        this.participant = Preconditions.c(participant);
        this.affinity = affinity;
        this.services = Preconditions.c(app);
    }

    @Override
    public void loadAssets(final AssetBundle bundle) {
        AvatarSlot.preloadAssets(bundle);
        AffinityIcons.loadAssets(bundle);
        MonsterCell.loadAssets(bundle);
        // The layered circle texture matches the layer path given to AvatarSlotBuilder in
        // buildMain.
        bundle.add(Texture.class, "ui/common/circleSlotLayered.png", new TextureLoader());
    }

    @Override
    public Actor buildMain(final Skin skin) {
        return new LayoutTable() {{
            am().d().t().B(565);
            e(new LayoutTable() {{
                am().d().t().n(95);
                e(new AvatarSlotBuilder(services)
                        .setInventory(participant.inventory)
                        .setSize(84)
                        .setLayerPath("ui/common/circleSlotLayered.png")
                        .setMaskPath("ui/common/circleSlotLayeredMask.png")
                        .build().getRoot()).n(89).v();
                e(new Label(participant.name.toUpperCase(), Style.createBoldLabelStyle(25, Style.WHITE))).r(11).v();

                // Divider
                e(new ImageWidget(SkinAssets.white)).b(72, 2).r(16).v();
                e(new LayoutTable() {{
                    // labels and values are parallel arrays of length three, covering score,
                    // difficulty and combo, and the loop below pairs them by index.
                    String[] labels = new String[]{Strings.bry, Strings.Kw, Strings.Aa};
                    // A failed run shows Strings.cqp for both score and combo; otherwise combo
                    // reads combos/maxCombos, so 12 of 40 gives "12/40".
                    String score = participant.failed ? Strings.cqp : DisplayFormatter.c(participant.score);
                    String combo = participant.failed ? score : String.format("%d/%d", participant.combos, participant.maxCombos);
                    String[] values = new String[]{score, Song.SongDifficulty.fromType(participant.difficulty).getColoredName(), combo};
                    for (int i = 0; i < labels.length; i++) {
                        // ii is a final copy of i, because the anonymous table's initializer can
                        // only capture effectively final locals.
                        final int ii = i;
                        e(new LayoutTable() {{
                            Label label = new Label(labels[ii].toUpperCase(), Style.createBoldLabelStyle(25, Style.WHITE),
                                    NewFontRenderer.Fitting.FIT);
                            label.setAlign(TextAlign.LEFT);
                            e(label).B(140).o(8);
                            e(new Label(values[ii].toUpperCase(), UiStyles.labelStyleAlt(28, UiStyles.white), TextAlign.LEFT)).B(200);
                        }}).r(16).v();
                    }
                }}).d().t().r(15).v();
            }}).r(-26).v();

            e(new LayoutTable() {{
                // The panel background is the white skin drawable tinted with the affinity's
                // colour.
                a(SkinAssets.tint(SkinAssets.white, affinity.getColor()));

                e(new LayoutTable() {{
                    am().d().g();
                    e(new LayoutTable() {{
                        e(AffinityIcons.createIcon(affinity)).v(20).o(5).n(42);
                        LabelStyle style = Style.createBoldLabelStyle(25, Style.BLACK_ALT);
                        e(new Label(String.format("%s %s", Strings.bOm.toUpperCase(),
                                DisplayFormatter.a((long) participant.sumTeamStat(affinity.getSymbol()))), style));
                        ae().d().g();
                    }}).a(21, 50, 3, 50).v();

                    e(new LayoutTable() {{
                        // Each team entry is an ObjectMap wrapped in PlayerMonster. Its id looks
                        // up the BattlerDefinition that supplies the element, battler id and stats
                        // for the cell.
                        for (ObjectMap member : participant.team) {
                            e(new LayoutTable() {{
                                PlayerMonster playerMonster = new PlayerMonster(member);
                                BattlerDefinition bd = services.findManager(BattlerRegistry.class).getBattler(playerMonster.getId());

                                Element element = bd.getElement();
                                e(new MonsterCell().setSize(80).setAffinityType(element).setMonsterVec(bd.battlerId)
                                        .setRarity(bd.getStats()).build()).a(9, 9, 4, 9).v();

                                // The number under each cell is read from the member map with the
                                // same affinity symbol used for the total.
                                int value = member.e(affinity.getSymbol());
                                e(new Label(DisplayFormatter.a((long) value), Style.createBoldLabelStyle(25, Style.BLACK_ALT),
                                        NewFontRenderer.Fitting.FIT));
                            }}).d().g().y();
                        }
                    }}).n(78).o(78).m(22);
                }}).d().g();

            }}).r(40).v();

            e(new LayoutTable() {{
                am().c().y().f().e(Style.Buttons.DEFAULT_SIZE);
                Button shareButton;
                Button okButton;

                // With a messagingId both buttons appear, shareButton black and okButton gray;
                // without one only shareButton appears, styled gray.
                if (participant.messagingId != null) {
                    shareButton = new TextButton(Strings.zk, Style.Buttons.createBlackButton(false));
                    okButton = new TextButton(Strings.cdV, Style.Buttons.createGrayButton(false));
                } else {
                    shareButton = new TextButton(Strings.zk, Style.Buttons.createGrayButton(false));
                    okButton = null;
                }
                e(shareButton);

                if (okButton != null) {
                    e(okButton);
                    // okButton pushes a messages screen for the participant when progress can be
                    // saved, otherwise SaveProgressManager's connect screen. Either push chain,
                    // including waitForIdle, is called before the popup itself is popped.
                    okButton.a((Actor.a) () -> {
                        SaveProgressManager saveProgressManager = services.findManager(SaveProgressManager.class);
                        if (saveProgressManager.canSaveProgress()) {
                            services.getStages().pushScreenWithTransition(null, new MessagesScreen(services, UserObject.fromUser(participant.toUser())),
                                    new ScreenTransition(Direction.UP)).waitForIdle();
                        } else {
                            services.getStages().pushScreenWithTransition(null, saveProgressManager.createConnectScreen(),
                                    new ScreenTransition(Direction.UP)).waitForIdle();
                        }

                        // The popup is popped with an InstantEvent only after the push call above
                        // has returned.
                        services.getStages().popScreen(popup, new InstantEvent()).runSequence();
                    });
                }

                // shareButton only closes the popup, whatever its label says.
                shareButton.a((Actor.a) () -> popup.close());
            }}).d().f();

        }};
    }

    @Override
    public Actor buildPreview(Skin skin) {
        // The preview is an empty Actor rather than null, while both side panels below return
        // null.
        return new Actor();
    }

    @Override
    public Actor buildRightPanel(Skin skin) {
        return null;
    }

    @Override
    public Actor buildLeftPanel(Skin skin) {
        return null;
    }


}
