/*
 * Holds a single gray text button, animated in by onShown and out by onSuccess, whose press is
 * passed to a settable callback through Callback.DISPATCHER. getActor creates the root lazily, so
 * it has to run before hide, addButton, onShown or onSuccess, all of which use root without a null
 * check. addButton has to run before setButtonText and setButtonEnabled, since both use the button
 * it creates.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;

/**
 * Basic button panel for End Game.
 */
public class ButtonPanel implements EndGameWidget.Listener {
    private LayoutTable root;
    private TextButton button;
    private Callback listener;

    public void hide() {
        root.a();
        root.s().a = 0f;
    }

    public Actor getActor() {
        if (root == null) {
            root = new LayoutTable();
            root.s().a = 0f;
        }

        return root;
    }

    @Override
    public void onSuccess() {
        root.a(Touchable.disabled);

        // Moves to the same offset that onShown starts from, so showing and leaving mirror each
        // other.
        root.a(Actions.sequence(
            Actions.moveTo(0, -Style.Buttons.DEFAULT_SIZE, 0.11666667f, Easing.SETTLE),
            Actions.alpha(0f)));
    }

    public void setButtonText(String text) {
        // addButton must be called before this method.
        if (button == null) {
            // Fails with a message that names the required call order, rather than with a bare
            // dereference error.
            throw new NullPointerException("Button is null. (Call addButton() first?)");
        }

        button.c(text);
    }

    public void setButtonEnabled(boolean enabled) {
        // Unlike setButtonText there is no guard here, so a call before addButton fails on the
        // null button; the value passed on is the negation of enabled.
        button.f(!enabled);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onShown() {
        root.a(Touchable.enabled);

        root.a(Actions.sequence(
            Actions.moveTo(0, -Style.Buttons.DEFAULT_SIZE, 1f / 15, Easing.RISE), // Initial position.
            Actions.alpha(1f), // Make visible.
            Actions.moveTo(0, 0, 0.11666667f, Easing.ENTER) // Descent.
        ));
    }

    void addButton(String buttonText) {
        button = new TextButton(buttonText, Style.Buttons.createGrayButton(false));
        root.add(button).e(Style.Buttons.DEFAULT_SIZE).d().g();
        // The lambda reads the listener field when the button is pressed, not when it is
        // registered, so setListener works whether it is called before or after addButton.
        button.a((Actor.a) () -> Callback.DISPATCHER.run(listener));
        root.s().a = 0f;
    }
}
