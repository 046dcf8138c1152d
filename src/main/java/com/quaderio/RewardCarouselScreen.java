/*
 * Shows a list of rewards as swipeable pages, with a count line and a collected line below them
 * and a close button at the bottom. When there is more than one reward, a page indicator follows
 * the carousel. Each page change then updates the count text, moves the indicator and is forwarded
 * to an optional extra listener.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

public class RewardCarouselScreen extends BaseLayout{
	private final SnapScrollPane carousel = new SnapScrollPane();
	private final Array<Reward> rewards;
	Label rewardCount;
	Label collectedLabel;
	Button back;
	Button close;
	String name;
	/**
	 * Optional second listener that gets index and offset changes after this screen's own
	 * handling; it is read at callback time, so it can be set after buildContent.
	 */
	private SnapScrollPane.ScrollListener extraListener;

	public RewardCarouselScreen(Array<Reward> rewards, String name){
		this.rewards = rewards;
		this.name = name;
	}

	public void setExtraListener(SnapScrollPane.ScrollListener listener){
		this.extraListener = listener;
	}

	/**
	 * Needs collectedLabel from buildContent; index must be a valid position in rewards.
	 */
	public void updateCollected(int index){
		collectedLabel.setText(Strings.ae(rewards.get(index).name));
	}

	@Override
	public void buildContent(LayoutTable top, LayoutTable bottom){
		WidgetUtils.addTitleLabel(top, skin, Strings.bqK, back = createBackButton(), null);

		// Main Section
		bottom.add(new LayoutTable(){
			{
				for(final Reward reward : rewards){
					carousel.addActor(new LayoutTable(){
						{
							add(new LayoutTable(){
								{
									add(new LayoutTable(){
										{
											setBackground(SkinAssets.tint(SkinAssets.whiteOutlineThin, SkinAssets.colors.gray230Color));

											add(new RewardBuilder(reward).setPadding(300).build()).expand();
										}
									}).minWidth(350).fill();
								}
							}).width(App.getScaledHeight(0));
						}
					});
				}
				add(carousel).fillX().fill();

				// With a single reward no indicator or scroll listener is added, so rewardCount
				// keeps the first reward's text and extraListener is never called.
				if(rewards.size > 1){
					final PageIndicator indicator = new PageIndicator(rewards.size, SkinAssets.colors.gray149Color, SkinAssets.colors.gray241Color);

					carousel.setListener(new SnapScrollPane.ScrollListener(){
						@Override
						public void onIndexChanged(int index){
							rewardCount.setText(rewardText(rewards.get(index)));
							indicator.setSelected(index);
							if(extraListener != null) extraListener.onIndexChanged(index);
						}

						@Override
						public void onOffsetChanged(float amountScrolledLeft){
							indicator.onOffsetChanged(amountScrolledLeft);
							if(extraListener != null) extraListener.onOffsetChanged(amountScrolledLeft);
						}
					});

					row();

					add(indicator).padBottom(20);
				}
			}
		}).pad(60, 0, 60, 0);

		bottom.row();

		bottom.add(new Label(Strings.bqL, SkinAssets.labelStyles.mediumBoldBlueLabel));
		bottom.row();
		// Starts with the first reward, so rewards must not be empty.
		bottom.add(rewardCount = new Label(rewardText(rewards.get(0)), SkinAssets.labelStyles.mediumBoldGrayLabel));
		bottom.row();
		bottom.add(new LayoutTable(){
			{
				collectedLabel = new Label("", SkinAssets.labelStyles.mediumGrayLabel, NewFontRenderer.Fitting.FIT);
				add(collectedLabel);
				updateCollected(0);
			}
		}).pad(10, 40, 0, 40);

		bottom.row();
		bottom.addSpacer().expand().fill();
		bottom.row();
		// Close Button
		bottom.add(close = new TextButton(Strings.zk, SkinAssets.textButtonStyles.pinkLargeStyle)).padTop(30).width(250);
	}

	private String rewardText(Reward reward){
		// Wraps the amount in color markup, e.g. amount 5 appends " [blue]5[/]" to the prefix
		// text.
		return Strings.SP + " [blue]" + reward.amount + "[/]";
	}
}
