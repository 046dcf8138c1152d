package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Label;
import com.quaderio.gacha.Gacha;
import com.quaderio.gacha.details.GachaRewardDetailsScreen;
import com.quaderio.quest.types.MonsterEventItem;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

public class MonsterEventFactory implements QuestUi.EventFactory<MonsterEventItem> {
    /**
     * Fields are shared by every view this factory builds, and each create call replaces them.
     */
    LeaderboardEventScreen.EventConfig config;
    Button gachaButton;
    private Action onRemove;

    @Override
    public LayoutTable create(MonsterEventItem item, Action onRemove, Action onHint) {
        config = (LeaderboardEventScreen.EventConfig) App.getRouter().call("screens.leaderboard.event.config");
        Task.Functions.run(config.onChanged);
        // The content builder stores the task of its own create call in the field before
        // building, so each gacha button invokes the task of its item.
        this.onRemove = onRemove;
        ExpandableWidget.Arrow arrow = new ExpandableWidget.Arrow(new ImageWidget(SkinAssets.loadDrawable("ui/quests/downArrow.png"), Scaling.none));
        return new ExpandableWidget(new LayoutTable() {
            {
                if (MonsterEventFactory.this.config.headerColor != null) {
                    a(SkinAssets.tint(SkinAssets.panelBackground, MonsterEventFactory.this.config.headerColor));
                }
                e(new LayoutTable() {
                    {
                        e(new Label(item.title, MonsterEventFactory.this.config.titleStyle)).d().g().t();
                        e(arrow);
                    }
                }).c().f().a(20.0F, 20.0F, 20.0F, 0.0F).v();
                // The decorator runs after the title row is added, so it sees the finished header.
                MonsterEventFactory.this.config.headerDecorator.a(this);
                a(Touchable.enabled);
            }
        }, () -> new LayoutTable() {
            {
                MonsterEventFactory.this.onRemove = onRemove;
                MonsterEventFactory.this.buildContent(this, item);
                d(MonsterEventFactory.this.config.contentPadTop, 20.0F, 20.0F, 20.0F);
            }
        }, arrow, false);
    }

    private void buildContent(LayoutTable table, MonsterEventItem item) {
        // The config builds the monster display for the item.
        table.e(this.config.createMonsterView(item)).d().f().r(20.0F);
        table.aG();
        Label textLabel = new Label(item.text, this.config.bodyStyle);
        textLabel.setWrap(true);
        table.e(textLabel).d().f().r(30.0F);
        if (item.gacha != null) {
            table.aG();
            // The field keeps only the last button created. The click handler passes its own
            // button to loadGacha.
            final Action remove = this.onRemove;
            gachaButton = new TextButton(item.gacha.text, this.config.gachaButtonStyle);
            final Button button = gachaButton;
            gachaButton.b(new ClickListener() {
                @Override
                public void a() {
                    // The sequence is: run the remove task, show the spinner and register the
                    // listener, then request the gacha load. This way the listener is in place
                    // before the event is posted.
                    remove.execute();
                    GachaManager gachaManager = App.getManager(GachaManager.class);
                    MonsterEventFactory.this.loadGacha(item.gacha.type, button);
                    gachaManager.loadGachaInfo(item.gacha.type);
                }
            });
            table.e(gachaButton).l(20.0F).b(260.0F, 80.0F);
        }
    }

    private void showGachaDetails(Gacha gacha) {
        WidgetUtils.slideScreen(new GachaRewardDetailsScreen(gacha), Direction.UP);
    }

    private void loadGacha(String type, Button button) {
        // The button is blocked and disabled until the gachas arrive, so repeated taps cannot
        // start another load.
        Spinner.showBar(button);
        button.a(Touchable.disabled);
        button.f(true);
        App.getEventBus().subscribe(this, GachaManager.GachaListEvent.class, event -> {
            // The first GachaListEvent removes all of this factory's listeners and restores
            // the button. Only the first gacha whose type equals the type is shown. If none
            // matches, nothing opens.
            stopListening();
            Spinner.dismiss();
            button.a(Touchable.enabled);
            button.f(false);
            for (Gacha gacha : event.gachas) {
                if (gacha.getType().equals(type)) {
                    showGachaDetails(gacha);
                    break;
                }
            }
        });
    }

    private void stopListening() {
        App.getEventBus().unregister(this);
    }
}
