/*
 * Collects display options for one reward through chainable setters, then turns them into a
 * clickable table actor in build(). The label text comes either from caller strings or from the
 * registry (description or type name), and it is computed when the setter runs, so a later
 * setReward does not change it. build() stacks an optional subtitle under the label, or replaces
 * the label with the registry's overlay. It then places the result beside, above or below an icon
 * container according to direction and the four-slot paddings array. A click runs popupRequest if
 * one is set; otherwise it pushes the registry tooltip onto screenContext through
 * config.popupFactory.
 */
package com.quaderio.ui.rewards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.DisplayFormatter;
import com.quaderio.LayoutTable;
import com.quaderio.ClickListener;
import com.quaderio.PopupBase;
import com.quaderio.ResumeTransition;
import com.quaderio.RewardBuilderRegistry;
import com.quaderio.SkinAssets;
import com.quaderio.Task;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.util.Direction;
import com.quaderio.vw.api.Reward;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to make UI creation for Rewards easier by providing helper methods etc...
 */
public class RewardBuilder {
    /**
     * Holds the factory showPopup uses to wrap the registry's tooltip PopupBase into the pushed
     * Popup; by default it creates a plain Popup around it.
     */
    public static class RewardPopupConfig {
        public Task.Function<Popup, PopupBase> popupFactory = (content) -> new Popup(content);
    }

    public enum Type {
        AMOUNT,
        BOTH,
        NAME,
        RECEIVED
    }

    private final RewardBuilderRegistry builderService;
    private final Type defaultType = Type.BOTH;
    private final List<RewardBuilderRegistry.RewardBuilderType> extraBuilders = new ArrayList<>();
    /**
     * This is looked up by a fixed key when each builder is created, and showPopup reads its
     * popupFactory.
     */
    public RewardPopupConfig config = App.getServices().lookup("config.builder.reward");
    /**
     * The order is top, right, bottom, left, as written by setPaddingEach. The same four values
     * pad both the icon cell and the content cell.
     */
    private int[] paddings;
    private boolean clickable;
    private boolean hasIcon;
    /**
     * This value goes to the icon cell's v call and to the registry when creating the icon; it
     * only takes effect once hasIcon is set.
     */
    private int iconSize;
    private boolean fillX;
    private boolean fillY;
    private boolean expandX;
    private boolean expandY;
    private LabelStyle labelStyle = SkinAssets.LabelStyles.smallBoldGrayLabel;
    private LabelStyle subtitleStyle = SkinAssets.LabelStyles.smallBoldGrayLabel;
    private Color textColor;
    private BaseScreen screenContext;
    private String text;
    private NewFontRenderer.Fitting fitting = NewFontRenderer.Fitting.FIXED;
    private ClickListener clickListener;
    private Reward reward;
    private boolean wrapText;
    private TextAlign textAlign;
    private Direction direction;
    private String subtitle;
    private Drawable background;
    private LabelStyle tooltipStyle = SkinAssets.LabelStyles.smallBoldGrayLabel;
    private boolean centered = false;
    private Task popupRequest;
    private Actor iconActor;
    /**
     * These per-side values are applied to the content cell after the shared paddings, and only
     * when greater than zero.
     */
    private int padLeft;
    private int padRight;
    private int padBottom;
    private int padTop;

    /**
     * The builder starts clickable, with no icon, no direction and all paddings zero. The registry
     * is fetched once here.
     */
    public RewardBuilder(Reward reward) {
        this.reward = reward;
        clickable = true;
        builderService = App.getManager(RewardBuilderRegistry.class);
        paddings = new int[4];
    }

    public RewardBuilder setTextAlign(TextAlign textAlign) {
        this.textAlign = textAlign;
        return this;
    }

    public RewardBuilder alignRight() {
        return setAmountLabel(Direction.RIGHT);
    }

    public RewardBuilder setAmountLabel(Direction direction) {
        // The amount is clamped to at least 1, so an amount of 0 or a negative amount displays as
        // 1.
        return setLabel(DisplayFormatter.formatNumber(Math.max(1, reward.amount)), labelStyle, direction);
    }

