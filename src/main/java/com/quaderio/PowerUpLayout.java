package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.api.MonsterEvolveAPI;
import com.quaderio.api.MonsterFuseAPI;
import com.quaderio.app.ui.Style;
import com.quaderio.app.ui.management.evolve.EvolveAnimationScreen;
import com.quaderio.app.ui.management.powerup.BattlerPowerUpScreen;
import com.quaderio.app.ui.zodiac.ZodiacResultAnimationScreen;
import com.quaderio.arena.zodiac.api.ZodiacOffer;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.flanimation.Flanimation;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.MonsterZodiac;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;

/**
 * Power-up screen of one battler: the level (fuse), evolve and zodiac pages one below the other,
 * under a title bar with the close, sort and info buttons.
 */
public class PowerUpLayout extends BaseLayout {
    private final Monster monster;
    public final LevelPage levelPage;
    /** Null for a battler without an evolution. */
    public final EvolvePage evolvePage;
    public final ZodiacPage zodiacPage;
    // Found by name for the screen's "close", "sort" and "info" keys
    Actor close;
    Actor sort;
    Actor info;

    public PowerUpLayout(Monster monster) {
        this.monster = monster;
        levelPage = new LevelPage(monster);
        evolvePage = monster.getPlayerMonster().getEvolution() != null ? new EvolvePage(monster) : null;
        zodiacPage = new ZodiacPage(monster.getPlayerMonster().getZodiac());
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        HelpButton.loadAssets(bundle);
        bundle.addAll(PassiveFuseWidget.createAssetBundle(monster.getPlayerMonster()));
        bundle.add(TextureAtlasAsset.class, "management/iconsSmall.atlas", new AtlasLoaders.AtlasLoader());
        // The fuse animations are fetched without loading by PassiveFuseWidget and
        // BattlerFuseAnimationScreen once a fuse is done on this screen.
        bundle.add(Flanimation.class, "animations/fuse/bars.flanim", new FlanimationLoader.FlanimationKey());
        bundle.add(TextureAtlasAsset.class, "animations/fuse/bars.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(Flanimation.class, "animations/fuse/levelUp.flanim", new FlanimationLoader.FlanimationKey());
        bundle.add(TextureAtlasAsset.class, "animations/fuse/levelUp.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(Flanimation.class, "animations/fuse/passiveUp.flanim", new FlanimationLoader.FlanimationKey());
        bundle.add(TextureAtlasAsset.class, "animations/fuse/passiveUp.atlas", new AtlasLoaders.AtlasLoader());
        ZodiacPanel.loadAssets(bundle, monster.getPlayerMonster().getZodiac());
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable content) {
        sort = new TextButton(Strings.sortByLabel, Style.Buttons.createGrayButton(null, false, true));
        info = HelpButton.createButton();
        WidgetUtils.addTitleText(header, Strings.powerUp, close = createDefaultCloseButton(), new LayoutTable() {
            {
                add(sort).padRight(16);
                add(info).padRight(20);
            }
        });

        // The pages are higher than the screen: they scroll.
        final LayoutTable pages = new LayoutTable();
        WidgetUtils.addGradientDividerDefault(pages).row();
        pages.add(levelPage.getContent()).expandX().fillX().row();
        if (evolvePage != null) {
            WidgetUtils.addGradientDividerDefault(pages).row();
            pages.add(evolvePage.getContent()).expandX().fillX().row();
        }
        WidgetUtils.addGradientDividerDefault(pages).row();
        pages.add(zodiacPage.getContent()).expandX().fillX().row();
        final ActorContainer scroll = new ActorContainer(pages);
        scroll.b(true, false);
        content.add(scroll).expand().fill();
    }

    public Actor getCloseButton() {
        return close;
    }

    /** The level page, which holds the idol list and the level-up button the tutorial points at. */
    public LevelPage getLevelStats() {
        return levelPage;
    }

    public void refreshLevelPage() {
        levelPage.refresh();
    }

    /** Redraws the zodiac page with the offer it shows. */
    public void refreshZodiacPage() {
        zodiacPage.setOffer(zodiacPage.getOffer(), false);
    }

    /** Shows the current offer again over a fresh store config, so the monster list follows a fuse. */
    public void reapplyZodiacOffer() {
        zodiacPage.setOffer(zodiacPage.getOffer(), true);
    }

    /** Shows a freshly loaded offer, opening the store anew. */
    public void applyZodiacOffer(ZodiacOffer offer) {
        zodiacPage.setOffer(offer, true);
    }

    public void applyZodiacOfferWithFlag(ZodiacOffer offer, boolean open) {
        zodiacPage.setOffer(offer, open);
    }

    /**
     * Feeds idols to the battler: the fuse widget run by its presenter.
     */
    public static class LevelPage {
        private final Monster monster;
        private final PassiveFuseWidget widget;
        private MonsterFusePresenter presenter;

        LevelPage(Monster monster) {
            this.monster = monster;
            this.widget = new PassiveFuseWidget(monster);
        }

        Actor getContent() {
            return widget.getContent();
        }

        /**
         * The presenter drops its listeners when the screen is left, so each activation gets a
         * fresh one; the preview it waits for is asked for here.
         */
        public void bind(BattlerPowerUpScreen screen) {
            if (presenter != null) {
                presenter.onPause();
            }
            presenter = new MonsterFusePresenter(monster, widget);
            MonsterFuseAPI.previewFuse(monster.getPlayerMonster(), null);
        }

        public void sort() {
            presenter.showSortPopup();
        }

        void refresh() {
            widget.refreshSelection();
            widget.refreshXpBar();
        }

        public Actor getIdolSlot() {
            return widget.getFirstMonsterActor();
        }

        public Actor getLevelUpButton() {
            return widget.getSpendButton();
        }
    }

    /**
     * Evolves the battler, giving up one owned monster of each required kind, and then plays the
     * evolve animation.
     */
    public static class EvolvePage {
        private final Monster monster;
        private final PlayerMonster.Evolution evolution;
        private final Array<Monster> donors = new Array<>();
        private SpendButton evolveButton;
        private BattlerPowerUpScreen screen;
        private String unevolvedId;

        EvolvePage(Monster monster) {
            this.monster = monster;
            this.evolution = monster.getPlayerMonster().getEvolution();
        }

        Actor getContent() {
            pickDonors();
            evolveButton = new AnimatedSpendButton(new SpendButton.SpendButtonConfig(Currency.CurrencyType.FREE, Strings.evolveButtonText, monster.getPlayerMonster().getEvolveCost(), SpendButton.SpendButtonStyle.DANCE_HARD_GRAY));
            evolveButton.setDisabled(donors.size < evolution.requirements.size);
            evolveButton.addListener(new ClickListener() {
                @Override
                public void onClick() {
                    evolve();
                }
            });
            return new LayoutTable() {
                {
                    add(new LayoutTable() {
                        {
                            for (String id : evolution.requirements) {
                                add(new MonsterPortrait(id, 120, 120)).pad(10);
                            }
                        }
                    }).expandX().row();
                    add(evolveButton).expandX().fillX().height(98);
                }
            };
        }

        public void bind(final BattlerPowerUpScreen screen) {
            this.screen = screen;
            App.getEventBus().removeListeners(this);
            App.getEventBus().on(this, MonsterEvolveAPI.EvolveSucceededEvent.class, event -> onEvolved(event));
            App.getEventBus().on(this, MonsterEvolveAPI.EvolveFailedEvent.class, event -> screen.releaseButton(evolveButton));
        }

        // One complete monster of each required kind, none taken twice
        private void pickDonors() {
            donors.clear();
            final Array<Monster> candidates = MonsterSelection.getCompleteMonstersExcept(monster);
            for (String id : evolution.requirements) {
                for (Monster candidate : MonsterSelection.filterBySpecies(id, candidates)) {
                    if (!donors.contains(candidate, true)) {
                        donors.add(candidate);
                        break;
                    }
                }
            }
        }

        private void evolve() {
            if (screen == null || donors.size < evolution.requirements.size) {
                return;
            }
            final Array<Monster> selection = new Array<>(donors);
            screen.pressButton(evolveButton);
            MonsterCollectionUtils.showWarnings(MonsterCollectionUtils.WarningType.EVOLVE, selection, () -> screen.releaseButton(evolveButton), replaced -> {
                CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(Currency.CurrencyType.FREE, monster.getPlayerMonster().getEvolveCost()) {
                    @Override
                    public void onDenied() {
                        screen.releaseButton(evolveButton);
                    }

                    @Override
                    public void onApproved() {
                        unevolvedId = monster.getMonsterId();
                        MonsterEvolveAPI.evolve(monster, selection);
                    }
                });
            });
        }

        private void onEvolved(MonsterEvolveAPI.EvolveSucceededEvent event) {
            // Evolutions of other battlers, and those that a later power-up of this one sent, come through the same bus
            if (unevolvedId == null || !event.vessel.getUuid().equals(monster.getUuid())) {
                return;
            }
            final Array<EvolveDonor> sacrifices = new Array<>();
            for (Monster donor : donors) {
                sacrifices.add(new EvolveDonor(donor, donor.getPlayerMonster().getName()));
            }
            screen.releaseButton(evolveButton);
            App.getStageManager().show(screen, new EvolveAnimationScreen(unevolvedId, event.monsterId, sacrifices), new InstantEvent()).commit();
        }
    }

    /**
     * Unlocks and levels the battler's zodiac: the zodiac store panel run by its presenter.
     */
    public static class ZodiacPage {
        private final ZodiacPanel panel;
        private final ZodiacStorePresenter presenter;

        ZodiacPage(MonsterZodiac zodiac) {
            panel = new ZodiacPanel(zodiac);
            presenter = new ZodiacStorePresenter(App.getManager(ZodiacStoreManager.class));
            presenter.setView(panel);
        }

        Actor getContent() {
            return panel.getRoot();
        }

        public void bind(final BattlerPowerUpScreen screen) {
            panel.setListener(new ZodiacPanel.Listener() {
                @Override
                public void onSpendButtonReady(SpendButton spendButton) {
                    screen.pressButton(spendButton);
                    // A locked zodiac is unlocked; an unlocked one buys its next level
                    if (presenter.onDone().isLocked()) {
                        presenter.spendOfferWithButton(spendButton, () -> screen.releaseButton(spendButton));
                    } else {
                        presenter.spendOffer(spendButton, () -> screen.releaseButton(spendButton));
                    }
                }

                @Override
                public void onResult(ZodiacResultAnimationScreen.ResultConfig config) {
                    App.getStageManager().show(screen, new ZodiacResultAnimationScreen(config), new InstantEvent()).commit();
                }
            });
        }

        ZodiacOffer getOffer() {
            return presenter.onDone();
        }

        void setOffer(ZodiacOffer offer, boolean open) {
            presenter.updateOffer(offer, open);
        }
    }
}
