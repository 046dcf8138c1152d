/*
 * Builds a scrollable grid with one slot per requirement in a set, each showing the item image and
 * either an owned/required count or the remaining reward. Counts come from the host when the grid
 * is built and are not read again. A config object controls the header, divider, backgrounds,
 * label styles, which slots appear and whether slots respond to clicks. A click calls the config's
 * onSlotClicked unless the filter matches the requirement.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

import java.util.HashMap;
import java.util.Map;

public class RequirementGrid extends Table {
    // Returning true suppresses the default click handling for a requirement
    public interface RequirementFilter {
        boolean matches(RequirementSet.Requirement r);
    }

    /**
     * Defaults: interactive, header and all slots shown; the header and slot backgrounds fall back
     * to the gray241 tint when left null.
     */
    public static class RequirementGridConfig {
        public boolean useCustomBackground, showDivider, interactive = true;
        public boolean showHeader = true, showAllSlots = true, showRemaining;
        public Color slotBackground, headerBackground;
        public String backgroundImage;
        public LabelStyle titleStyle = SkinAssets.labelStyles.smallBoldGrayLabel;
        public LabelStyle partialStyle = SkinAssets.labelStyles.smallBoldGrayLabel;
        public LabelStyle headerStyle = SkinAssets.labelStyles.mediumBoldGrayLabel;
        public LabelStyle completeStyle = SkinAssets.labelStyles.smallBoldBlueLabel;
        public int gridPadding = 225;
        public int headerPadding = 45;

        /**
         * Throws unless a subclass overrides it, so a config that leaves interactive true needs an
         * override before any slot is clicked.
         */
        public void onSlotClicked(RequirementSet.Requirement r, OwnedItemSource host) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Indexed by position in the source; when showAllSlots is false, positions of fully owned
     * requirements stay null.
     */
    private final Actor[] slots;
    /**
     * Holds the count label for each requirement that got a slot; a requirement that appears twice
     * keeps only its last label.
     */
    private final Map<RequirementSet.Requirement, Label> labelByRequirement = new HashMap<>();
    private final OwnedItemSource host;
    private RequirementFilter filter;

    public RequirementGrid(RequirementSet source, OwnedItemSource host, RequirementGridConfig config) {
        this.host = host;
        slots = new Actor[source.size()];

        if (config.showHeader) {
            e(new Table() {
                {
                    Drawable background;
                    Color color;
                    if (config.headerBackground != null) {
                        background = SkinAssets.white;
                        color = config.headerBackground;
                    } else {
                        background = SkinAssets.white;
                        color = SkinAssets.colors.gray241Color;
                    }
                    a(SkinAssets.tint(background, color));
                    e(new Label(Strings.requirementsHeader, config.headerStyle)).m(4.0F);
                }
            }).d().g().e(config.headerPadding).v();
        }

        if (config.showDivider) {
            WidgetUtils.addColorLine(this, ChatColors.nearBlack);
        }

        ScrollContainer scroller = new ScrollContainer(new Table() {
            {
                am().w(5.0F);
                ae().B(0.0F);
                int count = source.size();
                for (int i = 0; i < count; i++) {
                    RequirementSet.Requirement r = source.get(i);
                    int owned = host.countOwned(r.id);
                    // With showAllSlots false, a requirement is skipped once owned reaches amount,
                    // e.g. owned 5 of 5 gives no slot.
                    if (config.showAllSlots || owned < r.amount) {
                        e(slots[i] = new Table() {
                            {
                                String title = r.getName();
                                e(new Table() {
                                    {
                                        if (!config.useCustomBackground) {
                                            Drawable background;
                                            Color color;
                                            if (config.slotBackground != null) {
                                                background = SkinAssets.white;
                                                color = config.slotBackground;
                                            } else {
                                                background = SkinAssets.white;
                                                color = SkinAssets.colors.gray241Color;
                                            }
                                            a(SkinAssets.tint(background, color));
                                        } else {
                                            a(SkinAssets.loadDrawable(config.backgroundImage));
                                        }
                                        // The image path is built from the requirement id plus
                                        // ".vec", shown at 70 by 70 and scaled to fit.
                                        VecImage vec = new VecImage(Assets.UiPaths.ItemPaths.itemPath(r.id + ".vec"), 70, 70);
                                        vec.setScaling(Scaling.fit);
                                        // Slots still short of the amount get a 25% alpha image,
                                        // unless showRemaining is set, in which case the image
                                        // stays opaque.
                                        if (owned < r.amount && !config.showRemaining) {
                                            vec.setColor(1.0F, 1.0F, 1.0F, 0.25F);
                                        }
                                        e(vec).e(77.0F);
                                        aG();
                                        // owned 3 of amount 5 gives "3/5" in partialStyle; owned 5
                                        // gives "5/5" in completeStyle.
                                        Label l = new Label(String.format("%d/%d", owned, r.amount), owned < r.amount ? config.partialStyle : config.completeStyle);
                                        if (config.showRemaining) {
                                            // Shows amount minus owned instead, e.g. 5 − 3 gives
                                            // "2"; when owned is greater than amount the result is
                                            // negative.
                                            l.setText(String.valueOf(r.amount - owned));
                                        }

                                        labelByRequirement.put(r, l);
                                        e(l);
                                        if (config.interactive) {
                                            // The filter field is read when the click happens, not
                                            // when the slot is built.
                                            a((Actor.a) () -> {
                                                if (filter == null || !filter.matches(r)) {
                                                    config.onSlotClicked(r, host);
                                                }
                                            });
                                        }

                                        setTouchable(Touchable.enabled);
                                    }
                                }).b(121.0F, 121.0F);

                                aG();

                                if (config.showRemaining) {
                                    e(new Table() {
                                        {
                                            Reward r2 = new Reward();
                                            r2.type = r.rewardType;
                                            // Remaining items times the per-item reward, e.g. (5 −
                                            // 3) × 10 gives 20.
                                            r2.amount = (r.amount - owned) * r.rewardPerItem;
                                            e(new Table() {
                                                {
                                                    e(new RewardBuilder(r2).size(40).build()).n(-15.0F);
                                                    ae().d().f();
                                                    e(new RewardBuilder(r2).fitting(NewFontRenderer.Fitting.FIT).textOnly().build()).B(30.0F).o(3.0F);
                                                }
                                            }).B(68.0F);
                                            a(SkinAssets.tint(SkinAssets.donateProgressLabel, new Color(1.0F, 1.0F)));
                                        }
                                    }).b(83.0F, 35.0F).a().m(-3.0F);
                                } else {
                                    // The name is padded with a space on each side and wrapped.
                                    Label l = new Label(String.format(" %s ", title), config.titleStyle, NewFontRenderer.Fitting.WRAP);
                                    l.setAlign(TextAlign.CENTER);
                                    e(l).c().g().B(148.0F).a().m(-3.0F);
                                }
                            }
                        }).b(173.0F, 160.0F);
                    }
                }
                ae().B(0.0F);
            }
        });
        scroller.b(false, true);
        e(scroller).d().f().e(config.gridPadding);
    }

    public Actor[] getSlots() {
        return slots;
    }
}
