/*
 * Fills the event leaderboard panel: a personal crew box, a header, the top crew button and a list
 * of expandable tier entries, all in a scrolling section between the expand and collapse buttons.
 * setLeaderboard resets the content and the tier entry set first, so it can be called again with
 * new data. The event config is fetched from the App registry on each call and its onChanged task
 * run before building.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.ui.util.WidgetUtils;

public class LeaderboardEventView extends LeaderboardContentPanel{
    
    LeaderboardEventScreen.EventConfig config;
    /**
     * Index of the user's tier among tiers.troops; stays -1 until a leaderboard with troop tiers
     * is set.
     */
    private int troopTierNum = -1;

    public LeaderboardEventView(boolean victory) {
        super(victory);
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        // Adds the down-arrow texture to the bundle on top of what the parent loads.
        bundle.add(Texture.class, "ui/quests/downArrow.png", new TextureLoader());
    }

    @Override
    void setLeaderboard(Leaderboard leaderboard) {
        content.a();
        expandableEventEntries.a();
        content.a((Drawable) App.getInstance().getObject("ui.content.background"));
        config = (LeaderboardEventScreen.EventConfig) App.getInstance().getObject("screens.leaderboard.event.config");
        // In victory mode the config's icon path is replaced, which also changes the icon handed
        // to the personal box below.
        if (useVictory){
            config.victoryIconPath = "ui/rewards/vp.png";
        }
        Task.Functions.run(config.onChanged);
        // Without a top troop entry no section is built; the section also needs personal and tiers
        // data below.
        if (leaderboard == null || leaderboard.top == null || leaderboard.top.troop == null) {
            return;
        }
        if (leaderboard != null && leaderboard.personal != null && leaderboard.top != null && leaderboard.tiers != null) {
            // leaderboard view
            LayoutTable section = new LayoutTable();

            section.am().d().f();
            section.ae().e(config.headerSize);

            // The personal box appears only when the user is in a crew and the leaderboard has a
            // personal troop; the config's troopPopupStyle function builds it with the empty
            // callback.
            if (App.getManager(CrewStore.class).getCrew() != null && leaderboard.personal.troop != null) {
                section.aG();
                section.e(Task.Functions.apply(config.troopPopupStyle, leaderboard.personal.troop, config.victoryIconPath, leaderboard.personal.troop.rewards, EmptyEventCallback.instance)).a(config.headerSize, config.sectionPadding, 0, config.sectionPadding);
            }

            section.aG();

            // header
            config.addHeader(section);
            section.aG();
            // top troop
            if (leaderboard.top.troop != null) {
                section.e(top = new LeaderboardTopButton(leaderboard.top.troop)).a(0, config.sectionPadding, 0, config.sectionPadding).x(config.columnWidth);
                section.aG();
            }

            section.am().w(0);

            section.e(expColSet.expandButton).u().a(false).o(20).b(config.dividerColor, config.dividerBackground);
            section.aG();
            if (leaderboard.tiers.troops != null) {
                troopTierNum = leaderboard.findUserTierIndex(false);
                // The first tier shows a header only when a config divider exists; every later
                // tier passes true.
                boolean showHeader = config.divider != null;
                int i = 0;
                for (Leaderboard.LeaderboardTier.LeaderboardTierItem item : leaderboard.tiers.troops) {
                    TierEntryWidget tierWidget = new TierEntryWidget(item, showHeader, useVictory, new ExpandableWidget.Toggle());
                    expandableEventEntries.a(tierWidget);
                    showHeader = true;
                    // The user's tier and the one before it start expanded: with troopTierNum 3,
                    // tiers 2 and 3 are toggled; -1 matches no index, so none are.
                    if (troopTierNum == i || troopTierNum - 1 == i) {
                        tierWidget.toggleAnimated();
                    }
                    section.e(tierWidget);
                    section.aG();
                    i++;
                }
            }
            // Without a config divider, a plain divider closes the tier list.
            if (config.divider == null) {
                WidgetUtils.addDivider(section);
            }
            section.e(expColSet.collapseButton).u().a(false).o(20).b(config.dividerColor, config.dividerBackground);
            LayoutTable scrollWrapper = new LayoutTable() {{
                ScrollContainer scrollContainer = new ScrollContainer(section);
                scrollContainer.a(skin.d("scrollShadow"));
                scrollContainer.b(skin.b("scrollBar"));
                e(scrollContainer).c().f();
            }};
            content.e(scrollWrapper).c().g().w();
            // Sets the expand/collapse state to collapsed after every tier is added.
            expColSet.setExpanded(false);
        }
    }

}
