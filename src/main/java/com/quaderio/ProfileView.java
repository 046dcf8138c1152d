/*
 * Renders a user profile as one panel of nested tables that a controller fills through the
 * ProfileViewContract methods. buildContent must run first: it creates the avatar, Facebook,
 * username, stats, action, navigation, crew, divider and monster containers plus the loading
 * spinner and stores each in a field that the setters then use. Several setters start by resetting
 * their container with the same call the clear methods make, so repeated calls replace content,
 * while addActionButton, setVipPoints, setTrophies and setStatCount only append. Taps reach the
 * controller through Task objects, either run by Task.Runner, executed directly or wrapped by
 * ActionRelay.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.AtlasRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.user.Profile;

/**
 * Profile screen showing a user's avatar, stats, crew and monster.
 */
public class ProfileView extends BaseDetailScreen implements ProfileViewContract {
    /**
     * Every container field here is assigned while buildContent runs (spinner through
     * createSpinnerTable), so each is null before that.
     */
    private LayoutTable allAccessTable;
    private LayoutTable facebookTable;
    private LayoutTable avatarTable;
    private LayoutTable onlineTable;
    private LayoutTable monsterTable;
    private LayoutTable userStatsTable;
    private Label usernameLabel;
    private LayoutTable actionButtonTable;
    private LayoutTable crewTable;
    private Actor divider;
    private LayoutTable crewButtonTable;
    private Actor spinner;
    private LayoutTable actionNavigationTable;

    /**
     * Static, so the asset list can be built without a view instance; load merges it into the
     * screen's bundle. The monster and avatar-slot helpers add their own assets to the same
     * bundle, which setMonster and setAvatar draw with.
     */
    public static AssetBundle createAssets() {
        final AssetBundle assetBundle = new AssetBundle();
        assetBundle.add(Texture.class, "ui/profile/vipBanner.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/profile/trophy.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/profile/indicator.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/profile/noCrew.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/profile/star.png", new TextureLoader());

        assetBundle.add(Texture.class, "ui/profile/facebook.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/profile/facebookDown.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/profile/facebookCircle.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/profile/facebookMask.png", new TextureLoader());

        assetBundle.add(Texture.class, "ui/profile/heart.png", new TextureLoader());

        // addActionButton and createNavigationButton look up their icons by region name in this
        // atlas, so it has to be loaded before either is called.
        assetBundle.add(TextureAtlasAsset.class, "profile.atlas", new AtlasLoaders.AtlasLoader());

        assetBundle.add(Texture.class, "ui/rewards/vp.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/common/circleSlotLayered.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/common/circleSlotLayeredMask.png", new TextureLoader());

        MonsterAssets.loadAssets(assetBundle);
        AvatarSlot.preloadAssets(assetBundle);
        return assetBundle;
    }

    public ProfileView(App app) {
        this.app = Preconditions.checkNotNull(app);
    }

    @Override
    public void addActionButton(final String button, final String title, final Task action) {
        TextureAtlasAsset atlas = (TextureAtlasAsset) App.getAssetManager().getAsset("profile.atlas");
        final AtlasRegionDrawable icon = new AtlasRegionDrawable(atlas.findRegion(button));
        final Button button2 = new IconButton(icon, icon, 0) {
            @Override
            protected void a(final ButtonState buttonState) {
                // Both the button color and the icon color follow the state: alpha 1.0 when UP,
                // 0.3 in any other state.
                final float alpha = (buttonState == ButtonState.UP) ? 1.0f : 0.3f;
                this.s().a = alpha;
                icon.g().a = alpha;
            }
        };
        button2.g(false);
        button2.aG();
        button2.e(new Label(title, UiStyles.simpleLabelStyle(28, UiStyles.white))).r(-8.0f).m(6.0f);
        button2.f(action == null);
        button2.a((Actor.a)(() -> {
        }));
        button2.a((Actor.a)(() -> Task.Runner.run(action)));
        this.actionButtonTable.e(button2).c().a().y().r(-4.0f);
        // Touch input is disabled at once and enabled again by an action 0.3 seconds later, so
        // taps in that first 0.3 seconds do not reach the task.
        button2.a(Touchable.disabled);
        button2.a(Actions.runAfter(0.3f, () -> button2.a(Touchable.enabled)));
    }

