/*
 * Shows a crew mission's milestones in a scrolling list, where each row is a MilestoneCell built
 * from missionData, plus a close button that closes the popup. MilestoneCell calls back into the
 * page through access$6200 for its reward scroll and through fillMilestoneCell for its header.
 * Claiming an achieved milestone sends a request through CrewAPI, replaces the current crew's
 * finished and ongoing missions with the response, and runs the callback.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.PopupButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.api.CrewAPI;
import com.quaderio.crews.api.requests.CrewMissionClaimRequest;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.crews.missions.CrewMissionData;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.ProgressBar;

public class CrewMissionPage extends BlankTooltipContent {
	private Button closeButton;
	private ScrollContainer milestoneScroll;
	/**
	 * Fixed step that onClose multiplies by currentMilestone to get a scroll offset.
	 */
	private final int milestoneWidth = 280;
	private final CrewMissionData missionData;
	private final Task callback;
	final int currentMilestone;
	final boolean focusCurrent;

	/**
	 * Static accessor that lets MilestoneCell reach the private buildMilestoneScroll.
	 */
	static ScrollContainer access$6200(CrewMissionPage page, CrewMissionData.CrewMissionMilestone milestone) {
		return page.buildMilestoneScroll(milestone);
	}

	/**
	 * m is the current milestone's index. Together with focusCurrent, it decides which cell starts
	 * with its rewards shown.
	 */
	public CrewMissionPage(CrewMissionData missionData, Task callback, int m, boolean focusCurrent) {
		this.missionData = missionData;
		this.callback = callback;
		currentMilestone = m;
		this.focusCurrent = focusCurrent;
	}

	@Override
	public void loadAssets(AssetBundle bundle) {
		super.loadAssets(bundle);
		RewardRowWidgets.loadAssets(bundle);
	}

	@Override
	public Actor buildMain(Skin skin) {
		return new LayoutTable() {
			{
				LayoutTable milestoneTable = new LayoutTable();
				milestoneScroll = new ScrollContainer(milestoneTable);

				for (int i = 0; i < missionData.milestones.size(); i++) {
					// Each cell gets its list index, which is used for its title number and for
					// the focus check.
					milestoneTable.e(buildMilestoneCell(missionData.milestones.get(i), i)).d().f().m(3).v();
				}
				milestoneTable.ae().c().f();

				WidgetUtils.addDefaultDivider(this);
				e(milestoneScroll).b(495, 420).w().v();
				e(closeButton = PopupButton.create(PopupButton.PopupButtonType.FULL, Strings.zk)).e(100).c().f().a();
				closeButton.a((Actor.a) () -> popup.close());
			}
		};
	}

	@Override
	public Actor buildPreview(Skin skin) {
		return new LayoutTable() {
			{
				e(new Label(Strings.ceN, UiStyles.simpleLabelStyle(32, UiStyles.white)));
			}
		};
	}

	@Override
	public void onClose() {
		super.onClose();
		// Passes currentMilestone * 280 to the scroll's u(); for example, index 3 gives 840.
		milestoneScroll.u(currentMilestone * milestoneWidth);
	}

	private Actor buildMilestoneCell(CrewMissionData.CrewMissionMilestone milestone, int i) {
		return new MilestoneCell(this, milestone, i);
	}

	private ScrollContainer buildMilestoneScroll(final CrewMissionData.CrewMissionMilestone m) {
		LayoutTable content = new LayoutTable() {
			{
				RewardRowWidgets.RewardStyle style = new RewardRowWidgets.RewardStyle();
				style.defaultSize = 70;
				style.paddingX = 14;
				style.itemSize = 117;
				// Rewards of a milestone that is already claimed are drawn dimmed.
				style.dimmed = m.claimed;
				style.showAmount = true;
				e(RewardRowWidgets.createRewardRow(m.rewards, style)).a(32, 10, 32, 10).c().f().v();

				// A claim button appears only for milestones that are achieved but not yet
				// claimed.
				if (m.achieved && !m.claimed) {
					final TextButton claimButton = new TextButton(Strings.yA, Style.Buttons.createGrayButton(null, true, false));
					claimButton.a((Actor.a) () -> {
						claimButton.f(true);
						CrewAPI.claimCrewMission(missionData.missionId, new CrewMissionClaimRequest.CrewMissionClaimCallback() {
							@Override
							public void onDone() {
								claimButton.f(false);
							}

							@Override
							public void onResponse(CrewMissionClaimRequest.CrewMissionClaimResponse response) {
								claimButton.f(true);
								// The response's mission lists replace the current crew's lists,
								// then the callback lets the owner react to the claim.
								CrewUtils.currentCrew().setFinishedMissions(response.finishedMissions);
								CrewUtils.currentCrew().setOngoingMissions(response.ongoingMissions);
								callback.execute();

							}

						});
					});
					e(claimButton).b(420, 72);
				}

			}
		};
		return new ScrollContainer(content);
	}

	final void fillMilestoneCell(LayoutTable cell, final CrewMissionData.CrewMissionMilestone m, final int i, boolean focused) {
		// The cell is refilled on every toggle, so its content is rebuilt from the milestone and
		// missionData each time.
		cell.a();
		cell.am().a(10, 0, 10, 0);
		cell.a(SkinAssets.tint(SkinAssets.white, UiStyles.darkPlum));
		cell.e(new LayoutTable() {
			{
				am().c().f();
				e(new LayoutTable() {
					{
						am().n(20);
						ImageWidget check = new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/crews/check.png"), UiStyles.aqua), Scaling.fit);
						check.m(1.2f);
						e(check).B(15).n(15);
						check.a(m.achieved);
						// The title number is index + 1, so the first milestone reads as 1. Aqua
						// marks an achieved milestone.
						e(new Label(String.format("%s %d", Strings.ceM, i + 1), UiStyles.labelStyle(28, m.achieved ? UiStyles.aqua : UiStyles.white))).c().g().n(7);
						// Points read as current/required, with the current value in aqua once
						// achieved or gold before, followed by a dimmed suffix. For example, 300
						// of 500 not yet achieved shows 300 in gold.
						Label label = new Label(String.format("[#%s]%s[/]/%s [#2f2e40]%s[/]", (m.achieved ? UiStyles.aqua : UiStyles.gold).toString(), DisplayFormatter.c(missionData.currentPoints), DisplayFormatter.c(m.points), Strings.bQp), UiStyles.labelStyle(28, UiStyles.white));
						label.setAlign(TextAlign.RIGHT);
						e(label).n(40).c().f();
					}
				}).v();

				// The progress bar is shown only while the milestone is not achieved.
				if (!m.achieved) {
					e(new ProgressBar(missionData.currentPoints, m.points, UiStyles.smallFillProgressStyle())).r(5).n(45).d();
				}
			}
		}).d().g().t();

		ExpandableWidget.ExpandArrow expander = new ExpandableWidget.ExpandArrow(new ImageWidget(SkinAssets.loadDrawable("ui/gift/blueArrow.png"), Scaling.none), true, 0);
		// The arrow follows the focused flag, which the callers take from the toggle's checked
		// state.
		expander.showState(focused, true);
		cell.e(expander).e().a(0, 20, 0, 10);
		cell.a(Touchable.enabled);
	}
}
