/*
 * Renders one cash-shop bonus as a row with three parts: a tappable icon that opens a tooltip
 * popup, a middle column with title, progress bar, percentage and description, and a claim button.
 * Styles, the title format and the progress-bar builder come from a BonusWidgetConfig read from
 * the app configs. Field initializers run before the constructor body, so that config is already
 * present when the constructor builds the row. The claim button starts disabled until the bonus
 * reaches 100 progress. Callers get the button through getButton and match it to its bonus through
 * getBonusId.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.purchasing.cashshop.Bonus;
import com.quaderio.ui.widgets.ProgressBar;

public class BonusWidget extends LayoutTable {
    private final Bonus bonus;
    private TextButton claimButton;
    private final BonusWidgetConfig config = Preconditions.c(App.getConfigs().getValue("screens.cash.shop.bonus.progress.congig"));

    /**
     * Static so BonusWidgetConfig can use it as the default progressBarFactory method reference.
     */
    public static Actor createProgressBar(Integer value, Integer max) {
        return new ProgressBar(value, max, SkinAssets.progressBarStyles.smallBlueStyle);
    }

    public BonusWidget(final Bonus bonus) {
        // The config's onCreate hook runs before any child actor is added.
        Task.Functions.run(config.onCreate);
        this.bonus = bonus;
        Log.logVerboseObject("Creating Bonus: Lv " + bonus.level + " XP " + bonus.progress);
        defaults().fill().expand();
        add(new LayoutTable() {
            {
                // The image is requested at 110x110 but sized to 100, and the negative top and
                // bottom padding let it overflow the cell vertically.
                add(new RemoteImage(bonus.icon, 110, 110)).size(100).padTop(-18).padBottom(-15);
                // The icon cell must be touchable to receive the tap that opens the tooltip.
                setTouchable(Touchable.enabled);
                a((Actor.a) () -> {
                    // The tooltip popup comes from the config entry keyed by the tooltip title, a
                    // larger 170x170 copy of the same icon, and the tooltip text.
                    final PopupBase.ContentPopupBase popup = (PopupBase.ContentPopupBase) App.getConfigs().getValue(
                            "screens.reward.tool.tip.popup",
                            bonus.tooltip.title,
                            new RemoteImage(bonus.icon, 170, 170),
                            bonus.tooltip.text
                    );
                    // The popup is shown with no source screen and a ResumeTransition.
                    App.getStageManager().transition(null, new Popup(popup), new ResumeTransition()).finish();
                });
            }
        }).left(0);
        add(new LayoutTable() {
            {
                // With the default format, name "Gold Rush" and level 3 produce "Gold Rush
                // {blue|Lvl 3}".
                final Label titleLabel = new Label(String.format(config.titleFormat, bonus.name, bonus.level), config.nameStyle);
                add(titleLabel).grow().padBottom(-5);
                row();
                // The maximum is fixed at 100, so progress is treated as a percentage, and the
                // config's progressPadding sets the top gap.
                add(config.progressBarFactory.apply(bonus.progress, 100)).fill().fillX().pad(config.progressPadding, 0, 8, 20);
                // The same value is shown as text, so 45 becomes "45%", fitted into a 35-wide
                // cell.
                final Label progressLabel = new Label(bonus.progress + "%", config.descriptionStyle, NewFontRenderer.Fitting.FIT);
                add(progressLabel).padLeft(0).width(35);
                row();
                final Label description = new Label(bonus.description, config.descriptionStyle, NewFontRenderer.Fitting.WRAP);
                add(description).width(280).grow().padLeft(-4);
            }
        }).fill().expand().padTop(-19).padLeft(7).padBottom(5).padRight(12);
        claimButton = new TextButton(Strings.claimBonus, config.buttonStyle);
        add(claimButton).size(131, 74).pad(-2, 0, 0, -20);
        // A bonus at 99 leaves the button disabled, while 100 or more enables it.
        claimButton.setDisabled(!isComplete());
  }

    public Button getButton() {
        return claimButton;
    }

    public String getBonusId() {
        return bonus.bonusId;
    }

    /**
     * Values above 100 also count as complete.
     */
    public boolean isComplete() {
        return bonus.progress >= 100;
    }

    /**
     * These are tuning hooks for the widget, and each field has a skin-based default that the
     * config source can override.
     */
    public static class BonusWidgetConfig {
        public Task onCreate;
        public Task.Function3<Actor, Integer, Integer> progressBarFactory = BonusWidget::createProgressBar;
        public float progressPadding = 16;
        public TextButton.TextButtonStyle buttonStyle = SkinAssets.textButtonStyles.defaultStyle;
        public LabelStyle descriptionStyle = SkinAssets.labelStyles.smallGrayLabel;
        public String titleFormat = "%s {blue|Lvl %d}";
        public LabelStyle nameStyle = SkinAssets.labelStyles.mediumBoldGrayLabel;
        public LabelStyle titleStyle = SkinAssets.labelStyles.largeBoldGrayLabel;
    }
}
