/*
 * Builds one personal log row: an avatar actor from the view config, the login with elapsed time,
 * a footer with an optional PR value and the description, and an action cell holding either a
 * RevengeButton or the entry's revenge text. The constructor decides once whether a RevengeButton
 * exists. setEntry then stores the entry and rebuilds the layout, which ends by filling the
 * labels. Avatar and button clicks post events on the App event bus.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.CrewInvitation;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.personallog.PersonalLogAPI;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;

public class PersonalLogEntryView {
	/**
	 * RevengeButton draws the timer texture added here, so this must run on the bundle before any
	 * button is built.
	 */
	public static void loadAssets(AssetBundle bundle) {
		AvatarSlot.preloadAssets(bundle);
		bundle.add(Texture.class, "ui/dailyRewards/timer.png", new TextureLoader());
	}

	private PersonalLogAPI.PersonalLogEntry entry;
	private final AvatarImage.Options iconSize = new AvatarImage.Options(125, 125);
	private final PersonalLogDataSource.PersonalLogViewConfig viewConfig;
	private final Label timeLabel;
	private final Label prLabel;
	private final LayoutTable footerRow = new LayoutTable();
	private final LayoutTable actionCell = new LayoutTable();
	private final LayoutTable prCell = new LayoutTable();
	private final LayoutTable rootCell = new LayoutTable();
	private final Label loginLabel;
	private final Label descriptionLabel;
	private final RevengeButton revengeButton;
	/**
	 * The constructor sets disabledFontColor on this style before creating RevengeButton, because
	 * the button's "0:00" label and its expired tint read that color.
	 */
	private final TextButton.TextButtonStyle buttonStyle = SkinAssets.TextButtonStyles.mediumBoldGrayStyle.a();

	public interface CrewInviteListener { void onInvite(BaseScreen screen, CrewInvitation crewInvite); }

	public PersonalLogEntryView(final PersonalLogAPI.PersonalLogEntry entry, CrewInviteListener listener, PersonalLogDataSource.PersonalLogViewConfig config) {
		viewConfig = config;
		timeLabel = new Label("", viewConfig.badgeStyle);
		prLabel = new Label("", viewConfig.detailStyle);
		buttonStyle.disabledFontColor = SkinAssets.Colors.gray241Color;
		loginLabel = new Label("", viewConfig.nameStyle);
		descriptionLabel = new Label("", viewConfig.countStyle);

		// An entry with revenge_seconds must carry revenge_timestamp, because the countdown is
		// built from it; otherwise construction throws a RuntimeException.
		if (entry.revenge_seconds != null) {
			if (entry.revenge_timestamp == null) {
				throw new RuntimeException("entry not initialized with timestamp");
			}
		}

		// A button needs both revenge_seconds and button_text. The choice is fixed here, so a
		// later setEntry keeps this button, and its click handler reads the constructor's entry
		// rather than the one set later.
		if (entry.revenge_seconds != null && entry.button_text != null) {

			revengeButton = new RevengeButton("", entry.revenge_timestamp, buttonStyle);
			revengeButton.b(new ClickListener() {
				@Override
				public void onClick() {
					if (entry.battle != null) {
						App.getEventBus().post(new PersonalLogAPI.PersonalLogBattleEvent(entry.battle));
					}
				}
			});
		} else {
			revengeButton = null;
		}
		setEntry(entry);
	}

	public Actor getView() {
		return rootCell;
	}

	public void setEntry(PersonalLogAPI.PersonalLogEntry e) {
		entry = e;
		buildLayout();
	}

	private void buildLayout() {
		rootCell.a();
		prCell.ae().v(30).o(8);
		prCell.e(prLabel).r(viewConfig.spacing);
		rootCell.e(new LayoutTable() {
			{
				// Here entry is the field, read when the click happens, so the posted event
				// carries whichever entry was set last.
				Actor inventory = viewConfig.inventoryBuilder.apply(entry.inventory, iconSize);
				inventory.b(new ClickListener() {
					@Override
					public void onClick() {
						App.getEventBus().post(new PersonalLogAPI.PersonalLogEntryEvent(entry));
					}
				});

				e(inventory).a(0, viewConfig.sortIndex, 0, viewConfig.sortIndex);

				e(new LayoutTable() {
					{
						e(new LayoutTable() {
							{
								e(loginLabel);
								ae().d();
								e(timeLabel);
							}}).d().f().v();
						e(new LayoutTable() {
							{
								e(footerRow).c().t().w();
								e(actionCell);
							}}).c().f().v();
					}}).d().f().v();
			}}).d().f().o(16).e(150f).v();

		viewConfig.footerBuilder.accept(rootCell);
		updateLabels();
	}

	private void updateLabels() {
		loginLabel.setText(entry.login);
		// Elapsed time is now minus the entry timestamp in milliseconds: an entry 90000 ms old
		// passes 90000 to the SINCE style.
		timeLabel.setText(TimeUtils.TimeStyle.SINCE.format(TimeUtils.Timestamp.now().millis - entry.timestamp.millis));
		descriptionLabel.setText(entry.description);

		actionCell.a();
		// With a button, the current entry's button_text becomes its text; without one,
		// revenge_text is shown as a centered, wrapping label.
		if (revengeButton != null) {
			actionCell.e(revengeButton).b(130, 70);
			revengeButton.c(entry.button_text);
		} else {
			Label nonRevengableLabel = new Label(entry.revenge_text, SkinAssets.LabelStyles.smallMediumBoldGrayLabel, NewFontRenderer.Fitting.WRAP);
			nonRevengableLabel.setAlign(TextAlign.CENTER);
			actionCell.e(nonRevengableLabel).B(130);
		}
		footerRow.a();
		// A null pr leaves out the PR cell; otherwise its int value is formatted, so 25 shows as
		// "25 PR".
		if (entry.pr != null) {
			footerRow.e(prCell).d().t().a(4, 0, 4, 0).v();
			prLabel.setText(String.format("%d PR", entry.pr.intValue()));
		} else {
			footerRow.ae().e(8).v();
		}
		footerRow.e(descriptionLabel).d().f().B(340);
		descriptionLabel.setFitting(NewFontRenderer.Fitting.WRAP);
		rootCell.ak();
	}

	/**
	 * A text button with a timer icon and a countdown to the revenge timestamp; the override of
	 * f(boolean) also recolors the icon and the countdown for the expired state.
	 */
	public static class RevengeButton extends TextButton {
		private final ImageWidget timerIcon;
		private final CountdownLabel countdownLabel;

		public RevengeButton(String text, TimeUtils.Timestamp time, TextButtonStyle buttonStyle) {
			super(text, buttonStyle);
			aG();

			timerIcon = new ImageWidget(SkinAssets.loadDrawable("ui/dailyRewards/timer.png"));
			// A countdown exists only for a future timestamp, and its callback calls f(true); a
			// past timestamp shows a fixed "0:00" in the disabled font color.
			if (time.isInFuture()) {
				countdownLabel = new CountdownLabel(time, SkinAssets.LabelStyles.smallBoldOrangeLabel, TimeUtils.TimeStyle.FULL, (label, timestamp) -> f(true), null);
			} else {
				countdownLabel = null;
			}

			e(new LayoutTable() {{
				e(timerIcon).z(8);
				e(countdownLabel == null ? new Label("0:00", SkinAssets.LabelStyles.smallBoldGrayLabel.copy().withFontColor(buttonStyle.disabledFontColor)) : countdownLabel);
			}}).m(4).d();

			f(time.isExpired());
		}

		@Override
		public void f(boolean expired) {
			super.f(expired);

			TextButtonStyle buttonStyle = ad();
			// When expired, the icon takes the disabled font color of the style returned by ad(),
			// otherwise orange; the countdown, if present, switches between the gray and orange
			// label styles in the same way.
			timerIcon.a(expired ? buttonStyle.disabledFontColor : SkinAssets.Colors.orangeColor);
			if (countdownLabel != null) {
				countdownLabel.setStyle(expired ? SkinAssets.LabelStyles.smallBoldGrayLabel.copy().withFontColor(buttonStyle.disabledFontColor) : SkinAssets.LabelStyles.smallBoldOrangeLabel);
			}
		}
	}
}
