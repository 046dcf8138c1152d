/*
 * Builds the salvage detail screen for one monster from a SalvageDetailModel. load registers the
 * textures, sound and atlas the screen draws. buildContent then lays out the portrait, affinity
 * and name, a stat table, level and XP progress, the salvage job's reward tiles and a spend button
 * priced from the job's cost. The back, help and salvage buttons are created in buildContent, so
 * setLoading and postTask depend on it having run first. Reward icon actors are kept in
 * rewardActors so callers can reach them through getRewardActor.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.MonsterZodiac;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.items.Price;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.CurrencyAnimation;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.vw.api.Reward;

public class MonsterSalvageScreen extends BaseDetailScreen implements SalvagePresenter.SalvageView {

    /**
     * Source for every value shown: id, zodiac, affinity, name, stamina and affinity stats, level,
     * XP and the salvage job all come from its storage.
     */
    private final SalvageDetailModel config;
    SpendButton salvageButton;
    private Button helpButton;
    /**
     * Filled in buildContent with one icon per reward, in the job's reward order.
     */
    final Array<Actor> rewardActors = new Array<Actor>();
    private final MonsterPortrait monsterImage;
    private final String monsterId;
    Button close;

    /**
     * The portrait is fixed at 250 by 250 and built from the same "id" entry that monsterId keeps.
     */
    public MonsterSalvageScreen(SalvageDetailModel salvageModel) {
        config = salvageModel;
        monsterImage = new MonsterPortrait((String) salvageModel.storage.b("id"), 250, 250);
        monsterId = (String) config.storage.b("id");
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        bundle.add(Texture.class, "ui/common/star.png", new TextureLoader());
        bundle.add(monsterImage.getAsset());
        // The zodiac icon file name is its icon key plus ".png", resolved under the management
        // path, so a key of "x" registers managementPath("x.png").
        String zodiacIconPathStr = ((MonsterZodiac) config.storage.b("zodiac")).getIconKey();
        bundle.add(Texture.class, Assets.UiPaths.ManagementPaths.managementPath(zodiacIconPathStr + ".png"), new TextureLoader());
        bundle.add(Sound.class, "audio/forge/sfx_salvage.ogg", new SoundLoader.SoundParams());

        // PlayerMonster.EventType decides which tag textures get registered.
        PlayerMonster.EventType.loadTagTextures(bundle);

        bundle.add(Texture.class, "ui/salvage/salvage_tooltip.png", new TextureLoader());

        // These six paths match the affinity icons drawn in buildContent, where the stat table
        // draws one for every Affinity value.
        bundle.add(Texture.class, "ui/affinity/icon/flow.png", new TextureLoader());
        bundle.add(Texture.class, "ui/affinity/icon/harmony.png", new TextureLoader());
        bundle.add(Texture.class, "ui/affinity/icon/hype.png", new TextureLoader());
        bundle.add(Texture.class, "ui/affinity/icon/melody.png", new TextureLoader());
        bundle.add(Texture.class, "ui/affinity/icon/rhythm.png", new TextureLoader());
        bundle.add(Texture.class, "ui/affinity/icon/voltage.png", new TextureLoader());

        bundle.add(Texture.class, "ui/rewards/rewardBG.png", new TextureLoader());

        bundle.add(Texture.class, "ui/mentorship/info.png", new TextureLoader());
        bundle.add(Texture.class, "ui/mentorship/infoDown.png", new TextureLoader());

        bundle.add(Texture.class, "ui/management/itemAmount.png", new TextureLoader());

        // buildContent fetches this atlas with getAsset for the stamina and zodiac rows, so it is
        // registered here first.
        bundle.add(TextureAtlasAsset.class, "management/iconsSmall.atlas", new AtlasLoaders.AtlasLoader());
    }

    /**
     * Runs once the salvage task is under way. The back button gets true, a spinner bar is shown
     * on the salvage button, and the spend animation plays in the salvage cost's currency and is
     * tied to the task. Needs close and salvageButton from buildContent.
     */
    @Override
    public void postTask(Task task) {
        close.f(true);

        Currency.CurrencyType currencyType = ((SalvageJob) config.storage.b("salvage")).getSalvageCost().currency;
        Spinner.showBar(salvageButton);
        CurrencyAnimator.showCurrencyAnimation(currencyType, CurrencyAnimation.CoinAnimationType.SPEND, salvageButton, task);
    }

    public String getMonsterId() {
        return monsterId;
    }

    public Actor getMonsterImage() {
        return monsterImage;
    }

    public Actor getRewardActor(int index) {
        // Never returns null. An index outside 0 to size-1 yields a new, detached Actor, so with
        // two rewards, index 2 or -1 gets a blank actor rather than an exception.
        return index >= 0 && index < rewardActors.size ? rewardActors.b(index) : new Actor();
    }

    public Array<Actor> getRewardActors() {
        return rewardActors;
    }

    /**
     * All three controls receive the inverse of isLoading, so true gives each false and false
     * gives each true. It assumes buildContent has already created them.
     */
    @Override
    public void setLoading(boolean isLoading) {
        salvageButton.f(!isLoading);
        helpButton.f(!isLoading);
        close.f(!isLoading);
    }

    @Override
    public void buildContent(LayoutTable leftContainer, LayoutTable detailContainer) {
        // close and helpButton are assigned while building the title, and setLoading and postTask
        // rely on both.
        WidgetUtils.addTitleLabel(leftContainer, skin, Strings.bqH, close = createBackButton(), helpButton = createHelpButton());
        WidgetUtils.addDefaultDivider(detailContainer);

        detailContainer.e(new Table() {{

            e(new Table() {{
                e(monsterImage).r(75).v(200).m(32).v();
                String affinityPathString = Assets.UiPaths.AffinityPaths.AffinityIconPaths.affinityIconPath(((Affinity) config.storage.b("affinity")).id + ".png");
                final Image affinityIcon = new Image(Fonts.loadDrawable(affinityPathString));
                affinityIcon.a(Scaling.fill);
                e(new Table() {{
                    e(affinityIcon).b(32, 4).o(16);
                    e(new Label((CharSequence) config.storage.b("name"), UiStyles.simpleLabelStyle(36, UiStyles.white)));
                }}).r(10);
            }});

            e(new Table() {
                TextureAtlasAsset atlas = App.getAssetManager().getAsset(TextureAtlasAsset.class, "management/iconsSmall.atlas");

                {
                    am().w(8);
                    // The stamina icon is looked up by the name "stamina" in the small icons
                    // atlas, through the String overload of addStatRow.
                    addStatRow("stamina", Strings.aBm, String.valueOf((int) config.storage.b("stamina")));
                    // One row per Affinity value, with both the icon path and the stored value
                    // keyed by its id, so storage needs an integer entry for each affinity id.
                    for (Affinity affinity : Affinity.values()) {
                        addStatRow(new Image(Fonts.loadDrawable(Assets.UiPaths.AffinityPaths.AffinityIconPaths.affinityIconPath(affinity.id) + ".png")),
                                affinity.getTooltip(), String.valueOf((int) config.storage.b(affinity.id)));
                    }
                    MonsterZodiac zodiac = (MonsterZodiac) config.storage.b("zodiac");
                    // A zodiac at level 2 of 5 shows "L2/5"; a level of 0 or below falls back to
                    // Strings.bXB.
                    addStatRow(zodiac.getIconKey(), zodiac.getDisplayName(), zodiac.getLevel() > 0 ? String.format("L%d/%d", (Object) zodiac.getLevel(), zodiac.getMaxLevel()) : Strings.bXB);

                    e(new Table() {{
                        int currentLevel = (int) config.storage.b("level");
                        int levelCap = (int) config.storage.b("max_level");
                        // At or above the cap the label is Strings.cbL. Otherwise level 3 of cap
                        // 10 gives "L3{#ffffff|/10}", where the braced part gives "/10" the colour
                        // #ffffff.
                        String levelString = currentLevel >= levelCap ? Strings.cbL : "L" + currentLevel + "{#ffffff|/" + levelCap + "}";

                        int currentXp = (int) config.storage.b("xp");
                        int nextXp = (int) config.storage.b("required_xp");
                        int levelXp = (int) config.storage.b("level_xp");
                        ProgressBar.ProgressBarStyle style = UiStyles.smallFillProgressStyle();

                        e(new Label(levelString, UiStyles.simpleLabelStyle(30, UiStyles.gold))).o(12);
                        // The bar counts only XP within the current level: xp 1200, level_xp 1000
                        // and required_xp 1500 fill 200 of 500.
                        e(new ProgressBar(currentXp - levelXp, nextXp - levelXp, style)).d().g().e(16);
                    }}).d().g().b(Integer.valueOf(3)).v();
                }

                // Looks the icon up by name in the small icons atlas fetched when this table was
                // created.
                private void addStatRow(String iconPath, String name, String value) {
                    Image icon = new Image(atlas.f(iconPath));
                    addStatRow(icon, name, value);
                }

                // Every row scales its icon with Scaling.fit, then adds the name in white and the
                // value in gold. The value is already a string, so String.valueOf leaves it
                // unchanged.
                private void addStatRow(Image icon, String name, String value) {
                    icon.a(Scaling.fit);
                    e(icon).v(30).m(2);
                    e(new Label(name, UiStyles.simpleLabelStyle(30, UiStyles.white), NewFontRenderer.Fitting.FIT)).B(150);
                    e(new Label(String.valueOf(value), UiStyles.simpleLabelStyle(30, UiStyles.gold))).B(75).v();
                }
            }).n(48);
        }}).c().g().r(4).v();
        WidgetUtils.addDivider(detailContainer);

        detailContainer.aG();

        detailContainer.e(new Table() {{
            e(new Label(Strings.J((String) config.storage.b("name")), UiStyles.simpleLabelStyle(32, UiStyles.white)));
        }}).a(20, 40, 0, 40).v();

        SalvageJob job = (SalvageJob) config.storage.b("salvage");
        // Cleared before the reward loop so a second buildContent does not leave old icons ahead
        // of the new ones at getRewardActor's indexes.
        rewardActors.a();
        detailContainer.e(new Table() {{
            Table contents = new Table() {{
                am().w(30);

                for (Reward reward : job.getRewards()) {
                    e(new Table() {{

                        // The icon stored in rewardActors comes from getIcon after this first
                        // build(); the tile below shows what a second build() call returns.
                        RewardBuilder building = new RewardBuilder(reward).setPadding(110);
                        building.build();
                        Actor actor = building.getIcon();
                        actor.b(actor.H() / 2f, actor.u() / 2f);
                        rewardActors.a(actor);
                        e(new Table() {{
                            a(Fonts.loadDrawable("ui/rewards/rewardBG.png"), false);
                            a(new Actor[]{
                                    WidgetUtils.wrapWithPadding(building.build(), 8.0f),
                                    new Table() {{
                                        e(new StackTable() {{
                                            Image frame = new Image(Fonts.loadDrawable("ui/management/itemAmount.png"));
                                            e(frame);
                                            Label amount = new Label(formatAmount(reward), UiStyles.simpleLabelStyle(28, UiStyles.white));
                                            amount.setFitting(NewFontRenderer.Fitting.FIT);
                                            amount.setAlign(TextAlign.CENTER);
                                            e(new Table() {{
                                                e(amount).h(40);
                                            }});
                                        }}).c().a().u().v(50).a(0, 0, -8, -8);
                                    }}
                            }).c().f();
                        }

                            // An offset of 0 shows the plain amount. Otherwise it shows a range
                            // with each end raised to at least 1, so amount 5 with offset 3 shows
                            // "5 - 8" and amount 0 with offset -2 shows "1 - 1".
                            private String formatAmount(Reward reward) {
                                if (reward.amountOffset == 0) {
                                    return String.valueOf(reward.amount);
                                }
                                return String.format("%d - %d", (Object) Math.max(1, reward.amount), Math.max(1, reward.amount + reward.amountOffset));
                            }
                        }).f().v(124).w(12).v();
                        e(new Table() {{
                            e(new Label(reward.name, UiStyles.simpleLabelStyle(30, UiStyles.white)));
                        }}).d().g().m(8);
                    }}).B(150);
                }
            }};
            ActorContainer rewards = new ActorContainer(contents);
            rewards.b(false, true);

            ae().c().v();
            e(rewards).d().f().v();
            ae().c().v();
        }}).d().g().a(Value.a(0.29f)).v();

        // The button shows the job's salvage cost, the same Price whose currency postTask
        // animates.
        Price price = job.getSalvageCost();
        detailContainer.e(salvageButton = new SpendButton(new SpendButton.SpendButtonConfig(Strings.bqH, SpendButton.SpendButtonStyle.DANCE_HARD_GRAY))).d().f().e(98);
        salvageButton.setCurrencyType(price.currency);
        salvageButton.setAmount(price.amount);
    }

    /**
     * The listener given to the button builds a tooltip popup from Strings.bqI as title,
     * Strings.bqJ as message and the salvage tooltip image registered in load. The screen factory
     * makes it under "screens.reward.tool.tip.popup", and it is wrapped in a DancePopup and pushed
     * with a PopupTransition. Touchable.enabled lets the button receive touch input.
     */
    private Button createHelpButton() {
        return new Button(Fonts.loadDrawable("ui/mentorship/info.png"), Fonts.loadDrawable("ui/mentorship/infoDown.png")) {{
            a((Actor.a) () -> {
                String title = Strings.bqI;
                String message = Strings.bqJ;
                Image image = new Image(Fonts.loadDrawable("ui/salvage/salvage_tooltip.png"), Scaling.fill);
                PopupBase.ContentPopupBase forgeTooltipPopup = (PopupBase.ContentPopupBase) App.getScreenFactory()
                        .create("screens.reward.tool.tip.popup", message, image, title, 0, 30);
                Popup.DancePopup popup = new Popup.DancePopup(forgeTooltipPopup);
                PopupTransition slideActorTransition = new PopupTransition();
                App.getStageManager().pushScreenWithTransition(null, popup, slideActorTransition).runSequence();
            });
            a(Touchable.enabled);
        }};
    }
}
