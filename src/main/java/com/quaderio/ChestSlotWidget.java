/*
 * Chest slot that rebuilds its contents from the slot's state whenever a state event for its chest
 * arrives or its countdown ends. A click on a non-empty slot opens the chest unlock screen as an
 * overlay. Unlocking slots show a countdown over a progress bar and a cost label that refreshes
 * each second, while other states show a chest image or lock with an action row below it.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.chest.ChestManager;
import com.quaderio.ui.chest.ChestSlotData;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.util.TimeUtils;

import java.util.concurrent.TimeUnit;

public class ChestSlotWidget extends ChestSlot {

	private Label currencyLabel;
	/**
	 * A single static buffer is shared by every instance and cleared before each format.
	 */
	private static final StringBuffer timeBuffer = new StringBuffer(64);

	/** Preload any assets required by the chest slot */
	public static void loadAssets(final AssetBundle bundle) {
		// Adds the base slot's assets, then the textures and atlases this subclass loads by path.
		ChestSlot.loadAssets(bundle);
		bundle.add(Texture.class, "ui/chests/chestLock.png", new TextureLoader());
		bundle.add(Texture.class, "ui/chests/countdownTimer.png", new TextureLoader());
		bundle.add(Texture.class, "ui/chests/emptySlot.png", new TextureLoader());
		bundle.add(TextureAtlasAsset.class, "common.atlas", new AtlasLoaders.AtlasLoader());
		bundle.add(TextureAtlasAsset.class, "ui.atlas", new AtlasLoaders.AtlasLoader());
	}

	public ChestSlotWidget(final ChestSlotData slotData) {
		super(slotData);
		scale = 1.25f;
		// A slot that holds a chest opens its unlock popup, the screen that the chest popups show.
		addListener(new ClickListener() {
			@Override
			public void clicked() {
				if (slotData.getState() != ChestManager.SlotState.EMPTY) {
					App.getStageManager().overlay().open(null, (BaseScreen) App.getRouteManager().createScreen("screen.chest.unlock", slotData), new FadeInTransition()).start();
				}
			}
		});
	}

	@Override
	protected void onRefresh() {
	}

	@Override
	protected void onChestIdEvent(final ChestManager.ChestIdEvent event) {
		// Ignores events for other chests. Before the base handling, slotX moves left by a quarter
		// of the chest image width.
		if (event.chestId.equals(slotData.id)) {
			slotX = -chestImage.getWidth() / 4;
			super.onChestIdEvent(event);
		}
	}

	@Override
	protected void onChestStateChanged(final ChestManager.ChestStateChangedEvent event) {
		// A null event is a local rebuild, as from the countdown's completion, and always
		// proceeds.
		if (event != null && (!event.chestId.equals(slotData.id))) {
			return;
		}
		clearContent();
		final ChestManager.SlotState state = slotData.getState();
		add(new LayoutTable() {
			{
				// An OPEN slot uses the open-chest image, and every other state uses the large
				// one.
				final String openChestUrl = state == ChestManager.SlotState.OPEN ? slotData.openChestUrl : slotData.largeChestUrl;
				Actor buttons = null;
				// The cases from UNLOCKED through VIP fall through. Each sets buttons only while
				// it is still null, so the earliest case to set it decides the row that VIP
				// finally adds. VIP_LOCKED and VIP entered directly leave buttons null and show
				// the VIP label.
				switch (state) {
					case EMPTY:
						add(new ImageWidget(SkinAssets.loadDrawable("ui/chests/emptySlot.png"))).pad(5, 0, -5, 0).grow().center();
						add(new Label(Strings.emptySlot, Style.LABEL_25, TextAlign.CENTER, NewFontRenderer.Fitting.WRAP)).pad(-11, 0, 11, 0).height(Value.b(0.8f));
						break;
					case UNLOCKED:
						final StackTable stackTable = new StackTable();
						// When the countdown ends, the wait time is zeroed and the slot rebuilds
						// unless the active task has already finished.
						final CountdownLabel countdown = new CountdownLabel(slotData.waitTime, Style.createBoldLabelStyle(25, Style.WHITE), (label, timestamp) -> {
							slotData.setWaitTime(0.0f);
							if (!getActiveTask().isDone()) {
								onChestStateChanged((ChestManager.ChestStateChangedEvent) null);
							}
						});
						final LayoutTable timer = new LayoutTable() {
							{
								add(new ImageWidget(SkinAssets.loadDrawable("ui/chests/countdownTimer.png"))).width(16).padRight(7);
								add(countdown).padTop(1);
							}
						};
						final ProgressBar.ProgressBarStyle barStyle = Style.ProgressBarStyles.createDualColor();
						// Remaining milliseconds become seconds, the same unit as totalWaitTime,
						// which is the bar's maximum.
						final float y = slotData.waitTime.getRemainingMillis() / 1000f;
						final ProgressBar progress = new ProgressBar(y, slotData.totalWaitTime, barStyle) {
							long lastValue;
							@Override
							public void act(final float delta) {
								final long newValue = countdown.getRemainingSeconds();
								// The bar updates only when the whole-second countdown changes,
								// for example from 61 to 60, and then refreshes the wait time, the
								// bar value and the cost label once.
								if (newValue != lastValue) {
									lastValue = newValue;
									slotData.setWaitTime(newValue);
									setValue(slotData.waitTime.getRemainingMillis() / 1000f);
									if (currencyLabel != null) {
										currencyLabel.setText(slotData.getCurrencyCost());
									}
								}
							}
						};
						stackTable.add(progress, timer);
						add(stackTable).top().spaceTop(24).expand().pad(0, 0, -24, -1).center();

						buttons = new LayoutTable() {
							{
								add(new Label(Strings.chestOpen, Style.LABEL_25.copy().withFontColor(Style.GREEN_BRIGHT)));
								// For a currency type X the icon region is "currency-XSmall".
								final String iconName = String.format("currency-%sSmall", slotData.currencyType);
								add(new ImageWidget(UiAssets.getUiAtlas().findRegion(iconName))).width(20).pad(0, 5, 0, 5);
								// Kept in a field so the progress bar's act can update the cost as
								// time runs down.
								currencyLabel = new Label(String.format("%d", slotData.getCurrencyCost()), Style.LABEL_25);
								add(currencyLabel);
							}
						};

					case LOCKED:
						if (buttons == null) {
							// Without active VIP and with CHEST_AD_OPEN enabled, a watch button is
							// shown; otherwise the row shows the total wait time followed by the
							// unlock text.
							if (!PlayerUtils.getVipStats().active && RemoteConfig.CHEST_AD_OPEN.getBoolean()) {
								buttons = createWatchButton();
							} else {
								buttons = new LayoutTable() {
									{
										timeBuffer.setLength(0);
										// totalWaitTime is in seconds, so it is multiplied by 1000
										// for the millisecond formatter.
										final String time = TimeUtils.TimeStyle.SHORT_TRUNCATED.format((slotData.totalWaitTime * 1000), timeBuffer).toString();
										add(new Label(String.format("%s ", time), Style.LABEL_25.copy().withFontColor(Style.YELLOW)));
										add(new Label(String.format("/ %s", Strings.chestUnlock), Style.LABEL_25.copy().withFontColor(Style.SILVER)));
									}
								};
							}
						}
					case VIDEO:
					case OPEN:
						if (buttons == null) {
							buttons = createWatchButton();
						}
					case VIP_LOCKED:
						// With no image URL, a lock texture stands in for the chest.
						if (openChestUrl == null) {
							add(new ImageWidget(SkinAssets.loadDrawable("ui/chests/chestLock.png"), Scaling.fillX)).size(20).pad(5, 0, -5, 0).grow().center();
						}
						else {
							chestImage = new RemoteImage(Preconditions.checkNotNull(openChestUrl, "Chest image URL must not be null"), false);
							chestImage.setScaling(Scaling.fillX);
							// An open chest is drawn 130 tall, and other states 104.
							if (state == ChestManager.SlotState.OPEN) {
								add(chestImage).height(130).pad(-7, 3, 7, -3).center();
							} else {
								add(chestImage).height(104).pad(-4, 0, 4, 0).center();
							}
						}
					case VIP:
						add(buttons == null ? new Label(Strings.vipChest, Style.LABEL_25, TextAlign.CENTER) : buttons).top().expand().pad(-11, 0, 11, 0).center();
						break;
					default:
						break;
				}
			}

			// A green label above a thin green bar, built from the white texture with a tint.
			private LayoutTable createWatchButton() {
				return new LayoutTable() {
					{
						add(new Label(Strings.chestOpen, Style.LABEL_25.copy().withFontColor(Style.GREEN_BRIGHT))).center();
						add(new ImageWidget(SkinAssets.tint(SkinAssets.white, Style.GREEN_BRIGHT))).top().spaceTop(4).expand().pad(7, 0, -11, 0);
					}
				};
			}
		}).grow().expand();
	}
}
