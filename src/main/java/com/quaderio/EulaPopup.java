/*
 * Configures a confirm popup for accepting a license. The constructor fills the inherited options
 * with a title, a content builder, an upper-cased primary label and a primary action, and
 * buildContent supplies the body later. The body stacks a wrapped, centred message and a blue
 * button that hands eulaUrl to the OS instance from services. createPopup returns a Popup subclass
 * that reports its root as not touchable, yet passes Touchable.enabled to rootTable once shown.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.popup.Popup;

public class EulaPopup extends ConfirmPopup {
    private final App services;
    private final String eulaUrl;

    public EulaPopup(App screenModules, Task callback) {
        this.services = Preconditions.c(screenModules);
        eulaUrl = "https://company.example/eula";
        this.options.title = Strings.rP;
        this.options.contentBuilder = this::buildContent;
        // The label is upper-cased with the locale from Locale2.getLocale(), not the JVM default.
        this.options.primaryLabel = Strings.rQ.toUpperCase(Locale2.getLocale());
        // The callback runs before the popup closes, so it executes while the popup is still open.
        this.options.primaryAction = () -> {
            Task.Functions.run(callback);
            this.popup.close();
        };
    }

    public Popup createPopup() {
        return new Popup(this) {
            @Override
            public void show() {
                // super.show() runs first, so Touchable.enabled is applied to rootTable only after
                // the base show has finished.
                super.show();
                rootTable.a(Touchable.enabled);
            }

            @Override
            public boolean isRootTouchable() {
                return false;
            }
        };
    }

    private Cell buildContent(LayoutTable layoutTable) {
        return layoutTable.e(new LayoutTable() {{
            e(new Label(Strings.rR, Style.BODY_28, TextAlign.CENTER, NewFontRenderer.Fitting.WRAP)).d().g().p(24).v();

            ae().e(48).v();

            TextButton eulaButton = new TextButton(Strings.rS, Style.Buttons.createBlueTextButton());
            eulaButton.p(32);
            eulaButton.a((Actor.a) () -> services.getOsInstance().e(eulaUrl));
            e(eulaButton).v();

            ae().e(48).v();
        }}).b(520, 280).f();
    }
}
