/*
 * A fuse screen that shows a zodiac's stats, required ingredients, cost button and level details,
 * and plays a success or failure animation with a sound. buildContent must run first because it
 * creates the tables and the level-up button that every setter writes to. setZodiacDetails then
 * rebuilds the zodiac panel and prepares a paused success animation. showResult swaps in the
 * animation for the real outcome, starts it, and dispatches the given action when it finishes.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.quaderio.arena.zodiac.api.ZodiacIngredient;
import com.quaderio.assets.AssetBundle;
import com.quaderio.audio.Audio;
import com.quaderio.currency.Currency;
import com.quaderio.debug.Log;
import com.quaderio.flanimation.Flanimation;
import com.quaderio.flanimation.FlanimationWidget;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.MonsterZodiac;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;

import java.util.Objects;

@Deprecated
public class ZodiacFuseScreen extends BaseDetailScreen implements ZodiacFuseView {
	private final String title;
	private Label titleLabel;
	private Table statsTable;
	private Table ingredientsTable;
	private Button close;
	private Button help;
	// object representing all of the ingredients grid requires
	private RequirementGrid ingredients;
	private AnimatedSpendButton levelUpButton;
	// zodiac table to contain zodiac image, power level label etc...
	private Table zodiacTable;
	// flanimation widget
	private FlanimationWidget widget;
	// holds zodiac image
	private Actor zodImage;
	// holds widget
	private Table widgetTable;
	// holds zodiac info details
	private Table detailsTable;

	public ZodiacFuseScreen(final String title) {
		this.title = title;
	}

	@Override
	public void load(final AssetBundle bundle) {
		super.load(bundle);
		HelpButton.loadAssets(bundle);
		MonsterCell.loadAssets(bundle);

		// Registers one texture per zodiac, at the path built from its name; setZodiacDetails
		// later draws the image for whichever zodiac it is given.
		for (MonsterZodiac z : MonsterZodiac.values()) {
			final String name = z.getName();
			bundle.add(Texture.class, "ui/zodiac/" + name + ".png", new TextureLoader());
		}

		// failed animation
		bundle.add(TextureAtlasAsset.class, "animations/zodiac/failed.atlas", new AtlasLoaders.AtlasLoader());
		// These asset paths match the ones showAnimation and playSound read, so each of them must
		// be loaded here first.
		bundle.add(Flanimation.class, "animations/zodiac/failed.flanim", new FlanimationLoader.FlanimationKey());

		// success animation
		bundle.add(TextureAtlasAsset.class, "animations/fuse/levelUp.atlas", new AtlasLoaders.AtlasLoader());
		bundle.add(Flanimation.class, "animations/fuse/levelUp.flanim", new FlanimationLoader.FlanimationKey());

		// audio
		bundle.add(Sound.class, "audio/zodiac/success.ogg", new SoundLoader.SoundParams());
		bundle.add(Sound.class, "audio/zodiac/failed.ogg", new SoundLoader.SoundParams());
	}

	public AnimatedSpendButton getLevelUpButton() {
		// Throws with this message if it is called before buildContent has created the button.
		return Objects.requireNonNull(levelUpButton, "levelUpButton cannot be null");
	}

	public void showResult(final boolean success, final MonsterZodiac zodiac, final Action action) {
		// Nothing to play until the animation has been set up
		if (widget == null) {
			return;
		}

		// Rebuilds the widget and the zodiac icon for the actual outcome, replacing the paused
		// success preview that setZodiacDetails set up.
		showAnimation(success, zodiac);

		// failure
		if (zodImage != null && !success) {
			zodImage.a(Actions.b(Actions.b(1), Actions.a(Color.WHITE, 0.5F)));
		}

		// fades out the info details (rate label), then plays the result sound
		if (detailsTable != null) {
			// The success flag picks 0.4 or 0.9 for the middle step of the sequence, so the
			// sound's timing differs between the two outcomes.
			detailsTable.a(Actions.b(Actions.a(0, 0.5F), Actions.b(success ? 0.4F : 0.9F), Actions.a(() -> {
				playSound(success);
			})));

		}
		// Play the animation
		widget.resume();
		// The given action is dispatched only after the one-shot playback finishes.
		widget.setListener((FlanimationWidget.FinishListener) () -> {
			Action.Dispatcher.run(action);
		});
	}

	@Override
	public void setIngredients(final Array<ZodiacIngredient> items, final OwnedItemSource query) {
		// Clear before using.
		ingredientsTable.a();

		// With null items the table stays empty and the button's disabled state is left as it was.
		if (items != null) {
			RequirementSet sourceReqs = new ZodiacRequirementSet(items);
			RequirementGrid.RequirementGridConfig config = new RequirementGrid.RequirementGridConfig();
			config.headerBackground = UiStyles.messageMagenta;
			config.slotBackground = UiStyles.messageMagenta;
			config.showDivider = true;
			config.headerPadding = 80;
			config.gridPadding = 262;
			config.headerStyle = UiStyles.simpleLabelStyle(32, UiStyles.messageMagenta);

			ingredients = new RequirementGrid(sourceReqs, query, config);

			UiStyles.tintBackground(ingredientsTable, UiStyles.messageMagenta);
			ingredientsTable.e(ingredients).d().f().v();

			// disabling the fuse button unless the ingredient set is satisfied
			levelUpButton.setDisabled(!sourceReqs.isSatisfied(query));
		}
	}

	@Override
	public void setLevelUpCost(String label, Currency.CurrencyType currencyType, final int amount) {
		// Update.
		levelUpButton.setAmount(amount);
		levelUpButton.setLabel(label);
		levelUpButton.setCurrencyType(currencyType);
		// A positive amount shows the spinner checked. Zero or less hides it, so a free fuse shows
		// no spinner.
		levelUpButton.setSpinnerChecked(amount > 0);
		levelUpButton.setHideSpinner(amount <= 0);
	}

	@Override
	public void setStats(final String stats) {
		// Remove if previously exists.
		statsTable.a();
		statsTable.am().t().m(10).d().f();
		// Each of the six affinity rows gets the same stats text, in this fixed order.
		statsTable.e(AffinityIcons.createStatRow(AffinityKeys.RHYTHM_KEY, "Rhythm", stats)).v();
		statsTable.e(AffinityIcons.createStatRow(AffinityKeys.HARMONY_KEY, "Harmony", stats)).v();
		statsTable.e(AffinityIcons.createStatRow(AffinityKeys.FLOW_KEY, "Flow", stats)).v();
		statsTable.e(AffinityIcons.createStatRow(AffinityKeys.MELODY_KEY, "Melody", stats)).v();
		statsTable.e(AffinityIcons.createStatRow(AffinityKeys.HYPE_KEY, "Hype", stats)).v();
		statsTable.e(AffinityIcons.createStatRow(AffinityKeys.VOLTAGE_KEY, "Voltage", stats)).v();
	}

	@Override
	public void setTitle(final String title) {
		if (titleLabel != null) {
			// A null title, or a label that does not exist yet, leaves the current text in place.
			if (title != null) {
				titleLabel.setText(title);
			}
		}
	}

	@Override
	public void setZodiacDetails(final int level, final int maxLevel, final String rate, final MonsterZodiac zodiac, final String description) {
		Log.logVerboseFormat("Setting Zodiac Details: lv:%d max:%d rate:%s desc:%s", level, maxLevel, rate, description);
		final Label descriptionLabel = new Label(description, Fonts.LabelStyles.smallGrayLabel, NewFontRenderer.Fitting.WRAP);
		descriptionLabel.setAlign(TextAlign.CENTER);

		final Label powerLevel = new Label(String.format("%s: L%d", zodiac.getDisplayName(), level), UiStyles.simpleLabelStyle(32, UiStyles.messageMagenta));
		powerLevel.setAlign(TextAlign.CENTER);

		final Label rateLabel = new Label(Strings.successRate(rate), UiStyles.simpleLabelStyle(36, UiStyles.messageMagenta));
		rateLabel.setAlign(TextAlign.CENTER);

		// widgetTable and detailsTable are replaced by the fresh tables built below, so
		// showAnimation and showResult always work on the latest panel.
		zodiacTable.a();
		zodiacTable.e(new Table() {
			{
				e(widgetTable = new Table()).n(350).r(300).v(640).d().f().m(18).v();
				e(new Table() {
					{
						e(new Table() {
							{
								e(new Image(Fonts.loadDrawable("ui/zodiac/" + zodiac.getName() + ".png"))).v(128).v();
								e(powerLevel).B(200).m(20);
							}
						}).v();

						e(detailsTable = new Table() {
							{
								// With no rate, detailsTable is still created but stays empty.
								if (rate != null) {
									e(rateLabel).B(500).v();
								}
							}
						});
					}
				}).r(-925);
			}
		});

		// disabling fuse button if zodiac is already at max level
		if (level >= maxLevel) {
			levelUpButton.setDisabled(true);
			levelUpButton.P();
		}

		// This must come after widgetTable is assigned above, because showAnimation puts the
		// paused widget into it.
		showAnimation(true, zodiac);
	}

	@Override
	public void buildContent(final LayoutTable topBar, final LayoutTable content) {
		titleLabel = WidgetUtils.addTitleText(topBar, title, close = createBackButton(), createHelpActor());
		WidgetUtils.addColorLine(content, Color.BLACK);
		UiStyles.tintBackground(content, UiStyles.messageMagenta);

		StackTable st = new StackTable();
		st.e(new Table() {
			{
				e(new Table() {
					{
						UiStyles.tintBackground(this, UiStyles.messageMagenta);
						am().x();
						e(statsTable = new Table()).c().f().a(0, 325, 0, 20);
					}
				}).c().f().v();

				e(ingredientsTable = new Table()).d().f().v();

				// Starts out as premium with an empty label and a zero amount until setLevelUpCost
				// fills it in.
				levelUpButton = new AnimatedSpendButton(skin, new SpendButton.SpendButtonConfig(Currency.CurrencyType.PREMIUM, "", 0, SpendButton.SpendButtonStyle.DANCE_HARD_GRAY));
				e(levelUpButton).d().f().a().e(98);
			}
		});

		st.e(new Table() {
			{
				e(zodiacTable = new Table()).b().B(300).m(450).o(400).n(75);
				// With touch disabled, neither the overlaid zodiac panel nor its children take
				// input.
				zodiacTable.a(Touchable.disabled);
			}
		});

		content.e(st).c().f();
	}

	private void playSound(boolean success) {
		final Audio audio = App.getAudio();
		final GameAssetManager assetManager = App.getAssetManager();
		// The sound must already be loaded by load, since getAsset reads it by this same path.
		final String sound = success ? "audio/zodiac/success.ogg" : "audio/zodiac/failed.ogg";
		audio.playSound(assetManager.getAsset(Sound.class, sound));

	}

	// Creates the help button actor for the title bar.
	private Actor createHelpActor() {
		// Also stores the help button in its field as the button is added.
		return new Table() {
			{
				e(help = HelpButton.createButton()).o(20);
			}
		};
	}

	private void showAnimation(final boolean success, final MonsterZodiac zodiac) {
		// Each outcome uses a matched animation and atlas pair, which load registers under the
		// same paths.
		final String animationPath = success ? "animations/fuse/levelUp.flanim" : "animations/zodiac/failed.flanim";
		final String bitmapPath = success ? "animations/fuse/levelUp.atlas" : "animations/zodiac/failed.atlas";

		final Flanimation flanimation = loadAsset(Flanimation.class, animationPath);
		final BitmapLibrary library = BitmapLibrary.load(loadAsset(TextureAtlasAsset.class, bitmapPath));

		library.put("text", new ActorDrawable(new Label(Strings.zodiacResult, Fonts.LabelStyles.largeBoldPinkLabel)));
		// zodImage is replaced on every call, so showResult tints the icon from the latest
		// animation.
		library.put("zodiac", new ActorDrawable(zodImage = AffinityIcons.createZodiacIcon(zodiac, 240)));
		FlanimationPlayer player = new FlanimationPlayer(flanimation, library);
		widget = new FlanimationWidget(player, FlanimationWidget.PlaybackMode.ONCE_FINAL.createBehavior());
		// Animation shouldn't play in this stage, manual resume() will be called
		widget.pause();
		// Needs widgetTable from setZodiacDetails; the previous widget is replaced with the new
		// paused one.
		widgetTable.a();
		widgetTable.e(widget);
	}

}
