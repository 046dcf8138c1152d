/*
 * Lays out the generator dialog as a GeneratorOutputView. buildContent creates the empty title,
 * subtitle, image, description, reward and bottom tables, and the presenter then fills them
 * through setTitle, setRewards and showBottomActions. buildContent must run before any of those
 * setters, because they write into the tables and buttons it assigns. A locked generator shows its
 * lock message and only a close button; an unlocked one shows level, capacity and duration plus an
 * activate button priced from its cost.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.items.Price;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.vw.api.Reward;

import java.util.List;

public class GeneratorOutputDialog extends BaseLayout implements GeneratorOutputView {

    /**
     * Created in buildContent, but added to the layout only by showBottomActions, and only for
     * unlocked generators.
     */
    public AnimatedSpendButton activate;
    private Label description;
    private Label subtitle;
    private LayoutTable imageTable;
    private LayoutTable rewardsTable;
    private LayoutTable bottomTable;
    private LayoutTable titleTable;
    private Button close;

    @Override
    public void load(final AssetBundle bundle) {
        bundle.add(Texture.class, "ui/endgame/itemBack.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/whiteDividerFull.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/lockFilled.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/buttonShadow.png", new TextureLoader());
        MonsterCell.loadAssets(bundle);
    }

    @Override
    public void setRewards(final String imageUrl, final String description, final List<Reward> rewards) {
        imageTable.a();
        imageTable.p(25);
        imageTable.e(new CoverImage(Preconditions.c(imageUrl)));

        this.description.setText(Preconditions.c(description));

        rewardsTable.a();
        rewardsTable.d(32, 0, 32, 0);
        rewardsTable.am().w(48);
        for (final Reward reward : rewards) {
            // Matches the reward type text monster exactly, including case.
            final boolean isMonster = reward.type.equals("monster");
            final Actor actor = (isMonster) ? buildRewardActor(reward) : new RewardBuilder(reward).setPadding(80).build();
            rewardsTable.e(new LayoutTable() {
                {
                    if (isMonster) {
                        e(actor).v();
                    }
                    else {
                        e(actor).v();
                    }
                }
            });
        }
    }

    /**
     * Builds a 140-sized cell whose affinity and rarity come from the BattlerRegistry definition
     * for reward.id. The RewardBuilder's build result is not placed anywhere; the cell's click
     * action calls that builder's click listener.
     */
    private Actor buildRewardActor(Reward reward) {
        final MonsterCell monsterCell = new MonsterCell();
        // def is dereferenced below, so reward.id must resolve to a battler definition.
        final BattlerDefinition def = App.getManager(BattlerRegistry.class).getBattler(reward.id);
        monsterCell.setSize(140);
        final RewardBuilder rewardBuilder = new RewardBuilder(reward);
        rewardBuilder.build();
        monsterCell.setClickAction(() -> rewardBuilder.getClickListener().a());
        monsterCell.setMonsterVec(reward.id);
        monsterCell.setAffinity(Affinity.resolve(def.getElement()));
        monsterCell.setRarity(def.getStats());
        return monsterCell.build();
    }

    @Override
    public void showBottomActions(final String lockedMessage, final String level, final String capacity, final String duration, final Price cost) {
        final boolean locked = (lockedMessage != null);

        bottomTable.a();
        bottomTable.am().d().g();
        bottomTable.e(new Stack() {
            {
                e(new LayoutTable() {
                    {
                        final Color tintColor;
                        if (locked) {
                            tintColor = new Color(UiStyles.coral);
                        }
                        else {
                            tintColor = new Color(UiStyles.green);
                        }
                        // The tint is coral when locked and green otherwise, both at 35 percent
                        // alpha. The Color constructor copies the UiStyles colour first, so
                        // setting alpha leaves the shared colour unchanged.
                        tintColor.a = 0.35f;

                        a(SkinAssets.tint(SkinAssets.white, tintColor));
                        am().u(App.getScaledHeight(0) / 2.0f).b().c().m(125);

                        // Locked: one label holding the lock message. Unlocked: level, capacity
                        // and duration, with dividers after the first two only.
                        if (locked) {
                            addLabel(lockedMessage, false);
                        }
                        else {
                            addLabel(level, true);
                            addLabel(capacity, true);
                            addLabel(duration, false);
                        }
                    }

                    private void addLabel(final String labelValue, final boolean addDivider) {
                        final Label label = new Label(labelValue, UiStyles.simpleLabelStyle(36, UiStyles.white), NewFontRenderer.Fitting.FIT);
                        e(label).r(25);
                        label.setAlign(TextAlign.CENTER);

                        if (addDivider) {
                            WidgetUtils.addInvertedDivider(this);
                        }
                    }
                });

                e(new LayoutTable() {
                    {
                        e(new ImageWidget(SkinAssets.loadDrawable("ui/endgame/buttonShadow.png"))).c().f().m(-100);
                    }
                });

                e(new LayoutTable() {
                    {
                        am().c().g().a().e(95).m(10);

                        // cost is read only in this branch, and its amount and currency are pushed
                        // into the activate button.
                        if (!locked) {
                            am().B(300).y().w(8);
                            e(close).n(30);
                            e(activate).o(30);

                            activate.setAmount(cost.amount);
                            activate.setCurrencyType(cost.currency);
                        }
                        else {
                            e(close).n(30).o(30);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setTitle(final String title, final String subtitle, final boolean locked) {
        this.subtitle.setText(subtitle);
        if (locked) {
            titleTable.e(new ImageWidget(SkinAssets.loadDrawable("ui/common/lockFilled.png"), Scaling.none)).o(14).r(-10);
        }
        final Label titleLabel = new Label(title.toUpperCase(), UiStyles.labelStyleAlt(56, UiStyles.white), NewFontRenderer.Fitting.FIT);
        titleLabel.setAlign(TextAlign.CENTER);

        titleTable.e(titleLabel);
    }

    @Override
    public void buildContent(final LayoutTable bgTable, final LayoutTable parent) {

        parent.am().d().f();
        parent.e(titleTable = new LayoutTable()).a(36, 36, 5, 36).v();

        parent.e(subtitle = new Label(UiStyles.simpleLabelStyle(30, UiStyles.white), NewFontRenderer.Fitting.WRAP)).a(0, 50, 0, 50).v();
        subtitle.setAlign(TextAlign.CENTER);
        subtitle.s().a = 0.8f;

        parent.e(imageTable = new LayoutTable()).c().f().v();

        final ImageWidget divider = new ImageWidget(SkinAssets.loadDrawable("ui/common/whiteDividerFull.png"), Scaling.none);
        parent.e(divider).v();

        parent.e(description = new Label(UiStyles.simpleLabelStyle(32, UiStyles.white), NewFontRenderer.Fitting.WRAP)).n(30).o(30).r(13).v();
        description.setAlign(TextAlign.CENTER);

        final ScrollContainer scrollContainer = new ScrollContainer(rewardsTable = new LayoutTable());
        scrollContainer.b(false, true);
        parent.e(scrollContainer).v();

        parent.e(bottomTable = new LayoutTable()).v();

        close = new TextButton(Strings.zk, Style.Buttons.createBlackButton(null, true, false));
        activate = new AnimatedSpendButton(new SpendButton.SpendButtonConfig(Strings.Rn, SpendButton.SpendButtonStyle.DANCE_ORANGE));
    }
}
