/*
 * Builds the screen shown while an arena opponent is being found. One side holds the player's
 * portrait, avatar and name. The other side holds two animated images from the matchmaking atlas,
 * an empty opponent table and a "???" name, and a STOP play button sits below. buildContent must
 * run before the MatchmakingListener callbacks, because onOpponentReady uses the background,
 * cancel, opponentTable, opponentName and cycle actors that it assigns.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.Inventory;
import com.quaderio.ui.drawable.AnimatedDrawable;
import com.quaderio.util.Direction;
import com.quaderio.world.arena.view.widgets.ArenaPlayButton;

public class ArenaMatchmakingScreen extends BaseLayout implements MatchmakingListener {
    /**
     * Created in buildContent as the STOP ArenaPlayButton; onOpponentReady calls cancel.f(true) on
     * it.
     */
    public Button cancel;

    private Label opponentName;
    /**
     * monsterCycle and avatarCycle hold the two animated atlas images from buildContent; callbacks
     * registered on the opponent's portrait and avatar call a(false) on them.
     */
    private Actor monsterCycle;
    private Actor avatarCycle;

    /**
     * Built in buildContent from a black-tinted white skin drawable with alpha 0.85;
     * onOpponentReady attaches the action sequence that runs the matchmaking callback to it.
     */
    ImageWidget background;
    private LayoutTable opponentTable;
    /**
     * Set on the first failure and never cleared in this class, so a given screen instance shows
     * the failure popup at most once.
     */
    private boolean failed;

    public ArenaMatchmakingScreen(App app) {
        super(app);
    }

    @Override
    public void load(AssetBundle bundle) {
        // buildContent casts app.getAssets().getAsset("matchmaking.atlas") to TextureAtlasAsset,
        // so that asset must be available by the time content is built.
        ArenaPlayButton.loadAssets(bundle);
        bundle.add(A.matchmaking.a());
    }

    @Override
    public void onMatchFailed(Task callback) {
        // On a repeated failure the new callback is not passed to any popup.
        if (!failed) {
            PopupReadiness.show(Strings.line258, callback);
            failed = true;
        }
    }

    @Override
    public void onOpponentReady(final UserObject opponent, final Task callback) {
        cancel.f(true);
        // TaskRunnable turns the callback into a Runnable so it can run as the second step of the
        // sequence, after the Actions.c(0.2f) step.
        background.a(Actions.b(Actions.c(0.2f), Actions.a(TaskRunnable.wrap(callback))));
        opponentTable.a();
        opponentTable.e(new LayoutTable() {
            {
                // The opponent's portrait is keyed by the leader id, while the avatar is built
                // from the opponent's avatar data through the same server-inventory step used for
                // the player's avatar.
                String id = opponent.leader.id;
                Inventory inv = InventoryFactory.applyServerInventoryFromMaster(InventoryFactory.fromAvatar(opponent.avatar), "avatar", true);
                AvatarImage avatar = new AvatarImage(inv, new AvatarImage.Options(300, 400));
                avatar.setOverlay((Task) () -> avatarCycle.a(false));
                avatar.a(true, false);
                avatar.i(-100);
                Widget container = new Widget();
                container.c(avatar);
                e(container).v(100);

                // createPortrait passes true as the first flip argument only for Direction.LEFT,
                // unlike the player's RIGHT portrait.
                MonsterPortrait portrait = createPortrait(id, Direction.LEFT);
                portrait.setLoadedCallback((Task) () -> monsterCycle.a(false));
                e(portrait).c().a();

                // Replaces the "???" placeholder set in buildContent.
                opponentName.setText(opponent.name);
            }
        });
    }

    @Override
    public void buildContent(LayoutTable root, LayoutTable content) {
        // content receives two tables: the tinted background layer and the foreground holding both
        // sides and the cancel row.
        content.a(new LayoutTable() {
            {
                background = new ImageWidget(SkinAssets.tint(SkinAssets.white, Color.BLACK));
                background.a(Scaling.fill);
                background.c(1, 1, 1, 0.85f);
                e(background).c().f();
            }
        }, new LayoutTable() {
            {
                e(new LayoutTable() {
                    {
                        am().x().w(80);

                        e(new LayoutTable() {
                            {
                                // Player info
                                e(new LayoutTable() {
                                    {
                                        // The player's portrait is keyed by the name of the
                                        // monster collection's onDone() result, not by an id as
                                        // for the opponent.
                                        String user = app.findManager(MonsterCollectionManager.class).getCollection().onDone().getName();
                                        e(createPortrait(user, Direction.RIGHT)).c().a();

                                        Inventory inv = InventoryFactory.applyServerInventoryFromMaster(app.findManager(PlayerSession.class).getCurrentUser().getEquippedInventory(), "avatar", true);
                                        AvatarImage image = new AvatarImage(inv, new AvatarImage.Options(300, 400));
                                        image.i(-100);
                                        Widget container = new Widget();
                                        container.c(image);
                                        e(container).v(100);
                                    }
                                });
                                aG();
                                e(new Label(AppUtils.getUserName(), Style.BODY_34)).d().t().w(30);
                            }
                        }).c();

                        e(new LayoutTable() {
                            {
                                a(new LayoutTable() {
                                    {
                                        // The "avatar" and "monster" atlas frames become
                                        // AnimatedDrawables with 8 and 16 as their second
                                        // argument, and the actors are stored so that
                                        // onOpponentReady's callbacks can reach them.
                                        TextureAtlasAsset atlas = (TextureAtlasAsset) app.getAssets().getAsset("matchmaking.atlas");
                                        ImageWidget avatar = new ImageWidget(new AnimatedDrawable(atlas.g("avatar"), 8));
                                        avatar.a(Scaling.none);
                                        e(avatar).v(100).r(-235);

                                        AnimatedDrawable monster = new AnimatedDrawable(atlas.g("monster"), 16);
                                        ImageWidget monsterImage = new ImageWidget(monster);
                                        monsterImage.a(Scaling.none);
                                        e(monsterImage).v(128).c().a();
                                        avatarCycle = avatar;
                                        monsterCycle = monsterImage;
                                    }
                                }, opponentTable = new LayoutTable()).c();
                                aG();
                                e(opponentName = new Label("???", Style.BODY_34)).d().u().w(30);
                            }
                        });

                    }
                });

                aG();
                e(new LayoutTable() {
                    {
                        e(cancel = new ArenaPlayButton(app, ArenaPlayButton.Type.STOP)).w(40);
                        aG();
                        e(new Label(Strings.line28, Style.TITLE_34_CAPS)).d();
                    }
                }).r(-20);
            }
        }).c().f();
    }

    /**
     * Builds a MonsterPortrait with 128 and 128 as its size arguments; only Direction.LEFT sets
     * the first flip flag.
     */
    private MonsterPortrait createPortrait(String user, Direction direction) {
        MonsterPortrait portrait = new MonsterPortrait(user, 128, 128);
        portrait.flip(direction == Direction.LEFT, false);
        return portrait;
    }
}
