/*
 * A LoadingBackground that adapts a typed lookup to the parent constructor and then repositions
 * its root actor.
 */
package com.quaderio;

import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.registration.screen.landing.LoadingBackground;

public class AppOpenBackground extends LoadingBackground {
    public <T> AppOpenBackground(LoadingBackground.Style style, Action.Function1<T, String> lookup, String offerId) {
        // A null lookup stays null, because the method reference lookup::apply would throw on a
        // null receiver.
        super(style, lookup == null ? null : lookup::apply, offerId);
        root.b(root.H() / 2f, root.u() / 2f * App.getBaseWidth() / App.getLayoutWidth(ScreenType.FULL_SCREEN) - 1f);
    }
}