    public RewardBuilder setTextColor(Color textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * Each call creates fresh actors. Style, fitting, alignment, wrap and colour are read from the
     * fields as they stand at this moment.
     */
    public Actor build() {
        Actor label;
        Label newLabel = new Label(text, labelStyle, fitting);
        label = newLabel;
        if (textAlign != null) {
            newLabel.setAlign(textAlign);
        }
        if (wrapText) {
            newLabel.setWrap(wrapText);
        }
        if (textColor != null) {
            newLabel.setOverrideColor(textColor);
        }
        // check for overlay
        Actor overlayWidget = builderService.createOverlay(reward);
        // A non-null overlay replaces the label entirely, so the subtitle is never shown in that
        // case.
        if (overlayWidget != null) {
            label = overlayWidget;
        } else {
            // add subtitle
            if (subtitle != null) {
                Label subtitleLabel = new Label(subtitle, subtitleStyle, fitting);
                // The main label and the subtitle sit in one column, label on top. The subtitle
                // copies the label's alignment, wrap and colour.
                LayoutTable vert = new LayoutTable();

                vert.add(label).g().d();
                vert.row();
                vert.add(subtitleLabel).g().d();

                if (textAlign != null) {
                    subtitleLabel.setAlign(textAlign);
                }
                if (wrapText) {
                    subtitleLabel.setWrap(wrapText);
                }
                if (textColor != null) {
                    subtitleLabel.setOverrideColor(textColor);
                }
                label = vert;
            }
        }

        // pack everything into a LayoutTable
        final Actor item = label;
        // This is an anonymous subclass whose instance initializer fills the table. It can
        // therefore read the builder's fields and the final item directly.
        LayoutTable root = new LayoutTable() {
            {
                LayoutTable iconContainer = new LayoutTable();
                // A caller-supplied iconActor takes precedence. Otherwise getIcon is used, which
                // returns null unless an icon size was set.
                if (iconActor != null) {
                    iconContainer.add(iconActor).v(iconSize);
                } else {
                    iconContainer.add(getIcon()).v(iconSize);
                }

                Cell contentCell = null;
                setCentered(centered);

                // swap positions of the label and icon based on direction
                if (direction != null) {
                    switch (direction) {
                        case UP:
                            contentCell = add(item).a(expandX, expandY).b(fillX, fillY).a(paddings[0], paddings[1], paddings[2], paddings[3]);
                            row();
                            add(iconContainer).a(paddings[0], paddings[1], paddings[2], paddings[3]);
                            break;
                        case DOWN:
                            add(iconContainer).a(paddings[0], paddings[1], paddings[2], paddings[3]);
                            row();
                            contentCell = add(item).a(expandX, expandY).b(fillX, fillY).a(paddings[0], paddings[1], paddings[2], paddings[3]);
                            break;
                        case LEFT:
                            contentCell = add(item).a(expandX, expandY).b(fillX, fillY).a(paddings[0], paddings[1], paddings[2], paddings[3]);
                            add(iconContainer).a(paddings[0], paddings[1], paddings[2], paddings[3]);
                            row();
                            break;
                        case RIGHT:
                            add(iconContainer).a(paddings[0], paddings[1], paddings[2], paddings[3]);
                            contentCell = add(item).a(expandX, expandY).b(fillX, fillY).a(paddings[0], paddings[1], paddings[2], paddings[3]);
                            row();
                            break;
                        default:
                            add(iconContainer).a(paddings[0], paddings[1], paddings[2], paddings[3]);
                            break;
                    }
                } else {
                    add(iconContainer).a(paddings[0], paddings[1], paddings[2], paddings[3]);
                }

                // contentCell stays null whenever the content was not added, so the extra per-side
                // values are skipped. padTop goes to B, padBottom to e, padRight to h and padLeft
                // to f.
                if (contentCell != null) {
                    if (padTop > 0) {
                        contentCell.B(padTop);
                    }
                    if (padBottom > 0) {
                        contentCell.e(padBottom);
                    }

                    if (padRight > 0) {
                        contentCell.h(padRight);
                    }

                    if (padLeft > 0) {
                        contentCell.f(padLeft);
                    }
                }

                if (clickable) {
                    // The listener is stored so getClickListener returns the one from the latest
                    // build. popupRequest wins over the tooltip, and if both popupRequest and
                    // reward are null a click does nothing.
                    addListener(clickListener = new ClickListener() {
                        @Override
                        public void onClick() {
                            if (popupRequest != null) {
                                popupRequest.execute();
                            } else if (reward != null) {
                                showPopup();
                            }
                        }
                    });
                }

                if (background != null) {
                    // The background is set on the icon container only, not on the whole root or
                    // the label.
                    iconContainer.setBackground(background);
                }
            }
        };
        return root;
    }

    public RewardBuilder setText(String text) {
        return setLabel(text, labelStyle, Direction.RIGHT);
    }

    public RewardBuilder setTextWithDirection(String text, Direction direction) {
        return setLabel(text, labelStyle, direction);
    }

    public RewardBuilder setLabel(String text, LabelStyle labelStyle, Direction direction) {
        this.text = text;
        this.labelStyle = labelStyle;
        this.direction = direction;
        return this;
    }

    public RewardBuilder setContentType(Type type) {
        // The content is always placed to the right of the icon.
        return setContentTypeWithDirection(type, Direction.RIGHT);
    }

    public RewardBuilder setType(Type type) {
        return setContentType(type);
    }

    /** The default label with no icon, since the icon comes only with an icon size. */
    public RewardBuilder textOnly() {
        // defaultType is BOTH, which setContentTypeWithDirection maps to the registry description.
        return setContentType(defaultType);
    }

    /**
     * Determines what to display in the label based on the given content type
     */
    public RewardBuilder setContentTypeWithDirection(Type type, Direction direction) {
        String text;
        // AMOUNT formats the raw amount without the clamp used by setAmountLabel. NAME uses the
        // registry type name. RECEIVED passes the description through Strings.formatReceived. BOTH
        // and any other value fall to the plain description.
        switch (type) {
            case AMOUNT:
                text = DisplayFormatter.formatNumber(reward.amount);
                break;
            case NAME:
                text = getRewardName();
                break;
            case RECEIVED:
                text = Strings.formatReceived(getDefaultText());
                break;
            default:
                text = getDefaultText();
                break;
        }
        return setTextWithDirection(text, direction);
    }

    public RewardBuilder expandX() {
        expandX = true;
        return this;
    }

    public RewardBuilder fillBoth() {
        fillX = true;
        fillY = true;
        return this;
    }

    public RewardBuilder setFitting(NewFontRenderer.Fitting fitting) {
        this.fitting = fitting;
        return this;
    }

    public RewardBuilder fitting(NewFontRenderer.Fitting fitting) {
        return setFitting(fitting);
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public String getText() {
        return text;
    }

    public Actor getIcon() {
        // extraBuilders are passed to the registry together with the icon size and the reward.
        return hasIcon ? builderService.createActor(iconSize, reward, extraBuilders) : null;
    }

    public String getRewardName() {
        return builderService.getTypeName(reward);
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    /**
     * Use this method if you do not want your reward builder to be clickable
     */
    public RewardBuilder disableClickable() {
        this.clickable = false;
        return this;
    }

    public RewardBuilder setPadding(int size) {
        // Despite the name, this sets the icon size and enables the icon, with a padding of 5 on
        // every side; size and setSize delegate here.
        return setIconSizeAndPadding(size, 5);
    }

    public RewardBuilder size(int size) {
        return setPadding(size);
    }

    public RewardBuilder setSize(int size) {
        return setPadding(size);
    }

    public RewardBuilder setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public RewardBuilder setPaddingAndLabel(int iconSize, Direction direction) {
        // The icon gets zero padding, and the text is the registry description placed in the given
        // direction.
        return setIconSizeAndPadding(iconSize, 0).setTextWithDirection(getDefaultText(), direction);
    }

    /**
     * All four paddings are overwritten, so setPaddingEach or setPaddingAll must come after this
     * call to keep custom values.
     */
    public RewardBuilder setIconSizeAndPadding(int h, int pad) {
        hasIcon = true;
        this.iconSize = h;
        for (int i = 0; i < paddings.length; i++) {
            paddings[i] = pad;
        }
        return this;
    }

    public RewardBuilder addBuilder(RewardBuilderRegistry.RewardBuilderType builder) {
        extraBuilders.add(builder);
        return this;
    }

    public RewardBuilder setPaddingAll(int pad) {
        return setPaddingEach(pad, pad, pad, pad);
    }

    public RewardBuilder setPaddingEach(int top, int right, int bottom, int left) {
        paddings[0] = top;
        paddings[1] = right;
        paddings[2] = bottom;
        paddings[3] = left;
        return this;
    }

    public RewardBuilder padding(int top, int right, int bottom, int left) {
        return setPaddingEach(top, right, bottom, left);
    }

    public RewardBuilder setScreen(BaseScreen screen) {
        this.screenContext = screen;
        return this;
    }

    public RewardBuilder setDirection(Direction direction) {
        this.direction = direction;
        return this;
    }

    public void showPopup() {
        final PopupBase tooltip = builderService.createTooltip(reward);
        if (tooltip != null) {
            // Nothing is pushed when the registry returns no tooltip. Otherwise the tooltip is
            // wrapped by config.popupFactory and pushed onto screenContext, whatever setScreen
            // last set, with a resume transition, and the change is committed.
            App.getStageManager().pushScreen(screenContext, Task.Functions.apply(config.popupFactory, tooltip), new ResumeTransition()).commit();
        }
    }

    public RewardBuilder setLabelStyle(LabelStyle labelStyle) {
        this.labelStyle = labelStyle;
        return this;
    }

    public RewardBuilder labelStyle(LabelStyle labelStyle) {
        return setLabelStyle(labelStyle);
    }

    public RewardBuilder setPopupRequest(Task popupRequest) {
        this.popupRequest = popupRequest;
        return this;
    }

    public RewardBuilder centerContent() {
        this.centered = true;
        return this;
    }

    private String getDefaultText() {
        // This registry description is the text used by BOTH, RECEIVED and setPaddingAndLabel.
        return builderService.getDescription(reward);
    }
}
