/*
 * Runs a crafting screen over a SalvageContext, wiring the CraftLayout's claim, hurry and spawn
 * buttons to the SalvageService in model.state. Each button handler asks the service to act on
 * view.spawnable. The handlers bound to the service's result events release the matching button,
 * and the success handlers also call onShow to redraw. A footer "?" label opens a tooltip popup,
 * and load queues one extra texture next to the parent's assets.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.popups.popup.Popup;

public class CraftScreen extends ScreenPresenter<CraftLayout> {
    private final SalvageContext model;

    public CraftScreen(LayoutScreen<?> parent, SalvageContext model) {
        super(new CraftLayout(model), parent);
        this.model = model;
    }

    @Override
    public void load(AssetBundle assets) {
        super.load(assets);
        // Adds salvage_tooltip.png to the bundle, although the footer popup below loads
        // craft_tooltip.png through SkinAssets.
        assets.add(Texture.class, "ui/salvage/salvage_tooltip.png", new TextureLoader());
    }

    @Override
    public Actor createFooterActor() {
        return new Table() {
            {
                e(new Label("?", SkinAssets.LabelStyles.largeBoldGrayLabel, 50)).B(60).n(30);
                b(new ClickListener() {
                    @Override
                    public void a() {
                        // Render the Craft Tooltip
                        String title = Strings.craftTooltipTitle;
                        String text = Strings.craftTooltipText;

                        Image widget = new Image(SkinAssets.loadDrawable("ui/salvage/craft_tooltip.png"));
                        TooltipPopup tooltipUi = new TooltipPopup(text, widget, title);
                        // Shows the tooltip as a popup with a resume transition, and the push is
                        // committed in the same call chain.
                        App.getStageManager().push(null, new Popup(tooltipUi), new ResumeTransition()).commit();
                    }
                });
                // Makes the footer table accept touch input so the click listener can fire.
                a(Touchable.enabled);
            }
        };
    }

    @ScreenAnnotations.RequiredKeys(keys = "claim")
    private void registerWithManager() {
        // The claim button stays pressed until the ClaimFailed or ClaimSucceeded handler releases
        // it.
        screen.pressButton(view.claim);
        model.state.claimSpawn(view.spawnable);
    }

    @ScreenAnnotations.ThreadedCall(listener = SalvageService.ClaimFailed.class)
    private void applyAnnotations() {
        // unlock the claim button
        screen.releaseButton(view.claim);
    }

    @ScreenAnnotations.ThreadedCall(listener = SalvageService.ClaimSucceeded.class)
    private void onClaimed() {
        screen.releaseButton(view.claim);
        // Redraws after a successful claim so the changed job state shows.
        onShow();
    }

    @ScreenAnnotations.RequiredKeys(keys = "hurry")
    private void onHurry() {
        // The hurry request is sent from the task handed to animateSpend, not directly from this
        // handler.
        view.hurry.animateSpend(screen, new Task() {
            @Override
            public void execute() {
                model.state.hurrySpawn(view.spawnable);
            }
        });
    }

    @ScreenAnnotations.ThreadedCall(listener = SalvageService.HurryFailed.class)
    private void onHurryReady() {
        // A failed hurry only releases the button; the screen is not redrawn.
        screen.releaseButton(view.hurry);
    }

    @ScreenAnnotations.ThreadedCall(listener = SalvageService.HurrySucceeded.class)
    private void onHurried() {
        screen.releaseButton(view.hurry);
        onShow();
    }

    @ScreenAnnotations.ThreadedHandler(listeners = {SalvageEvent.class, SalvageService.SalvageSucceeded.class})
    private void onRefresh() {
        // Any SalvageEvent or successful salvage redraws the whole screen.
        onShow();
    }

    @Override
    public void initLayout() {
    }

    @ScreenAnnotations.RequiredKeys(keys = "spawn")
    private void onSpawn() {
        // Same pattern as hurry: startSpawn runs from the task given to animateSpend, and the
        // SpawnFailed or SpawnSucceeded handler releases the button.
        view.spawn.animateSpend(screen, new Task() {
            @Override
            public void execute() {
                model.state.startSpawn(view.spawnable);
            }
        });
    }

    @ScreenAnnotations.ThreadedCall(listener = SalvageService.SpawnFailed.class)
    private void onSpawnReady() {
        screen.releaseButton(view.spawn);
    }

    @ScreenAnnotations.ThreadedCall(listener = SalvageService.SpawnSucceeded.class)
    private void onSpawned() {
        screen.releaseButton(view.spawn);
        onShow();
    }
}
