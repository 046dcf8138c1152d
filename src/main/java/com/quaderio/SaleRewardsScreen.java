/*
 * Popup content that lists every reward of a sale in a 300-high scroll container, one row per
 * reward built by SalePopupContent.createRewardRow. It shows an icon, a close button on the left,
 * no right panel, and a centred preview label in the style config's description style.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.vw.api.Reward;

public class SaleRewardsScreen extends PopupBase.ContentPopupBase {

    private final Array<Reward> rewards;
    private final SalePopupContent.SaleStyleConfig saleStyle;

    public SaleRewardsScreen(Array<Reward> rewards) {
        this.rewards = rewards;
        // Used only for the preview label; the reward rows take their style from
        // SalePopupContent's static field instead.
        this.saleStyle = Preconditions.cast(App.getConfig().get("screens.sale.banner,cofig"));
    }

    @Override
    public Actor buildMain(Skin skin) {
            return new LayoutTable(){{
                ScrollContainer scrollContainer = new ScrollContainer(new LayoutTable(){{
                    for (Reward reward : rewards) {
                        // createRewardRow reads SalePopupContent's static style, so a
                        // SalePopupContent must have been constructed before this list is built.
                        add(SalePopupContent.createRewardRow(reward)).space(20);
                        row();
                    }
                }});
                add(scrollContainer).height(300).padTop(-3);
                scrollContainer.setShadow(SkinAssets.skin.getDrawable("scrollShadow"));
                scrollContainer.updateShadow();
                row();
                addSpacer().height(8).expand().fill();
            }};
    }

    @Override
    protected boolean showsIcon() {
        return true;
    }

    @Override
    public Actor buildRightPanel(Skin skin) {
        return null;
    }

    @Override
    public Actor buildLeftPanel(Skin skin) {
        return createCloseButton();
    }

        @Override
        public Actor buildPreview(Skin skin){
            return new LayoutTable(){{
                Label label = new Label(Strings.adX, saleStyle.descriptionStyle, NewFontRenderer.Fitting.FIT);
                label.setAlign(TextAlign.CENTER);
                add(label).width(240f);
            }};
        }
    }
