/*
 * A tooltip popup for one crew mission with two pages, requirements and mission details, switched
 * by a strip of two pager buttons. buildPreview creates the pager, starting on the requirements
 * page, and the strip. Each button state is a label on a nine-patch from common.atlas, which
 * loadAssets queues. The mission panel receives dismiss, which closes the popup.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.ui.crews.missions.CrewMissionData;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Opened when a mission row's image is tapped in the missions list.
 */
public class MissionDetailPopup extends BlankTooltipContent {
    Pager pager;
    Button button;

    private final CrewMissionData mission;
    private PageButtonStrip buttonStrip;

    public MissionDetailPopup(CrewMissionData mission) {
        this.mission = mission;
    }

    @Override
    public void loadAssets(AssetBundle bundle) {
        super.loadAssets(bundle);
        bundle.add(TextureAtlasAsset.class, "common.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(Texture.class, "ui/vip/profileBadgeInactive.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/yellow_overlay.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/profileAvatarMask.png", new TextureLoader());
    }

    @Override
    public Actor buildMain(Skin skin) {
        return new LayoutTable() {
            {
                // The main area is only a tinted background; the pages live in the preview.
                a(SkinAssets.tint(SkinAssets.white, Color.a("271D1D")));
            }
        };
    }

    @Override
    public Actor buildPreview(Skin skin) {
        // The left button opens the requirements page and the right one the mission page, in the
        // same order as the pages given to the pager.
        final PagerButton leftButton = new PagerButton(createPagerStyle(Strings.requirementsTab, true));
        final PagerButton rightButton = new PagerButton(createPagerStyle(Strings.missionTab, false));
        final PageButtonStrip.Config config = new PageButtonStrip.Config();
        // Switches pages without animation.
        config.transition = new InstantTransition();

        // Starts on page 0, the requirements panel; the mission panel gets dismiss so it can close
        // this popup.
        pager = new Pager(0, new RequirementsPanel(mission.requirements, mission.description), new CrewMissionPanel(mission, this::dismiss));
        return new LayoutTable() {
            {
                e(buttonStrip = new PageButtonStrip(pager, config, leftButton, rightButton)).c().f().v();
                WidgetUtils.addDefaultDivider(this);
            }
        };

    }

    private LayoutTable createLabelBox(final String text, final String texPath) {
        return new LayoutTable() {
            {
                // Loads the nine-patch by region name from common.atlas, which must already be
                // loaded through loadAssets.
                a(new NinePatchDrawable(((TextureAtlasAsset) App.getAssetManager().get("common.atlas")).createPatch(texPath)));
                e(new Label(text, UiStyles.simpleLabelStyle(32, UiStyles.white)));
            }
        };
    }

    final void dismiss() {
        // Closes the popup that hosts this content.
        popup.close();
    }

    private PagerButton.ButtonActors createPagerStyle(final String name, boolean leftSide){
        PagerButton.ButtonActors pager = new PagerButton.ButtonActors();

        // Region names combine side and state, so a left button gets pagerLeftUnselected and
        // pagerLeftSelected; pressed shows the unselected box and disabled the selected one.
        pager.defaultActor = createLabelBox(name, "pager" + (leftSide?"Left":"Right") + "Unselected");
        pager.pressedActor = pager.defaultActor;
        pager.selectedActor = createLabelBox(name, "pager" + (leftSide?"Left":"Right") + "Selected");
        pager.disabledActor = pager.selectedActor;

        return pager;
    }

}
