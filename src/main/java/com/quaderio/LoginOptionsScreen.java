/*
 * Shows the save-progress login screen: a close button, a title and subtitle, a container of icon
 * buttons for the available sign-in methods, and a sign-up button. buildContent creates the
 * container and must run before setLoginOptions fills it. load registers the icon textures that
 * setLoginOptions later draws. Pressing an icon button reports its option to the listener given
 * through setListener, which is how a presenter such as SaveProgressPresenter learns the choice.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.saveprogress.SaveProgressManager;
import com.quaderio.ui.util.WidgetUtils;

public class LoginOptionsScreen extends BaseDetailScreen implements LoginOptionsView {
    private Button signUp;
    private LayoutTable loginOptionsContainer;
    /**
     * May stay null; presses then do nothing, because the handler checks it on every press.
     */
    private SaveProgressManager.SaveProgressOptionListener listener;
    private Button close;

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        bundle.add(Texture.class, "ui/saveProgress/spotifyIcon.png", new TextureLoader());
        bundle.add(Texture.class, "ui/saveProgress/appleMusicIcon.png", new TextureLoader());
        bundle.add(Texture.class, "ui/saveProgress/facebookIcon.png", new TextureLoader());
        // Only these four icons are registered, matching the four methods setLoginOptions can
        // draw.
        bundle.add(Texture.class, "ui/saveProgress/googleIcon.png", new TextureLoader());
    }

    public void setListener(SaveProgressManager.SaveProgressOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLoginOptions(Array<SaveProgressManager.SaveProgressOption> loginOptions) {
        loginOptionsContainer.a();
        for (SaveProgressManager.SaveProgressOption option : loginOptions) {
            final ImageWidget icon;
            // An option whose method is not one of these four, for example APPLE, falls into
            // default and gets no button at all.
            switch (option.method) {
                case SPOTIFY:
                    icon = new ImageWidget(SkinAssets.loadDrawable("ui/saveProgress/spotifyIcon.png"));
                    break;
                case APPLE_MUSIC:
                    icon = new ImageWidget(SkinAssets.loadDrawable("ui/saveProgress/appleMusicIcon.png"));
                    break;
                case FACEBOOK:
                    icon = new ImageWidget(SkinAssets.loadDrawable("ui/saveProgress/facebookIcon.png"));
                    break;
                case GOOGLE:
                    icon = new ImageWidget(SkinAssets.loadDrawable("ui/saveProgress/googleIcon.png"));
                    break;
                default:
                    icon = null;
                    break;
            }
            if (icon != null) {
                // The icon is wrapped in a Promise so the anonymous button's initializer can read
                // it through src.get().
                final ObjectUtils.Promise<ImageWidget> src = new ObjectUtils.Promise<>(icon);
                loginOptionsContainer.e(new Button() {
                    {
                        e(src.get()).c().f();
                        a(() -> {
                            if (listener != null) {
                                // option is the loop variable captured by the lambda, so each
                                // button reports its own option.
                                listener.onOptionSelected(option);
                            }
                        });
                    }

                    @Override
                    protected void a(Button.ButtonState state) {
                        super.a(state);
                        // Writes 0.3 to s().a while the button is in DOWN state and 1.0 for every
                        // other state.
                        s().a = state == Button.ButtonState.DOWN ? 0.3f : 1.0f;
                    }
                });
            }
        }
    }

    @Override
    public void buildContent(LayoutTable content, LayoutTable buySoftCurrency) {
        buySoftCurrency.e(new LayoutTable() {{
                am().d().a(0, 60, 0, 60);
                e(close = WidgetUtils.createPlainButton()).t().a(46, 24, 0, 0).v();
                e(new LayoutTable() {
                    {
                        am().d().f();
                        ae().e().v();
                        e(new Label(Strings.login.toUpperCase(), Style.createLabelStyle(84, Style.WHITE), NewFontRenderer.Fitting.FIT)).m(8).v();
                        e(new Label(Strings.loginOptionsSubtitle, Style.createBoldLabelStyle(34, Style.WHITE), NewFontRenderer.Fitting.FIT));
                    }
                }).s(379).f().a().m(69).v();
                // The container is created here and kept in a field; setLoginOptions dereferences
                // it, so calling that method before buildContent throws a NullPointerException.
                e(loginOptionsContainer = new LayoutTable() {{
                    am().b(0, 60, 0, 60);
                }}).b().v();
                ae().c().i(450).v();
                e(signUp = new TextButton(Strings.signUp, Style.Buttons.createSizedButtonStyle(Style.DEFAULT_FONT_SIZE)) {{
                    g(false);
                }}).b().m(42);
            }}).c().f();
    }
}