    @Override
    public void load(final AssetBundle assetBundle) {
        assetBundle.addAll(createAssets());
    }

    @Override
    public void clearActionButtons() {
        this.actionButtonTable.a();
    }

    @Override
    public void clearUserStats() {
        this.userStatsTable.a();
    }

    /**
     * Returns null when action is null, which setNavigation then passes on for that side;
     * otherwise an arrowLeft or arrowRight icon, alpha 1.0 when UP and 0.3 otherwise, whose
     * listener calls action.execute() directly.
     */
    public Actor createNavigationButton(final Task action, final boolean left) {
        if (action != null) {
            TextureAtlasAsset atlas = (TextureAtlasAsset)App.getAssetManager().getAsset("profile.atlas");
            final AtlasRegionDrawable upIcon = new AtlasRegionDrawable(atlas.findRegion(left ? "arrowLeft" : "arrowRight"));
            final Button recentBtn = new IconButton(upIcon, upIcon, 10) {
                @Override
                protected void a(final ButtonState buttonState) {
                    upIcon.g().a = ((buttonState == ButtonState.UP) ? 1.0f : 0.3f);
                }
            };
            recentBtn.g(false);
            recentBtn.a((Actor.a)(() -> {
            }));
            recentBtn.a((Actor.a)(() -> action.execute()));
            return recentBtn;
        }
        return null;
    }

    @Override
    public void showAllAccess() {
        this.allAccessTable.a(true);
    }

    @Override
    public void setVipPoints(final int points) {
        this.addStatRow(this.userStatsTable, points, "ui/rewards/vp.png", -10);
    }

    @Override
    public void setAvatar(final ServerInventory serverInventory, final Profile profile) {
        this.avatarTable.a();
        // The slot is built at size 105 with the layered circle and its mask, both queued in
        // createAssets.
        this.addWithPadding(this.avatarTable, new AvatarSlotBuilder(this.app).setInventory(serverInventory).setProfile(profile).setSize(105).setLayerPath("ui/common/circleSlotLayered.png").setMaskPath("ui/common/circleSlotLayeredMask.png").build().getRoot());
    }

    @Override
    public void setCrew(final ServerCrew serverCrew, final Task action, final boolean compact) {
        this.crewTable.a();
        // With a crew, the button shows its flag, its name and a stats line; with null, the noCrew
        // image, the noCrew string and no stats line.
        this.crewTable.e((Actor)new Button() {
            {
                this.am().d().t();
                if (serverCrew != null) {
                    this.e((Actor)new FlagWidget(serverCrew.flag, 90, 90)).n(14.0f).o(18.0f);
                }
                else {
                    this.e((Actor)new ImageWidget(SkinAssets.loadDrawable("ui/profile/noCrew.png"), Scaling.none)).n(21.0f).o(22.0f);
                }
                this.e((Actor)new LayoutTable() {
                    {
                        this.am().d().t();
                        this.e((Actor)new Label((serverCrew != null) ? serverCrew.name : Strings.noCrew, UiStyles.labelStyle(32, UiStyles.white), NewFontRenderer.Fitting.FIT)).v();
                        if (serverCrew != null) {
                            // The stats line is given 160 when compact and 360 otherwise.
                            this.e((Actor)new LayoutTable() {
                                {
                                    this.am().o(10.0f);
                                    final Color grey50 = UiStyles.grey50;
                                    // Rank and its separator appear only for a positive rank, so a
                                    // rank-0 crew shows just members, e.g. "12/30" for 12 members
                                    // of a cap of 30 through the %d/%d format.
                                    if (serverCrew.rank > 0) {
                                        this.e((Actor)new Label(Strings.crewRank + ":", UiStyles.labelStyle(30, grey50), NewFontRenderer.Fitting.FIT));
                                        this.e((Actor)new Label(DisplayFormatter.formatRank(serverCrew.rank), UiStyles.labelStyle(30, grey50)));
                                        this.e((Actor)new Label("|", UiStyles.labelStyle(30, grey50), NewFontRenderer.Fitting.FIT));
                                    }
                                    this.e((Actor)new Label(Strings.crewMembers + ":", UiStyles.labelStyle(30, grey50), NewFontRenderer.Fitting.FIT));
                                    this.e((Actor)new Label(String.format("%d/%d", serverCrew.getMemberCount(), serverCrew.membersCap), UiStyles.labelStyle(30, grey50), NewFontRenderer.Fitting.FIT)).o(0.0f);
                                }
                            }).r(10.0f).h(compact ? 160.0f : 360.0f);
                        }
                    }
                });
                // The listener always passes action to Task.Runner, but Touchable is enabled only
                // when action is non-null.
                this.a((Actor.a)(() -> Task.Runner.run(action)));
                this.a((action != null) ? Touchable.enabled : Touchable.disabled);
            }
            
            @Override
            protected void a(final ButtonState buttonState) {
                final float alpha = (buttonState == ButtonState.UP) ? 1.0f : 0.3f;
                this.s().a = alpha;
            }
        }).d().t();
    }

