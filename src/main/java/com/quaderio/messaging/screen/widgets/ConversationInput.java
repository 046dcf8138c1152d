/*
 * Builds a chat input row of a text field and a send button, laid out in one of three ways picked
 * by Style, and hands trimmed, non-empty text to a SubmitListener. The keyboard SEND callback and
 * the button click both go through submit, which clears the field, notifies the listener and calls
 * Gdx.i.close(). updateCounter compares the text length with textField.g(). It attaches a numeric
 * counter to sendRow once 15 or fewer characters remain, and calls sendRow.a() when more remain
 * again while the counter is attached. Callers place getRoot() in their UI and set a listener
 * before text is sent.
 */
package com.quaderio.messaging.screen.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.keyboard.KeyboardView;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.quaderio.ChatColors;
import com.badlogic.gdx.Gdx;
import com.quaderio.Image;
import com.quaderio.SkinAssets;
import com.quaderio.StackTable;
import com.quaderio.Table;
import com.quaderio.ClickListener;
import com.quaderio.UiAssets;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

public class ConversationInput {
    public enum Style {
        BUTTON,
        DANCE,
        FLAT
    }

    public interface SubmitListener {
        void onSubmit(String message);
    }

    // Instance State
    private final Style style;
    /**
     * Outer table that every style branch fills; getRoot hands it out.
     */
    private final Table root = new Table();
    private Button sendButton;
    private TextField textField;
    private Label charCounter;
    /**
     * Created inside each style branch of buildLayout, so it is still null during the first
     * updateCounter call, which runs before the switch.
     */
    private Table sendRow;

    /**
     * May stay null; submit then still clears the field but the text goes nowhere.
     */
    private SubmitListener listener;

    /**
     * A null maxText skips the textField.a(maxText) call in buildLayout.
     */
    public ConversationInput(String maxText, Style style) {
        this.style = style;
        buildLayout(maxText);
    }

    public ConversationInput(Style style) {
        this(null, style);
    }

    public Actor getRoot() {
        return root;
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    private void buildLayout(String maxText) {
        // The text field is built first because every style branch embeds it; only DANCE uses the
        // white-font style from createTextFieldStyle, while the other styles share the medium gray
        // skin style.
        textField = new TextField("",
                style == Style.DANCE ? createTextFieldStyle() : SkinAssets.TextFieldStyles.mediumGrayStyle);
        textField.g(false);
        textField.o(style == Style.DANCE ? 0 : 20);
        textField.b(200);
        textField.a(KeyboardView.KeyboardAction.SEND);

        if (maxText != null) {
            textField.a(maxText);
        }

        // Callback a runs submit and returns true; callback b refreshes the character counter.
        textField.a(new TextField.a() {
            @Override
            public boolean a(TextField textArea) {
                submit();
                return true;
            }

            @Override
            public void b(TextField textField) {
                updateCounter();
            }
        });

        charCounter = new Label(SkinAssets.LabelStyles.smallGrayLabel);
        charCounter.setAlign(TextAlign.CENTER);
        // Runs before sendRow exists, so this call can set the counter's text and color but cannot
        // attach it; a later update attaches it.
        updateCounter();

        // Default gray tint; the DANCE branch calls root.a again with a dark tint after this one.
        root.a(SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray241Color));
        switch (style) {
            case DANCE: {
                root.a(SkinAssets.tint(SkinAssets.white, ChatColors.darkBackground));

                // Pressed text keeps the white color at half alpha, and the up and down
                // backgrounds come from the atlas regions button-hard-gray and
                // button-hard-grayDown.
                TextButton.TextButtonStyle textStyle = new TextButton.TextButtonStyle() {
                    {
                        up = createButtonBackground("");
                        down = createButtonBackground("Down");
                        fontColor = Color.WHITE.d();
                        downFontColor = Color.WHITE.d();
                        downFontColor.a = 0.5f;
                        // A copy of the shared font, so the height set here is seen by this
                        // button alone.
                        font = new Font(SkinAssets.Fonts.smallBoldFont);
                        font.height = 40;
                    }
                };

                sendButton = new TextButton(Strings.bsN, textStyle);

                // The padded text field is layered over a tinted filled image in a StackTable.
                StackTable stack = new StackTable();
                stack.e(new Image(SkinAssets.tint(SkinAssets.hardWhiteFilled, Color.a("232332"))));
                stack.e(WidgetUtils.wrapWithPaddingEach(textField, 0, 20, 0, 20));

                root.e(new Table() {
                    {
                        e(stack).l(8).c().f().e(55);
                        e(new Table() {
                            {
                                e(sendRow = new Table()).d();
                                aG();
                                e(sendButton).e(65).B(135);
                            }
                        }).a(0, 15, 0, 0).e(71);
                    }
                }).c().f().l(12);
                break;
            }
            case FLAT: {
                sendButton = new Button();
                sendButton.e(new Label(Strings.bsN, new LabelStyle(SkinAssets.Fonts.largeFont, 40, SkinAssets.Colors.blueColor)));

                // Same stack as DANCE, plus a thin gray outline image between the white fill and
                // the field.
                StackTable stack = new StackTable();
                stack.e(new Image(SkinAssets.whiteFilled));
                stack.e(new Image(SkinAssets.tint(SkinAssets.whiteOutlineThin, SkinAssets.Colors.gray230Color)));
                stack.e(WidgetUtils.wrapWithPaddingEach(textField, 0, 20, 0, 20));

                root.e(new Table() {
                    {
                        e(stack).l(8).c().f().e(55);
                        e(new Table() {
                            {
                                e(sendRow = new Table()).d();
                                aG();
                                e(sendButton).e(55);
                            }
                        }).a(0, 30, 0, 20).e(71);
                    }
                }).c().f().l(12);
                break;
            }
            case BUTTON: {
                // Built from the shared medium bold gray style so that changing the font color
                // here leaves that skin style untouched.
                final TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.mediumBoldGrayStyle);
                buttonStyle.fontColor = SkinAssets.Colors.gray149Color;

                sendButton = new TextButton(Strings.bsN, buttonStyle);

                final Table table = new Table();
                table.a(SkinAssets.tint(SkinAssets.whiteFilled, SkinAssets.Colors.whiteColor));
                table.e(textField).c().f();

                root.e(new Table() {
                    {
                        e(table).w(12).c().f();
                        e(new Table() {
                            {
                                e(sendRow = new Table());
                                e(sendButton).e(75);
                            }
                        });
                    }
                }).c().f().l(12);
                break;
            }
            // A null style already fails at the switch with NullPointerException, so this branch
            // only catches a Style constant that has no case.
            default:
                throw new UnsupportedOperationException();
        }

