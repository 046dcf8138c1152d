/*
 * Lays out the default body of one announcement module as a vertical table: a large title, a
 * banner, a fitted crew title, then an optional reward row with a divider and an optional list of
 * breakdown rows. All content is read from module.data while buildContent runs, except
 * bannerHeight, which is read up front. buildLinkActor is the hook subclasses override to change
 * the banner, and buildContent calls it between the two titles.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.announce.api.AnnouncementData;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.vw.api.Reward;

/** Builds a default Announcement module. **/
public class AnnouncementModule {
    protected final AnnouncementData.AnnouncementPopupModule module;
    /**
     * Fixed at construction; buildLinkActor makes the banner twice this value, so 150 gives a
     * 300-wide image.
     */
    protected final int bannerHeight;

    public AnnouncementModule(AnnouncementData.AnnouncementPopupModule module) {
        this.module = module;
        this.bannerHeight = module.data.e("banner_height");
    }
    
    public LayoutTable buildContent() {
        // Double-brace initialisation: the inner block is the instance initialiser of an anonymous
        // LayoutTable, so defaults, add and row act on the table being returned.
        return new LayoutTable() {{
            final ObjectMap<String, Object> data = module.data;
            defaults().fillX().fillY();
            add(new Label(data.i("title"), new LabelStyle(Style.HEADER_XL).withFontStyle(84), TextAlign.CENTER)).padBottom(22).padTop(3).expandX().fillY().row();
            add(buildLinkActor()).row();
            add(new Label(data.i("crew_title"), new LabelStyle(Style.HEADER_XL).withFontStyle(45), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).padBottom(22).padTop(3).expandX().fillY().row();
            // The reward row and the divider beneath it are built only when data.a("reward")
            // holds; otherwise layout goes straight on to the breakdown.
            if(data.a("reward")) {
                final Reward reward = new Reward();
                reward.type = data.g("reward").i("type");
                reward.amount = data.g("reward").e("amount");
                // b is captured by the nested anonymous table below, so it must stay effectively
                // final.
                RewardBuilder b = new RewardBuilder(reward).setPadding(57).setContentType(RewardBuilder.Type.AMOUNT).setLabelStyle(new LabelStyle(Style.HEADER_XL).withFontStyle(39));
                add(new LayoutTable() {{
                    add(new Label(Strings.reward, new LabelStyle(Style.HEADER_XL).withFontStyle(50))).fillX().left();
                    add(b.build()).fillX().right();
                }}).minWidth(80f).minHeight(80).padBottom(30).padTop(20f).row();
                add(A.ui.HUD_DIVIDER.create()).minWidth(70).minHeight(70).row();
            }

            if(data.a("breakdown")) {
                // One spacer row separates the breakdown from what precedes it; each entry then
                // gets its own row, text on the left and the formatted amount on the right.
                spacer().padBottom(30).row();
                for (final GdxMap<String, Object> map : data.h("breakdown")) {
                    add(new LayoutTable() {{
                        add(new Label(map.i("text"), new LabelStyle(Style.BODY_34).withFontStyle(34))).fillX().left();
                        add(new Label(DisplayFormatter.formatNumber(map.e("amount")), new LabelStyle(Style.BODY_34).withFontStyle(34))).fillX().right();
                    }}).minWidth(80f).minHeight(80).row();
                }
            }
        }};
    }

    /** Creates a custom actor for this Link */
    protected Actor buildLinkActor() {
        return new LayoutTable() {
            {
                final CoverImage coverImage = new CoverImage(module.data.i("link"));
                coverImage.setDisplaySize(bannerHeight * 2);
                add(coverImage).width(bannerHeight * 2).padBottom(10).row();
            }
        };
    }
}
