/*
 * Screen that lists one check-button row per debug flag, followed by a sync row with a latency
 * slider. buildContent must run first: it replaces the config, creates optionTable inside a scroll
 * container, fills optionsMap from the settings flags and then calls onShow, which lays out the
 * rows from optionsMap. Flag toggles are reported through toggleListener and the sync button
 * through syncListener. The slider writes its value straight into the playback config.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.EnergySlider;

public class OptionsScreen extends BaseLayout {
	private Button close;
	private LayoutTable optionTable;
	private Task syncListener;
	private ToggleListener toggleListener;
	private final OrderedMap<String, OptionEntry> optionsMap = new OrderedMap<>();
	/**
	 * buildContent replaces this instance with a new one from the factory, so the values used when
	 * rows are built come from that replacement.
	 */
	private OptionsConfig config = (OptionsConfig) App.getFactory().create("screens.options.config");

	@Override
	public void load(AssetBundle assets) {
		super.load(assets);
		// Preloads the slider's assets into the same bundle as the screen's own assets.
		com.quaderio.ui.widget.EnergySlider.preload(assets, (EnergySlider.SliderConfig) App.getFactory().create("widget.energy.slider.config"));
		config.load(assets);
	}

	public void setSyncListener(Task listener) {
		syncListener = listener;
	}

	/**
	 * Must be set before buildContent runs, because each OptionEntry keeps the listener it was
	 * handed at construction.
	 */
	public void setToggleListener(ToggleListener toggleListener) {
		this.toggleListener = toggleListener;
	}

	@Override
	public void onShow() {
		optionTable.a();
		optionTable.e(new LayoutTable() {
			{
				am().d().f();
				// Because of first, titleBuilder runs before every flag row except the first one.
				// With no flags, only the slider row and the two titleBuilder calls around it are
				// added.
				boolean first = true;
				for (String key : optionsMap.l()) {
					LayoutTable periodTable = createOptionTable();
					periodTable.a(SkinAssets.tint(config.background, config.textColor));
					OptionEntry entry = optionsMap.b(key);
					periodTable.e(entry.label).c().t().n(config.padding);
					periodTable.e(entry.button).n(10).o(config.padding).v();
					if (!first) {
						Task.Functions.accept(config.titleBuilder, this);
					}
					e(periodTable).e(96).v();
					first = false;
				}

				// energy slider row, framed by title rows
				Task.Functions.accept(config.titleBuilder, this);
				addEnergySliderRow(this);
				Task.Functions.accept(config.titleBuilder, this);
			}
		}).c().f();
	}

	@Override
    public void buildContent(LayoutTable headerTable, LayoutTable panelTable) {

		// The header listener and body builder below are read from this fresh instance, not from
		// the one created at construction.
		config = (OptionsConfig) App.getFactory().create("screens.options.config");
		Task.Functions.run(config.headerListener);

		WidgetUtils.addTitleLabel(headerTable, skin, Strings.options, close = createDefaultCloseButton(), null);

		Task.Functions.accept(config.bodyBuilder, panelTable);

		panelTable.p(config.rowSpacing);
		panelTable.t(config.spacing);

		// optionTable exists only from this point on, so onShow must not run before buildContent.
		panelTable.e(new ScrollContainer(optionTable = new LayoutTable())).c().g().w();

		//adds buttons for debug flags
		for (SettingsManager.DebugFlag debugFlag : ((SettingsManager.DebugFlagList) App.getFactory().create("settings")).getFlags()) {
			addOption(debugFlag);
		}

		// Lays out the rows now that optionsMap holds every flag.
		onShow();
	}

	public Button sync;

	private void addEnergySliderRow(LayoutTable rows) {
		// This local config shadows the screen's field. That is why the styling lines below reach
		// the field through this.config or OptionsScreen.this.config.
		PlaybackConfig config = App.getManager(PlaybackConfig.class);
		int value = config.getOffset();
		final Label sliderLabel = new Label((String)null, this.config.labelStyle);
		// Only its label is used. Its check button is never added to the layout, and with a null
		// listener it never reports a toggle.
		final OptionEntry optionEntry = new OptionEntry(null, Strings.syncLabel, false, null);
		// The range is 0 to 250, starting at the stored offset. The label starts with no text and
		// only shows a value such as 120 ms after the slider reports its first change.
		final EnergySlider slider = new EnergySlider(0, 250, value);
		slider.setStyle(EnergySlider.SliderStyle.DANCE);
		slider.addListener((newValue, finalValue) -> {
			sliderLabel.setText(DisplayFormatter.format("%d ms", newValue));
			// Every reported value is written to the playback config, not only the final one.
			config.setOffset(newValue);
		});

		rows.e(new LayoutTable() {
			{
				e(new LayoutTable() {
					{
						e(optionEntry.label).c().t().n(OptionsScreen.this.config.padding);
						e(sync = new TextButton(Strings.sync, OptionsScreen.this.config.buttonStyle) {
							{
								// syncListener is read when the button is pressed, so setting it
								// after the screen is built still takes effect.
								a(() -> Task.Functions.run(syncListener));
							}
						}).o(OptionsScreen.this.config.padding).e(70);
					}
				}).d().f();
				aG();
				e(new LayoutTable() {
					{
						// With the default padding of 35 this is 15. It is passed as the second
						// and fourth values for the slider cell.
						int spec = OptionsScreen.this.config.padding - 20;
						e(slider).c().f().a(0, spec, 0, spec);
						sliderLabel.setAlign(TextAlign.RIGHT);
						e(sliderLabel).B(70).u().o(OptionsScreen.this.config.padding);
					}
				}).d().f();
			}
		}).e(146).v();
	}

	private void addOption(SettingsManager.DebugFlag debugFlag) {
		String key = debugFlag.key;
		// The initial state is the stored preference for the flag's key, with the flag's default
		// used as the fallback.
		optionsMap.a(key, new OptionEntry(key, debugFlag.label, App.getPreferences().getBoolean(debugFlag.key, debugFlag.defaultValue), toggleListener));
	}

	private LayoutTable createOptionTable() {
		LayoutTable ret = new LayoutTable();
		ret.a(SkinAssets.tint(config.background, config.textColor));
		return ret;
	}

	/**
	 * Pairs a fitted label with a check button. The button's handler reports this entry's key and
	 * the button state to the listener captured at construction, and does nothing when that
	 * listener is null.
	 */
	class OptionEntry {
		Label label;
		Button button;

		public OptionEntry(String key, String label, boolean value, ToggleListener toggleListener) {
			this.label = new Label(label, config.labelStyle);
			this.label.setFitting(NewFontRenderer.Fitting.FIT);
			button = Style.Buttons.createCheckButton();
			button.a(()-> {
				if (toggleListener != null) {
					toggleListener.onToggle(key, button.b_());
				}
			});
			button.e(value);
		}
	}

	public interface ToggleListener {
		void onToggle(String key, boolean value);
	}

	/**
	 * Plain public fields with defaults, supplied through the factory. titleBuilder, bodyBuilder
	 * and headerListener are left unset here.
	 */
	public static class OptionsConfig {
		public boolean showBackground = true;

		public Drawable background = SkinAssets.hardRoundedCell;
		public int padding = 35;
		public int spacing = 50;
		public Color textColor = Color.WHITE;
		public int rowSpacing = 50;
		public Task.Consumer1<LayoutTable> titleBuilder;
		public Task.Consumer1<LayoutTable> bodyBuilder;
		public LabelStyle labelStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
		public TextButton.TextButtonStyle buttonStyle = SkinAssets.TextButtonStyles.defaultStyle;
		public Task headerListener;

		public void load(AssetBundle assets) {}

		public void onBuild(Task loadListener) {}
	}
}