    @Override
    public void addCrewButton(final String label, final String doneLabel, final Task action) {
        this.crewButtonTable.a();
        final boolean disabled = action == null;
        final TextButton textButton = new TextButton(disabled ? doneLabel : label, Style.Buttons.createGrayButton(null, true, false));
        textButton.f(disabled);
        textButton.a((Actor.a)(() -> {
            Task.Runner.run(action);
            textButton.c(doneLabel);
            textButton.f(true);
        }));
        this.crewButtonTable.e((Actor)textButton).o(-4.0f).B(182.0f).r(-2.0f);
    }

    @Override
    public void setTrophies(final int trophies) {
        this.addStatRow(this.userStatsTable, trophies, "ui/profile/trophy.png", 2);
    }

    /**
     * With an image URL, shows the Facebook circle behind a masked picture loaded from the
     * placeholder path for that URL; with null, shows the pressed and normal Facebook icons.
     */
    @Override
    public void setFacebook(final String imageUrl, final Task task) {
        this.facebookTable.a();
        final Button button = new Button() {
            Actor downIcon;
            Actor upIcon;
            
            {
                if (imageUrl != null) {
                    final StoryMaskImage storyMaskImage = new StoryMaskImage(App.getInstance(), PlaceholderContactImage.placeholderPath(imageUrl), "ui/profile/facebookMask.png", null);
                    this.a(new Actor[]{new ImageWidget(SkinAssets.loadDrawable("ui/profile/facebookCircle.png")), storyMaskImage});
                }
                else {
                    this.a(new Actor[]{this.downIcon = new ImageWidget(SkinAssets.loadDrawable("ui/profile/facebookDown.png")), this.upIcon = new ImageWidget(SkinAssets.loadDrawable("ui/profile/facebook.png"))});
                }
            }
            
            @Override
            protected void a(final ButtonState buttonState) {
                // The icon pair exists only in the null-URL case, so the masked picture never
                // swaps; DOWN passes true to the down icon and false to the up icon, and every
                // other state the reverse.
                if (this.upIcon != null && this.downIcon != null) {
                    this.downIcon.a(buttonState == ButtonState.DOWN);
                    this.upIcon.a(buttonState != ButtonState.DOWN);
                }
            }
        };
        // A task is relayed through ActionRelay; without one, the button gets f(true) and no
        // listener.
        if (task != null) {
            button.a((Actor.a)(() -> {}));
            button.a(ActionRelay.wrap(task));
        }
        else {
            button.f(true);
        }
        button.g(false);
        this.addWithPadding(this.facebookTable, (Actor)button);
    }

    @Override
    public void setStatCount(final int count) {
        // Unlike addStatRow this row has no icon and no value check, so a count of 0 is still
        // shown.
        this.userStatsTable.e((Actor)new LayoutTable() {
            {
                this.am().l(3.0f);
                this.e((Actor)new Label(Strings.countLabel.toUpperCase(), UiStyles.labelStyle(28, UiStyles.white))).m(-1.0f);
                this.e((Actor)new Label(String.valueOf(count), UiStyles.labelStyleAlt(34, UiStyles.white)));
            }
        });
    }