        // send on button click
        sendButton.b(new ClickListener() {
            @Override
            public void a() {
                submit();
                updateCounter();
            }
        });
    }

    private TextField.TextFieldStyle createTextFieldStyle() {
        // Starts from the medium bold gray style and switches to white text in the medium font.
        return new TextField.TextFieldStyle(SkinAssets.TextFieldStyles.mediumBoldGrayStyle) {
            {
                fontColor = Color.WHITE;
                font = SkinAssets.Fonts.mediumFont;
            }
        };
    }

    private NinePatchDrawable createButtonBackground(String suffix) {
        // The suffix selects the atlas region: "" gives button-hard-gray and "Down" gives
        // button-hard-grayDown.
        return new NinePatchDrawable(UiAssets.getUiAtlas().a("button-hard-gray" + suffix));
    }

    private void submit() {
        // Because of the trim, "  hi " is sent as "hi", while whitespace-only input becomes empty
        // and reaches no listener; the field is cleared in both cases.
        final String content = textField.aq().trim();
        textField.a("");

        if (content.length() > 0 && listener != null) {
            listener.onSubmit(content);
        }
        // Runs after every submit, whether or not anything was sent.
        Gdx.i.close();
    }

    /** Updates the remaining characters counter, may do layout changes. */
    private void updateCounter() {
        // For example, if g() gives 200 and 186 characters are typed, remaining is 14 and the
        // counter shows in gray; at 191 characters it is 9 and turns red, since red starts below
        // 10.
        int remaining = textField.g() - textField.aq().length();
        if (remaining <= 15) {
            // The counter is added only once, and only while it has no parent and sendRow exists, so
            // repeated updates never add it twice.
            if (charCounter.getParent() == null && sendRow != null) {
                if (style == Style.FLAT) {
                    sendRow.e(charCounter).e(22);
                } else {
                    sendRow.e(charCounter).B(25);
                }
            }
            charCounter.setText("" + remaining);
            charCounter.setFontColor(remaining < 10 ? SkinAssets.Colors.redColor : SkinAssets.Colors.grayColor);
        } else if (charCounter.getParent() != null && sendRow != null) {
            sendRow.a();
        }
    }
}
