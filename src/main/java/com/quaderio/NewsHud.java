/*
 * Builds the news overlay drawn over a story from a gradient, a full-screen toggle area, a reward
 * button and a votes row. The votes row alternates between a story-list panel on the left and the
 * back, upvote and comments buttons on the right. The expanded flag decides which panel shows.
 * Every change goes through notifyExpandedChanged, which informs the listener, animates the swap
 * and shows the toggle area only while expanded. setPage and setVotedIds pass their values to the
 * buttons and status bar, which NewsHudBottomPanel creates and stores in this class's
 * package-private fields during construction.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.app.ui.Style;
import com.quaderio.currency.Currency;
import com.quaderio.gen.A;
import com.quaderio.platform.OS;
import com.quaderio.story.Story;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.vw.api.Reward;

import java.util.Set;

public class NewsHud extends LayoutTable {
    final App app;
    private StoryNewsWidget tradePanel;
    /**
     * This field is package-private so NewsHudBottomPanel can create and assign it while
     * buildButtons runs; it is null before then.
     */
    MusicVideoBanner statusBar;
    NewsCommentsButton commentsButton;
    NewsUpvoteButton upvoteButton;
    private LayoutTable leftPanel;
    private LayoutTable rightPanel;
    private LayoutTable rewardPanel;
    private Popup tradePopup;
    private LayoutTable toggleArea;

    /**
     * The current page is kept so the comments button's posted callback can re-apply it, which
     * refreshes every count.
     */
    Story.StoryPage currentPage;
    private Set<String> votedIds;

    private Task.Consumer1<Story.StoryPage> onPageSelected;
    private final Task.Consumer1<Boolean> onExpandedChange;
    /**
     * This flag is true while the story-list panel is shown in place of the bottom buttons.
     */
    private boolean expanded;
    private LayoutTable votesContainer;
    private ImageWidget gradient;

    public NewsHud(App app, Task.Consumer1<Story.StoryPage> onSelect, Set<String> votedIds, Task.Consumer1<Boolean> onExpandedChange) {
        this.app = Preconditions.checkNotNull(app);

        this.onPageSelected = onSelect;
        this.votedIds = votedIds;
        this.onExpandedChange = onExpandedChange;

        // Three layers share one cell: the gradient, the tap area and the reward-and-votes row.
        // All three are padded down by 98 plus the navigation offset.
        setChildren(new LayoutTable() {
            {
                setTouchable(Touchable.disabled);
                gradient = A.musicNews.GRADIENT.getImage();
                add(gradient).expand().center().fillX().height(350);
            }
        }, toggleArea = new LayoutTable() {
            {
                setTouchable(Touchable.enabled);
                // The handler only acts while expanded: it clears the flag and notifies, so a
                // repeated call does nothing.
                a((Actor.a) () -> {
                    if (expanded) {
                        expanded = false;
                        NewsHud.this.notifyExpandedChanged();
                    }
                });
                setVisible(false);
            }
        }, new LayoutTable() {
            {
                add(rewardPanel = new LayoutTable()).expand().top().left().bottom();
                add(votesContainer = new LayoutTable()).expand().fill();
            }
        }).expand().fill().padTop(98 + app.getOsInstance().getVerticalOffset(OS.VerticalOffsetType.NAVIGATION));

        rewardPanel.add(createRewardButton());
        buildButtons();
        leftPanel.setVisible(false);
    }

    /**
     * Touches are disabled before the panels and gradient fade over 0.3 seconds, so a fading panel
     * takes no input; fadeIn reverses both steps.
     */
    public void fadeOut() {
        rewardPanel.setTouchable(Touchable.disabled);
        rightPanel.setTouchable(Touchable.disabled);
        leftPanel.setTouchable(Touchable.disabled);

        rewardPanel.addAction(Actions.fadeOut(0.3f));
        leftPanel.addAction(Actions.fadeOut(0.3f));
        rightPanel.addAction(Actions.fadeOut(0.3f));
        gradient.addAction(Actions.fadeOut(0.3f));
    }

    public void setCallbacks(Task onCloseAction, Task onVoteAction) {
        if (commentsButton != null) {
            commentsButton.setCallbacks(onCloseAction, onVoteAction);
        }
    }

    public void setPage(Story.StoryPage page) {
        this.currentPage = page;
        upvoteButton.setPage(page);
        commentsButton.setPage(page);
        statusBar.setPage(page);
    }

    public void setVotedIds(Set<String> votedIds) {
        this.votedIds = votedIds;
        // The same set reference goes to both buttons, so an id the upvote button adds is seen by
        // each holder.
        upvoteButton.setVotedIds(votedIds);
        commentsButton.setVotedIds(votedIds);
    }

    public void fadeIn() {
        rewardPanel.setTouchable(Touchable.enabled);
        rightPanel.setTouchable(Touchable.enabled);
        leftPanel.setTouchable(Touchable.enabled);

        rewardPanel.addAction(Actions.fadeIn(0.3f));
        leftPanel.addAction(Actions.fadeIn(0.3f));
        rightPanel.addAction(Actions.fadeIn(0.3f));
        gradient.addAction(Actions.fadeIn(0.3f));
    }

    private void updateNavigation() {
        // The list panel appears at once. The votes row is made transparent and laid out so that
        // its position and height are current before the delayed animation reads them.
        leftPanel.setVisible(expanded);
        rightPanel.setVisible(!expanded);

        votesContainer.getColor().a = 0.f;
        votesContainer.validate();

        // After 0.05 seconds the row jumps down by half its height, turns opaque and slides back
        // up in about 0.083 seconds; a 400-high row starts 200 units below its place.
        toggleArea.addAction(Actions.a(0.05f, () -> {
            votesContainer.addAction(Actions.sequence(
                    Actions.moveTo(votesContainer.getX(), votesContainer.getY() - votesContainer.getHeight() / 2f, 0.f),
                    Actions.alpha(1.f),
                    Actions.moveTo(votesContainer.getX(), votesContainer.getY(), 0.083333336f, Interpolation.v)
            ));
        }));
    }

    private void updateNavigationHidden() {
        leftPanel.validate();

        // The list panel slides down by its full height, turns transparent and snaps back to its
        // place. The last step restores opacity and sets visibility from the flag as it is at that
        // moment.
        leftPanel.addAction(Actions.sequence(
                Actions.moveTo(leftPanel.getX(), leftPanel.getY() - leftPanel.getHeight(), 0.083333336f, Interpolation.u),
                Actions.alpha(0.f),
                Actions.moveTo(leftPanel.getX(), leftPanel.getY(), 0.f, Interpolation.u),
                Actions.run(() -> {
                    leftPanel.getColor().a = 1.f;
                    leftPanel.setVisible(expanded);
                    rightPanel.setVisible(!expanded);
                })));
    }

    private void buildButtons() {
        votesContainer.setChildren(new LayoutTable() {
            {
                add(leftPanel = createTradePanel()).expand().fillX().center();
            }
        }, new LayoutTable() {
            {
                add(rightPanel = createBottomPanel()).expand().fillX().center();
            }
        }).expand().fill();
    }

    /**
     * This method sets expanded to true, rebuilds the story list so it is current, and then
     * notifies; the back button in NewsHudBottomPanel calls it.
     */
    final void collapse() {
        expanded = true;
        tradePanel.rebuild();
        notifyExpandedChanged();

    }

    private LayoutTable createBottomPanel() {
        return new NewsHudBottomPanel(this);
    }

    private LayoutTable createTradePanel() {
        return new LayoutTable() {
            {
                // Both callbacks leave the expanded state first. Selecting a page then also passes
                // that page to onPageSelected.
                add(tradePanel = new StoryNewsWidget(app, new Task() {
                    @Override
                    public void execute() {
                        expanded = false;
                        notifyExpandedChanged();
                    }
                }, new Task.Consumer1<Story.StoryPage>() {
                    @Override
                    public void accept(Story.StoryPage storyPage) {
                        expanded = false;
                        notifyExpandedChanged();
                        onPageSelected.accept(storyPage);
                    }
                })).fillY().fillX();
            }
        };
    }

    private Actor createRewardButton() {
        // A one-point NEWS_POINTS reward is built only to draw the currency icon, 50 wide and not
        // clickable. It sits beside a SubscribedCurrencyLabel for the same currency.
        final Reward reward = new Reward();
        reward.type = Currency.CurrencyType.NEWS_POINTS.toString();
        reward.amount = 1;
        final RewardBuilder builder = new RewardBuilder(reward).setPadding(50).setLabelStyle(Style.BODY_34).disableClickable();

        return new Button() {
            {
                add(new LayoutTable() {
                    {
                        add(builder.build()).width(50);
                        add(new SubscribedCurrencyLabel(Currency.CurrencyType.NEWS_POINTS, Style.BODY_34)).pad(3, 10, 0, 10);
                    }
                }).padRight(24).padBottom(11);
                // The handler pushes a news point trader popup and keeps it in tradePopup, so the
                // panel's close callback can close it and clear the field.
                a((Actor.a) () -> app.getStages().push(null, tradePopup = new Popup(new NewsPointsPanel(app, "news_point_trader", () -> closeTradePopup())), new ResumeTransition()).show());
            }
        };
    }

    private void closeTradePopup() {
        if (tradePopup != null) {
            tradePopup.close();
            tradePopup = null;
        }
    }

    private void notifyExpandedChanged() {
        // The listener receives the new value before any animation starts, and the panels then
        // animate toward the matching state.
        Task.Functions.accept(onExpandedChange, expanded);
        if (expanded) {
            updateNavigation();
        } else {
            updateNavigationHidden();
        }
        toggleArea.setVisible(expanded);
    }
}