    @Override
    public void setMonster(final PlayerMonster playerMonster) {
        this.monsterTable.a();
        // A null monster adds no portrait or stats, only an ae() entry with 267, and leaves the
        // divider as buildContent set it; otherwise the divider gets true and a 220 by 220
        // portrait precedes the stats column.
        if (playerMonster == null) {
            this.monsterTable.ae().e(267.0f).v();
        }
        else {
            this.divider.a(true);
            // The stat rows read this map: "level" for the level text, the affinity symbol and
            // "stamina" for the values, where getOrDefault turns a missing stat into 0.
            final MonsterDataMap fromMonster = AffinityMonsterDataMap.fromMonster(playerMonster);
            this.monsterTable.e((Actor)new MonsterPortrait(playerMonster.getId(), 220, 220)).a(0.0f, 27.0f, 15.0f, 27.0f).e(252.0f);
            this.monsterTable.e((Actor)new LayoutTable() {
                // A null actor leaves out the icon cell, so the row then holds only the name and
                // value labels.
                private void addRow(final Actor actor, final String name, final String value) {
                    this.e((Actor)new LayoutTable() {
                        {
                            if (actor != null) {
                                this.e(actor).B(30.0f).n(-2.0f).o(15.0f);
                            }
                            this.e((Actor)new Label(name, UiStyles.labelStyle(32, UiStyles.white), NewFontRenderer.Fitting.FIT)).d().t().o(10.0f);
                            this.e((Actor)new Label(value, UiStyles.labelStyle(32, UiStyles.valueColor), NewFontRenderer.Fitting.FIT)).B(50.0f).t();
                        }
                    }).d().g().v();
                }
                
                {
                    final BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(playerMonster.getId());
                    this.am().d().t();
                    this.addRow(null, Strings.monsterName(battler.battlerId), Strings.levelText((int)fromMonster.get("level")));
                    this.e((Actor)new LayoutTable() {
                        {
                            final MonsterImages stats = battler.getStats();
                            // One star image per starCount, e.g. three images for a count of 3 and
                            // none for 0.
                            for (int i = 0; i < stats.starCount(); ++i) {
                                this.e((Actor)new ImageWidget(SkinAssets.loadDrawable("ui/profile/star.png"), Scaling.none)).r(10.0f).o(-4.0f);
                            }
                        }
                    }).n(-5.0f).v();
                    // The battler's element resolves to an Affinity whose tooltip labels the row
                    // and whose symbol keys the value in the map.
                    final Affinity fromValue = Affinity.resolve(battler.getElement());
                    this.ae().e(20.0f).v();
                    this.addRow(MonsterAssets.createAffinityIcon(fromValue), fromValue.getTooltip(), DisplayFormatter.formatNumber((long)(int)fromMonster.getOrDefault(fromValue.getSymbol(), 0)));
                    this.ae().e(12.0f).v();
                    this.addRow((Actor)new ImageWidget(SkinAssets.loadDrawable("ui/profile/heart.png"), Scaling.none), Strings.stamina, DisplayFormatter.formatNumber((long)(int)fromMonster.getOrDefault("stamina", 0)));
                    this.ae().e(28.0f).v();
                }
            }).B(211.0f).o(10.0f);
        }
    }

    @Override
    public void setNavigation(final Task task, final Task task2) {
        // The first task gets the left arrow and the second the right, with an ae() entry between;
        // a null task yields null for that side.
        this.actionNavigationTable.a();
        this.actionNavigationTable.e(this.createNavigationButton(task, true));
        this.actionNavigationTable.ae().d().g();
        this.actionNavigationTable.e(this.createNavigationButton(task2, false));
    }

    @Override
    public void setSpinnerVisible(final boolean a) {
        this.spinner.a(a);
    }

    @Override
    public void setUsername(final String text) {
        this.usernameLabel.setText(Preconditions.checkNotNull(text, "Name must not be null"));
    }

