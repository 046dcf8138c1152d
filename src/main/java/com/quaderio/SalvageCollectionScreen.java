/*
 * Lists salvageable monsters on a collection page and opens a salvage screen for the one picked.
 * The collection source is a MonsterCollectionAdapter built lazily from the context's listener,
 * with this screen passed as its single-value callback. accept then pushes a SalvageScreen that
 * shares the context's service, queues deselection of the picked card, and commits. The screen
 * also builds a wrapped, centred title label and a "?" tooltip footer, and it refreshes on salvage
 * data events.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.salvage.ui.salvage.SalvageScreen;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.widgets.CollectionView;
import com.quaderio.util.Direction;

public class SalvageCollectionScreen extends CollectionPageScreen implements SingleValueCallback<PlayerMonster> {
    private final SalvageContext model;
    private MonsterCollectionAdapter collectionView;

    public SalvageCollectionScreen(LayoutScreen<?> screen, SalvageContext model) {
        super(screen);
        this.model = model;
    }

    @Override
    public HeaderActor createTopBar() {
        return null;
    }

    @Override
    public void load(AssetBundle assets) {
        super.load(assets);
        assets.addAll(Dropdown.createAssets());
    }

    @Override
    public Actor applyAnnotations() {
        return new Table() {{
            Label label = new Label(Strings.salvageCollectionTitle, SkinAssets.LabelStyles.mediumBoldOrangeLabel);
            label.setWrap(true);
            label.setAlign(TextAlign.CENTER);
            e(label).d().g().l(40);
        }};
    }

    @Override
    public CollectionView.DataSource createCollectionSource() {
        // Created once and cached, because accept later looks up cards through this same adapter
        // instance.
        if (collectionView == null) {
            collectionView = new MonsterCollectionAdapter(model.listener, this);
        }
        return collectionView;
    }

    @Override
    public void accept(PlayerMonster value) {
        SalvageConfig config = new SalvageConfig(value);
        // The new screen shares this context's SalvageService, so its requests and result events
        // go through the same service object.
        config.state = model.state;
        App.getStageManager().push(null, new SalvageScreen(config), new SlideInFromScreenTransition(screen, Direction.LEFT));

        // A null card is skipped, and then no deselection is queued.
        MonsterRewardCard monsterRewardCard = collectionView.getWidget(value);
        if (monsterRewardCard != null) {
            // Deselection is queued on the transition queue instead of being done now, so it runs
            // as part of the slide-in transition handling.
            App.getStageManager().getTransitionQueue().enqueue(() -> monsterRewardCard.setSelected(false));
        }

        // A single commit applies the push and the queued work above.
        App.getStageManager().commit();
    }

    @Override
    public Actor createExtra() {
        return null;
    }

    @Override
    public Actor registerWithManager() {
        return new Table() {
            {
                e(new Label("?", SkinAssets.LabelStyles.largeBoldGrayLabel, 50)).B(60).n(30);
                b(new ClickListener() {
                    @Override
                    public void a() {
                        // Same tooltip popup pattern as the craft screen, with the salvage title,
                        // text and image.
                        String title = Strings.salvageTooltipTitle;
                        String text = Strings.salvageTooltipText;

                        Image widget = new Image(SkinAssets.loadDrawable("ui/salvage/salvage_tooltip.png"));
                        TooltipPopup tooltipUi = new TooltipPopup(text, widget, title);
                        App.getStageManager().push(null, new Popup(tooltipUi), new ResumeTransition()).commit();
                    }
                });
                a(Touchable.enabled);
            }
        };
    }

    @ScreenAnnotations.ThreadedHandler(listeners = {SalvageState.MonsterRefreshEvent.class, SalvageService.SalvageSucceeded.class, SalvageEvent.class})
    private void onDataChanged() {
        // Reloads the list when monsters are replaced, a salvage succeeds or a SalvageEvent
        // arrives.
        refresh();
    }
}
