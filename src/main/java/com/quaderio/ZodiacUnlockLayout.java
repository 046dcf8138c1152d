/*
 * View for the zodiac unlock screen. load adds the screen's atlas, animation and sound to the
 * bundle. buildContent creates the tables and spend button that the setters fill later, so it must
 * run before them. showZodiacUnlock builds a paused animation widget around the zodiac icon, and
 * playUnlockAnimation plays the sound, resumes that widget and runs the given task when playback
 * finishes.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.flanimation.Flanimation;
import com.quaderio.flanimation.FlanimationWidget;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.MonsterZodiac;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widget.buttons.ManagementButtonFactory;

/**
 * Screen View implementation for ZodiacUnlockScreen
 */
public class ZodiacUnlockLayout extends BaseDetailScreen implements ZodiacUnlockView {
    private Button help;
    private Button close;
    private FlanimationWidget widget;
    private AnimatedSpendButton unlockButton;
    private final String title;
    private Label titleLabel;
    private LayoutTable zodiacTable, statsTable;
    private LayoutTable monstersTable;
    private Actor zodImage;

    public ZodiacUnlockLayout(String title) {
        this.title = title;
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        HelpButton.loadAssets(bundle);
        ManagementButtonFactory.loadAssets(bundle);
        AffinityIcons.loadAssets(bundle);
        // These three paths are the ones that showZodiacUnlock and playUnlockAnimation later read
        // back by name.
        bundle.add(TextureAtlasAsset.class, "animations/zodiac/unlock.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(Flanimation.class, "animations/zodiac/unlock.flanim", new FlanimationLoader.FlanimationKey());
        bundle.add(Sound.class, "audio/zodiac/unlock.ogg", new SoundLoader.SoundParams());
    }

    public AnimatedSpendButton getUnlockButton() {
        return unlockButton;
    }

    /**
     * The sound plays even without a widget. If showZodiacUnlock has not run, the method returns
     * early and the task is never executed.
     */
    public void playUnlockAnimation(final Task task) {
        App.getAudio().playSound(App.getAssetManager().getAsset(Sound.class, "audio/zodiac/unlock.ogg"));
        if (widget == null) {
            return;
        }
        // zodImage is set only by showZodiacUnlock, alongside the widget, so this check holds
        // whenever the widget check above passes.
        if (zodImage != null) {
            zodImage.a(Actions.b(Actions.b(1.0f), Actions.a(Color.WHITE, 0.5f)));
        }
        widget.resume();
        // The listener is set after resume, and a null task is simply skipped when playback
        // finishes.
        widget.setListener((FlanimationWidget.FinishListener) () -> {
            if (task != null) {
                task.execute();
            }
        });
    }

    @Override
    public void showMonsters(Array<PlayerMonster> monsters, final MonsterZodiac zodiac) {
        // Each call rebuilds the table with a header row and then the monster grid. The header
        // holds the zodiac's display name in magenta above a magenta line.
        monstersTable.a();
        monstersTable.e(new LayoutTable() {{
            e(new Label(Strings.j(zodiac.getDisplayName()), UiStyles.simpleLabelStyle(32, UiStyles.messageMagenta))).c().b();

            WidgetUtils.addColorLine(this, UiStyles.messageMagenta);
        }}).d().f().e(80).v();

        // The grid goes into the same monstersTable, below the header row.
        MonsterGridUtils.populateMonsterScroll(monstersTable, monsters, zodiac);
    }

    @Override
    public void setStats(String stats) {
        // The table is rebuilt on each call. Each of the six rows receives the whole stats string
        // together with its own affinity key and caption, and createStatRow does the extraction.
        statsTable.a();
        statsTable.am().t().m(10.0f).d().f();
        statsTable.e(AffinityIcons.createStatRow(AffinityKeys.RHYTHM_KEY, "Rhythm", stats)).v();
        statsTable.e(AffinityIcons.createStatRow(AffinityKeys.HARMONY_KEY, "Harmony", stats)).v();
        statsTable.e(AffinityIcons.createStatRow(AffinityKeys.FLOW_KEY, "Flow", stats)).v();
        statsTable.e(AffinityIcons.createStatRow(AffinityKeys.MELODY_KEY, "Melody", stats)).v();
        statsTable.e(AffinityIcons.createStatRow(AffinityKeys.HYPE_KEY, "Hype", stats)).v();
        statsTable.e(AffinityIcons.createStatRow(AffinityKeys.VOLTAGE_KEY, "Voltage", stats)).v();
    }

    @Override
    public void setTitle(String text) {
        titleLabel.setText(text);
    }

    @Override
    public void setUnlockCost(String buttonCaption, Currency.CurrencyType currencyType, int price) {
        // A positive price checks the spinner and shows it, while a price of 0 or below unchecks
        // and hides it. For example, price 0 gives setSpinnerChecked(false) and
        // setHideSpinner(true).
        unlockButton.setAmount(price);
        unlockButton.setCurrencyType(currencyType);
        unlockButton.setLabel(buttonCaption);
        unlockButton.setSpinnerChecked(price > 0);
        unlockButton.setHideSpinner(price <= 0);
    }

    @Override
    public void showZodiacUnlock(final MonsterZodiac zodiac, int maxFragmentLevel, int numFragments, final String image) {
        // Both assets are the ones that load() adds to the bundle.
        final Flanimation flanimation = loadAsset(Flanimation.class, "animations/zodiac/unlock.flanim");
        final BitmapLibrary library = BitmapLibrary.load(loadAsset(TextureAtlasAsset.class, "animations/zodiac/unlock.atlas"));

        // zodImage is assigned inside this put, which lets playUnlockAnimation act on it later.
        // The icon is built with size argument 240 and drawn as the "zodiac" symbol through an
        // ActorDrawable.
        library.put("zodiac", new ActorDrawable(zodImage = AffinityIcons.createZodiacIcon(zodiac, 240)));

        final FlanimationPlayer player = new FlanimationPlayer(flanimation, library);
        zodImage.a(new Color(0f, 0.1f));

        widget = new FlanimationWidget(player, FlanimationWidget.PlaybackMode.ONCE_FINAL.createBehavior());
        // Paused here and resumed only in playUnlockAnimation.
        widget.pause();

        zodiacTable.a();
        UiStyles.tintBackground(zodiacTable, UiStyles.messageMagenta);
        // The background image path comes from the zodiac name: a name n gives "ui/zodiac/n.png".
        // The widget sits in the same cell as that image.
        zodiacTable.a(new ImageWidget(SkinAssets.loadDrawable("ui/zodiac/" + zodiac.getName() + ".png")), widget).v(128).d().f().m(20).w().v();

        // Example: display name "X" with maxFragmentLevel 3 gives "X: L3".
        Label numFragmentsLabel = new Label(String.format("%s: L%d", zodiac.getDisplayName(), Integer.valueOf(maxFragmentLevel)), UiStyles.simpleLabelStyle(32, UiStyles.messageMagenta));
        numFragmentsLabel.setAlign(TextAlign.CENTER);

        zodiacTable.e(numFragmentsLabel).B(200).v();
    }

    @Override
    public void buildContent(LayoutTable headerTable, LayoutTable contentTable) {
        // close and help are assigned as side effects of building the header.
        titleLabel = WidgetUtils.addTitleText(headerTable, title, close = createBackButton(), createHelpHeader());

        WidgetUtils.addColorLine(contentTable, Color.BLACK);

        UiStyles.tintBackground(contentTable, UiStyles.messageMagenta);

        contentTable.e(new LayoutTable() {{
            am().x();
            // zodiacTable and statsTable exist only from this point on, so showZodiacUnlock and
            // setStats depend on buildContent having run.
            e(zodiacTable = new LayoutTable()).c().f().b().n(10).r(3);
            e(statsTable = new LayoutTable()).c().f().a(0, 20, 0, 20);
        }}).c().f().a(50, 0, 50, 0).v();
        contentTable.e(monstersTable = new LayoutTable()).d().g().v();
        UiStyles.tintBackground(monstersTable, UiStyles.messageMagenta);
        // The button starts with premium currency, an empty caption and price 0 until
        // setUnlockCost replaces them.
        contentTable.e(unlockButton = new AnimatedSpendButton(skin, new SpendButton.SpendButtonConfig(Currency.CurrencyType.PREMIUM, "", 0, SpendButton.SpendButtonStyle.DANCE_HARD_GRAY))).a().d().f().e(98);
    }

    private Actor createHelpHeader() {
        return new LayoutTable() {{
            e(help = HelpButton.createButton()).o(20);
        }};
    }
}