    @Override
    public void buildContent(final LayoutTable layoutTable, final LayoutTable layoutTable2) {
        // Avatar and Facebook slots sit in a header above the panel; the panel and the spinner
        // table are then passed together in one call.
        final LayoutTable headerTable = new LayoutTable() {
            {
                this.e((Actor)(ProfileView.this.avatarTable = new LayoutTable()));
                this.e((Actor)(ProfileView.this.facebookTable = new LayoutTable()));
            }
        };
        layoutTable2.e((Actor)headerTable).v();
        layoutTable2.a(new Actor[]{new LayoutTable() {
            {
                this.a(Touchable.enabled);
                this.a(SkinAssets.tint(SkinAssets.white, Style.panelColor));
                this.e((Actor)new LayoutTable() {
                    {
                        this.e((Actor)(ProfileView.this.allAccessTable = new LayoutTable() {
                            {
                                // The VIP banner is given false here and only showAllAccess passes
                                // it true.
                                this.a(SkinAssets.loadDrawable("ui/profile/vipBanner.png"));
                                this.e((Actor)new Label(Strings.allAccess.toUpperCase(), UiStyles.labelStyleAlt(26, UiStyles.white))).d().u().o(14.0f).r(1.0f);
                                this.a(false);
                            }
                        })).v();
                        this.e((Actor)(ProfileView.this.usernameLabel = new Label(UiStyles.simpleLabelStyle(36, UiStyles.white)))).r(29.0f).v();
                        this.e((Actor)(ProfileView.this.onlineTable = new LayoutTable())).e(32.0f).r(4.0f).v();
                        this.e((Actor)(ProfileView.this.userStatsTable = new LayoutTable() {
                            {
                                this.am().d().y();
                            }
                        })).d().g().a(14.0f, 10.0f, 0.0f, 10.0f).e(36.0f).v();
                        // The action and navigation tables are passed together in one call, and
                        // the action table then gets a red tint.
                        this.a(new Actor[]{ProfileView.this.actionButtonTable = new LayoutTable(), ProfileView.this.actionNavigationTable = new LayoutTable()}).d().g().y().e(84.0f).r(29.0f).v();
                        ProfileView.this.actionButtonTable.a(SkinAssets.tint(SkinAssets.white, UiStyles.red));
                        this.e((Actor)new LayoutTable() {
                            {
                                this.e((Actor)(ProfileView.this.crewTable = new LayoutTable())).d().g();
                                this.e((Actor)(ProfileView.this.crewButtonTable = new LayoutTable()));
                            }
                        }).d().g().h(480.0f).e(135.0f).v();
                        // The divider is the white drawable colored grey50, given false at build;
                        // only setMonster with a non-null monster gives it true.
                        ProfileView.this.divider = new ImageWidget(SkinAssets.white);
                        ProfileView.this.divider.a(UiStyles.grey50);
                        this.e(ProfileView.this.divider).d().g().e(2.0f).r(-22.0f).v();
                        ProfileView.this.divider.a(false);
                        this.e((Actor)(ProfileView.this.monsterTable = new LayoutTable())).d().g().v();
                    }
                }).c().f();
            }
        }, this.createSpinnerTable()}).v();
        layoutTable2.ae().e(22.0f);
        headerTable.R();
        this.facebookTable.R();
        this.avatarTable.R();
    }

    /**
     * setAvatar and setFacebook both use this, so the two header slots get the same 100 and (0,
     * -8, -62, -8) values.
     */
    private void addWithPadding(final LayoutTable layoutTable, final Actor actor) {
        layoutTable.e(actor).v(100.0f).a(0.0f, -8.0f, -62.0f, -8.0f);
    }

    private void addStatRow(final LayoutTable layoutTable, final int value, final String iconPath, final int iconPad) {
        // Zero and negative values add no row, so a user with 0 trophies gets no trophy row;
        // iconPad is -10 for VIP points and 2 for trophies.
        if (value <= 0) {
            return;
        }
        this.userStatsTable.e((Actor)new LayoutTable() {
            {
                this.am().l(3.0f);
                this.e((Actor)new ImageWidget(SkinAssets.loadDrawable(iconPath), Scaling.fillY)).e(32.0f).o(iconPad);
                this.e((Actor)new Label(Strings.statLabel.toUpperCase(), UiStyles.labelStyle(28, UiStyles.white))).m(-1.0f).n(10.0f);
                this.e((Actor)new Label(DisplayFormatter.formatNumber((long)value), UiStyles.labelStyleAlt(34, UiStyles.white)));
            }
        });
    }

    private LayoutTable createSpinnerTable() {
        return new LayoutTable() {
            {
                // Touchable is disabled on this table, and the spinner is kept in a field so
                // setSpinnerVisible can reach it.
                this.a(Touchable.disabled);
                this.e(ProfileView.this.spinner = WidgetUtils.createLoadingSpinner("loadingbar.atlas")).v(60.0f).r(250.0f);
            }
        };
    }
}
