/*
 * Builds the save-progress landing page and routes presses on its provider buttons to a listener.
 * buildContent creates three tables: a gradient background, the main content (close and login
 * buttons, title area, generic area, option buttons) and a tinted overlay listing reward options.
 * It must therefore run before any of the view setters. setOptions and setRewardOptions fill the
 * button containers with buttons from createOptionButton, and setInteractive switches touch
 * handling between the main content and the overlay. The title and subtitle labels are assigned by
 * subclasses such as RewardSaveProgressScreen.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.saveprogress.SaveProgressManager;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

public class SaveProgressLayout extends BaseDetailScreen implements SaveProgressView {
    /** Label that shows the title of the landing page */
    protected Label titleLabel;
    private Button cancel;
    private Button noReward;
    private Button login;
    private Button close;
    private LayoutTable contentContainer;
    private LayoutTable buttonContainer;
    private LayoutTable noRewardOptionsOverlay;
    private LayoutTable noRewardOptionsContainer;
    /**
     * Read on every press of an option button; while it is null, presses are ignored.
     */
    private SaveProgressManager.SaveProgressOptionListener listener;
    private Reward reward;
    /** Layout for content that is different between reward vs non-reward versions of landing page */
    protected LayoutTable genericContainer;
    /** Layout for title content.  Title is different between reward vs non-reward versions of landing page */
    protected LayoutTable titleContainer;
    /** Label that can be used to provide a title below the main title label */
    protected Label subTitleLabel;

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        bundle.add(Texture.class, "ui/saveProgress/backgroundGradient.png", new TextureLoader());
        bundle.add(Texture.class, "ui/saveProgress/blackSpotifyIcon.png", new TextureLoader());
        bundle.add(Texture.class, "ui/saveProgress/appleMusicIcon.png", new TextureLoader());
        bundle.add(Texture.class, "ui/saveProgress/facebookIcon.png", new TextureLoader());
        bundle.add(Texture.class, "ui/saveProgress/googleIcon.png", new TextureLoader());
        bundle.add(Texture.class, "ui/saveProgress/appleIcon.png", new TextureLoader());
    }

    public void setListener(SaveProgressManager.SaveProgressOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRewardOptions(Array<SaveProgressManager.SaveProgressOption> rewardOptions) {
        // A null or empty list takes the else branch, so no no-reward button is added and the
        // overlay's option container is left untouched.
        if (rewardOptions != null && rewardOptions.size > 0) {
            // Unlike setOptions, this adds to buttonContainer without calling a() on it first, so
            // the two setters interact through their call order.
            buttonContainer.e(noReward = new TextButton(Strings.noReward, Style.Buttons.createSizedButtonStyle(Style.DEFAULT_FONT_SIZE)) {{
                // Pressing it calls setInteractive(true), which sets the main content to
                // Touchable.disabled.
                a(() -> setInteractive(true));
            }}).m(17).v();
            noRewardOptionsContainer.a();
            for (SaveProgressManager.SaveProgressOption option : rewardOptions) {
                noRewardOptionsContainer.e(createOptionButton(option)).v();
            }
        } else {
            buttonContainer.ae().e(93).m(17).v();
        }
    }

    @Override
    public void setOptions(Array<SaveProgressManager.SaveProgressOption> options) {
        buttonContainer.a();
        for (SaveProgressManager.SaveProgressOption option : options) {
            buttonContainer.e(createOptionButton(option)).v();
        }
    }

    @Override
    public void setTitle(String s) {
        // titleLabel is only assigned by subclasses such as RewardSaveProgressScreen in setReward,
        // so for that subclass setReward must come first; login.a(false) follows every title
        // change.
        titleLabel.setText(s);
        login.a(false);
    }

    @Override
    public void setReward(Reward reward) {
        // The base class only stores the reward; RewardSaveProgressScreen overrides this method to
        // build the visible reward content after calling super.
        this.reward = reward;

    }

    @Override
    public void setRewardText(String s) {
    }

    @Override
    public void setSubtitle(String text) {
        // subTitleLabel is never assigned in this class, so this needs a subclass that has created
        // it, such as RewardSaveProgressScreen after a non-null reward.
        subTitleLabel.setText(text);
    }

    @Override
    public void buildContent(LayoutTable content, LayoutTable buySoftCurrency) {
        // The three tables are passed together to a(): the gradient background, contentContainer
        // and the reward-options overlay. Each is kept in a field so that setInteractive and the
        // setters can reach it.
        buySoftCurrency.a(new LayoutTable() {{
                e(new ImageWidget(SkinAssets.loadDrawable("ui/saveProgress/backgroundGradient.png"), Scaling.fillX, 2)).c().g().w();
            }},
                contentContainer = new LayoutTable() {{
                    e(new LayoutTable() {{
                        e(close = WidgetUtils.createPlainButton()).d().t().a(38, 24, 0, 0);
                        e(login = new TextButton(Strings.login, Style.Buttons.createSizedButtonStyle(Style.DEFAULT_FONT_SIZE))).c(Value.b(0.4f)).w().u().a(57, 0, 0, 47).v();
                    }}).d().f().v();
                    e(titleContainer = new LayoutTable()).d().c(Value.b(0.8f)).f().v();
                    e(genericContainer = new LayoutTable()).d().c(Value.b(0.8f)).a(-7, 0, 7, 0).c().w().v();
                    e(buttonContainer = new LayoutTable() {{
                        am().d().e(85).f().m(20);
                    }}).i(Value.b(0.80625f)).f();
                }},
                noRewardOptionsOverlay = new LayoutTable() {{
                    a(SkinAssets.tint(SkinAssets.white, new Color(Color.BLACK, 0.3f)));
                    // An extra button in the overlay whose press calls setInteractive(false), just
                    // like cancel.
                    e(new Button() {{
                        a(() -> setInteractive(false));
                    }}).c().f().v();
                    e(noRewardOptionsContainer = new LayoutTable() {{
                        am().d().e(85).f().m(20);
                    }}).i(Value.b(0.80625f)).f().v();
                    e(cancel = new TextButton(Strings.cancel, Style.Buttons.createSizedButtonStyle(Style.DEFAULT_FONT_SIZE)) {{
                        a(() -> setInteractive(false));
                    }}).e(85).m(17).v();
                    // a(false) is the last call made while the overlay is built; setInteractive
                    // later passes its flag to the same a() on this table.
                    a(false);
                }}
        ).c().f();
    }

    /**
     * true, from the no-reward button, sets contentContainer to Touchable.disabled, passes false
     * to buttonContainer.a() and passes true to the overlay's a(). false, from cancel or the
     * overlay's extra button, reverses all three.
     */
    private void setInteractive(boolean interactive) {
        contentContainer.a(interactive ? Touchable.disabled : Touchable.enabled);
        buttonContainer.a(!interactive);
        noRewardOptionsOverlay.a(interactive);
    }

    /**
     * Maps an option's method to a button style, icon and label text; SPOTIFY gets the gray style
     * and black icon, and the other four methods get the green style. Any other method leaves all
     * three null, and the method then returns null instead of a button.
     */
    private Button createOptionButton(SaveProgressManager.SaveProgressOption option) {
        final ImageWidget icon;
        final String text;
        final TextButton.TextButtonStyle style;
        switch (option.method) {
            case SPOTIFY:
                style = Style.Buttons.createGrayButton(false);
                icon = new ImageWidget(SkinAssets.loadDrawable("ui/saveProgress/blackSpotifyIcon.png"));
                text = Strings.spotifyOption;
                break;
            case APPLE_MUSIC:
                style = Style.Buttons.createGreenButton(false);
                icon = new ImageWidget(SkinAssets.loadDrawable("ui/saveProgress/appleMusicIcon.png"));
                text = Strings.appleMusicOption;
                break;
            case FACEBOOK:
                style = Style.Buttons.createGreenButton(false);
                icon = new ImageWidget(SkinAssets.loadDrawable("ui/saveProgress/facebookIcon.png"));
                text = Strings.facebookOption;
                break;
            case GOOGLE:
                style = Style.Buttons.createGreenButton(false);
                icon = new ImageWidget(SkinAssets.loadDrawable("ui/saveProgress/googleIcon.png"));
                text = Strings.googleOption;
                break;
            case APPLE:
                style = Style.Buttons.createGreenButton(false);
                icon = new ImageWidget(SkinAssets.loadDrawable("ui/saveProgress/appleIcon.png"));
                text = Strings.appleOption;
                break;
            default:
                icon = null;
                text = null;
                style = null;
                break;
        }
        Button newButton = null;
        if (style != null) {
            newButton = new Button(style) {
                LayoutTable contentTable;

                {
                    a();
                    e(contentTable = new LayoutTable() {
                        {
                            am().c().c(Value.b(0.915f)).f();
                            a(new LayoutTable() {
                                {
                                    icon.a(Scaling.fit);
                                    e(icon).v(44).c().t();
                                }
                            }, new LayoutTable() {
                                {
                                    // The label colour comes from the chosen style's fontColor, so
                                    // gray and green buttons each keep a matching text colour; the
                                    // text is upper-cased first.
                                    e(new Label(text.toUpperCase(), Style.createLabelStyle(Style.DEFAULT_FONT_SIZE, style.fontColor), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).d().c(Value.b(0.767f)).f();
                                }
                            }).v();
                        }
                    }).c().f();
                    // option is captured per call, so each button reports the option it was built
                    // for; presses with no listener set are ignored.
                    a(() -> {
                        if (listener != null) {
                            listener.onOptionSelected(option);
                        }
                    });
                }

                @Override
                protected void a(Button.ButtonState state) {
                    super.a(state);
                    contentTable.s().a = state == Button.ButtonState.DOWN ? 0.3f : 1.0f;
                }
            };
        }
        return newButton;
    }
}
