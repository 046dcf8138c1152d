/*
 * Builds reward widgets in a started app and counts what they show: the image count of a hidden
 * monster's overlay by rarity, the cell order of a gold reward labelled on the left, and that a
 * compact monster shows as many images at size 200 as at 60.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.dance.app.DancerType;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.util.Direction;
import com.quaderio.vw.api.Reward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The reward builders that the started app registers, on its battlers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class RewardBuilderRegistryTest {
    /**
     * Counts Image actors in the whole tree, recursing through every Group child.
     */
    private static int images(Actor actor) {
        int count = actor instanceof Image ? 1 : 0;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                count += images(child);
            }
        }
        return count;
    }

    private static Reward hiddenMonster(String id) {
        final Reward reward = new Reward();
        reward.type = "hidden_monster";
        reward.id = id;
        return reward;
    }

    @Test
    public void aHiddenMonsterOfSpecialRarityShowsTheArrowAndAnyOtherItsStars() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            // Waits until both managers can be found, since the app may still be starting.
            assertTrue(app.runUntil(() -> App.getManager(RewardBuilderRegistry.class) != null && App.getManager(BattlerRegistry.class) != null));
            // A battler of the special rank ("commonplus"), which has no stars.
            final BattlerDefinition special = new BattlerDefinition("special_sparkle", "Sparkle", DancerType.fromName("common"));
            // Zero stars under id commonplus, so any image in its overlay comes from something
            // other than stars.
            special.setStats(new MonsterImages(ObjectMap.a("id", "commonplus", "name", "Special", "stars", 0)));
            App.getManager(BattlerRegistry.class).addBattler(special);

            final RewardBuilderRegistry rewards = App.getManager(RewardBuilderRegistry.class);
            // Exactly one image: the arrow for the special rank and no star images.
            assertEquals("the special arrow", 1, images(rewards.createOverlay(hiddenMonster("special_sparkle"))));
            // The nova's epic rank has three stars.
            assertEquals("the nova's stars", 3, images(rewards.createOverlay(hiddenMonster("nova"))));
        }
    }

    @Test
    public void aRewardLabelledToTheLeftShowsItsLabelBesideItsIcon() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            assertTrue(app.runUntil(() -> App.getManager(RewardBuilderRegistry.class) != null));
            final Reward gold = new Reward();
            gold.type = "gold";
            gold.amount = 10;
            // Padding 40 and a left amount label; the cast relies on build returning a
            // LayoutTable.
            final LayoutTable widget = (LayoutTable) new RewardBuilder(gold).setPadding(40).setAmountLabel(Direction.LEFT).build();
            // The width is queried before the cells are read; its value is unused.
            widget.getPrefWidth();
            // The label, then the icon, in one row.
            assertEquals(2, widget.getCells().size);
            // Both cells share a row, and cell 0 holding the label puts the label before the icon.
            assertEquals(widget.getCells().b(0).getRow(), widget.getCells().b(1).getRow());
            assertTrue(widget.getCells().b(0).getActor() instanceof com.quaderio.font.Label);
        }
    }

    @Test
    public void aLargeCompactMonsterShowsTheImageThatASmallOneShows() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            assertTrue(app.runUntil(() -> App.getManager(BattlerRegistry.class) != null));
            final Reward reward = new Reward();
            reward.type = "monster";
            reward.id = "nova";
            reward.complete = true;
            // The same builder instance serves both sizes, so any difference in count would come
            // from size alone.
            final CompactMonsterReward builder = new CompactMonsterReward();
            // Above 150 the image is forced visible, so it is not hidden behind the frame.
            assertEquals(images(builder.createActor(60, reward)), images(builder.createActor(200, reward)));
        }
    }
}
