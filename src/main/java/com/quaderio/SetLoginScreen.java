/*
 * Screen where the player types a new login. buildContent creates the close button, title, name
 * TextField, error label and image submit button, then hands this screen to the field as a
 * TextField.a; onEnter and the view methods rely on those widgets existing. Typing re-evaluates
 * the submit button from the field text, while setError and setSubmitEnabled let SetLoginPresenter
 * react to the outcome of the request.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

public class SetLoginScreen extends BaseDetailScreen implements TextField.a, SetLoginView {
    private Button close;
    private TextField name;
    private Label error;
    private Button submit;
    /**
     * Scratch buffer shared by getEnteredName and b(TextField); its initial capacity of 14 equals
     * the value passed to b() on the field.
     */
    private final StringBuffer nameBuffer = new StringBuffer(14);

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        bundle.add(Texture.class, "ui/saveProgress/nextButton.png", new TextureLoader());
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // name is created in buildContent, so this needs buildContent to have run first.
        name.ac();
    }

    @Override
    public String getEnteredName() {
        // The text is read into the shared nameBuffer and then copied out with toString, so the
        // returned String is not affected by later reuse of the buffer.
        return name.a(nameBuffer).toString();
    }

    @Override
    public void b(TextField field) {
        // submit.a() receives true only while the field text is non-empty. When error.O() reports
        // true, error.a(false) runs, which is the same call buildContent makes when it creates the
        // label.
        submit.a(field.a(nameBuffer).length() > 0);
        if (error.O()) {
            error.a(false);
        }
    }

    @Override
    public boolean a(TextField field) {
        return false;
    }

    @Override
    public void setError(String message) {
        // A null or empty message passes false to error.a(); the text is set and submit.a(false)
        // is called only when error.O() then reports true.
        error.a(message != null && message.length() > 0);
        if (error.O()) {
            error.setText(message);
            submit.a(false);
        }
    }

    @Override
    public void setSubmitEnabled(boolean submitEnabled) {
        close.f(submitEnabled);
        submit.f(submitEnabled);
    }

    @Override
    public void buildContent(LayoutTable content, LayoutTable buySoftCurrency) {
        buySoftCurrency.e(new LayoutTable() {{
                am().d().a(0, 60, 0, 60);
                e(close = WidgetUtils.createPlainButton()).t().a(46, 24, 0, 0).v();
                e(new LayoutTable() {
                    {
                        e(new Label(Strings.setLoginTitle.toUpperCase(), Style.createLabelStyle(84, Style.WHITE), NewFontRenderer.Fitting.WRAP)).c().g().a();
                    }
                }).s(306).c(Value.b(0.58f)).f().a().t().m(38).v();
                e(name = new TextField(new TextField.TextFieldStyle() {
                    {
                        LabelStyle label = Style.createBoldLabelStyle(62, Style.WHITE);
                        font = label.font;
                        fontColor = label.fontColor;
                    }
                }) {{
                    b(Strings.loginHint);
                    b(14);
                    b(Style.CHARCOAL);
                }}).f().m(3).v();
                e(error = new Label(null, Style.createBoldLabelStyle(34, Style.MAGENTA_ALT)) {{
                    a(false);
                }}).t().v();
                e(submit = new Button() {{
                    e(new ImageWidget(SkinAssets.loadDrawable("ui/saveProgress/nextButton.png")));
                    a(false);
                }
                    @Override
                    protected void a(Button.ButtonState state) {
                        super.a(state);
                        // Value written to s().a: 0.7 while DOWN, 0.5 while DISABLED and 1.0 in
                        // any other state.
                        float scale;
                        switch (state) {
                            case DOWN:
                                scale = 0.7f;
                                break;
                            case DISABLED:
                                scale = 0.5f;
                                break;
                            default:
                                scale = 1.0f;
                                break;
                        }
                        s().a = scale;
                    }
                }).u().r(71).o(39).v();
                ae().e().i(400).f();
            }}
        ).c().f();
        // Runs after the builder has assigned name; doing this any earlier would dereference a
        // null field.
        name.a(this);
    }
}
