/*
 * Swaps the utility bar layout while the connection is being restored. A ReconnectingEvent
 * installs a ReconnectLayout, and the reconnecting flag keeps repeated events from rebuilding it.
 * A TypedScreenData whose className is connectedMessage restores the layout registered as
 * utility.bar.layout.default and clears the flag. KillWorldEvent also clears the flag, so the next
 * ReconnectingEvent installs the reconnect layout again.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.vw.switchplace.reconnect.AutoReconnectSystem;

/**
 * Updates the utility bar Reconnect Loader
 */
public class ReconnectController extends BaseSystem {
    private boolean reconnecting;

    @ScreenAnnotations.ThreadedCall(listener = AutoReconnectSystem.KillWorldEvent.class)
    private void onReconnectStarted() {
        reconnecting = false;
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onConnectedMessage(TypedScreenData message) {
        if (message.className.equals("connectedMessage")) {
            //We're connected so let's remove our overlay
            App.getManager(ViewportService.class).getUtilityBar().setLayout((UtilityBarLayout) App.getConfigRegistry().get("utility.bar.layout.default"));
            reconnecting = false;
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = AutoReconnectSystem.ReconnectingEvent.class)
    private void showReconnectLayout() {
        if (!reconnecting) {
            App.getManager(ViewportService.class).getUtilityBar().setLayout(new ReconnectLayout());
            reconnecting = true;
        }
    }

    static class ReconnectLayout implements UtilityBarLayout {
        /**
         * Read from the config registry under config.layout.reconnecting each time a layout is
         * created. The cast fails if another type is registered there.
         */
        private final ReconnectLayoutStyle style = (ReconnectLayoutStyle) App.getConfigRegistry().get("config.layout.reconnecting");
        private ReconnectLayout() {
        }

        @Override
        public Array<ActorProvider> getCenterActors() {
            // Each call of the provider builds a new table holding one container. The style's
            // decorator fills the container first, then a label with the reconnecting text is
            // added. The label uses the dark or light style to match the theme and is set to fit
            // its cell.
            ActorProvider test = theme -> new Table() {
                {
                    final Table container = new Table() {
                        {
                            style.decorator.accept(this);
                            final Label msg = new Label(Strings.RECONNECTING, theme == UtilityBar.AppTheme.DARK ? style.darkStyle : style.lightStyle);
                            msg.setFitting(NewFontRenderer.Fitting.FIT);
                            e(msg);
                        }
                    };
                    e(container).B(540f);
                }
            };
            return new Array<>(new ActorProvider[]{test});
        }

        @Override
        public boolean isExclusive() {
            // The layout is exclusive and supplies null left and right actor lists, so its single
            // centre provider is the only content.
            return true;
        }

        @Override
        public void onApplied(boolean tween) {
        }

        @Override
        public Array<ActorProvider> getLeftActors() {
            return null;
        }

        @Override
        public Array<ActorProvider> getRightActors() {
            return null;
        }

        @Override
        public int getStartColumn() {
            return 0;
        }

        @Override
        public int getColumnSpan() {
            return 1;
        }
    }

    public static class ReconnectLayoutStyle {
        /**
         Font style for the dark style
         */
        public LabelStyle darkStyle = SkinAssets.LabelStyles.mediumBoldWhiteLabel;

        /**
         Font style for the light style
         */
        public LabelStyle lightStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;

        /**
         Adds the spinner to the layout
         */
        protected Task.FailureCallback<LayoutTable> decorator = (LayoutTable spinnerWrapper) -> {
            // By default the decorator adds a white Spinner to the wrapper table.
            spinnerWrapper.e(Spinner.create(Spinner.SpinnerType.WHITE)).w(20f);
        };
    }
}
