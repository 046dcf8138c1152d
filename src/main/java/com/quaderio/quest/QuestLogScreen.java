/*
 * Full-screen quest log built on a QuestLogLayout for a given place, with header tabs, tap and
 * swipe to close, and event-bus hooks. create wires the touch listeners, blocks popups, attaches
 * header-button handlers and registers a CallbackEvent listener, which dispose removes by
 * unregistering the screen. A CallbackEvent slides the screen out to the left and then runs its
 * action; QuestsUpdatedEvent, ReloadEvent and ExitEvent are tied by annotation to the refresh,
 * render and close methods.
 */
package com.quaderio.quest;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.quaderio.Action;
import com.quaderio.App;
import com.quaderio.ChatColors;
import com.quaderio.ClickHandler;
import com.quaderio.ClickListener;
import com.quaderio.ConsumeTouchListener;
import com.quaderio.Event;
import com.quaderio.HeaderButton;
import com.quaderio.QuestLogLayout;
import com.quaderio.QuestRegistry;
import com.quaderio.ScreenTransition;
import com.quaderio.SlideInTransition;
import com.quaderio.SlideOutTransition;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;
import com.quaderio.vw.popups.PopupDisplaySystem;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Backable
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds(maxWidth = 1, minHeight = 0)
public class QuestLogScreen extends LayoutScreen<QuestLogLayout> {
    public static class ReloadEvent extends Event {
    }

    public static class ExitEvent extends Event {
    }

    /**
     * Builds a new slide-in transition from the right edge with the dark slate shadow on each
     * call.
     */
    public static ScreenTransition onDone() {
        SlideInTransition tr = new SlideInTransition(Direction.RIGHT);
        tr.setShadowColor(ChatColors.slateDark);
        return tr;
    }

    public QuestLogScreen(String place) {
        // The style is looked up under "screens.quest" and cast, so a style of another type there
        // fails with ClassCastException at construction.
        super(new QuestLogLayout(place, (QuestLogLayout.Style) App.getStyles().get("screens.quest")));
    }

    @Override
    public void close() {
        // Goes back through the reverse of the transition that brought the screen in.
        transitionTo(createNextScreen());
    }

    @Override
    public void onActivate() {
        super.onActivate();
    }

    @Override
    public void dispose() {
        super.dispose();
        App.getEventBus().unregister(this);
    }

    /**
     * Runs once, as the screen is shown (its will-show hook; show() is its will-hide).
     */
    @Override
    public void create() {
        super.create();
        Spinner.dismiss();
        contentTable.addListener(new ConsumeTouchListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Close only when the tap hits the table itself, not one of its children
                if (contentTable.hit(x, y, false) == contentTable) {
                    close();
                }
            }
        });
        contentTable.addListener(new ClickHandler() {
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // A leftward drag of more than 40 units in a single pan event closes the screen;
                // deltaX -41 closes, -40 does not.
                if (deltaX < -40) {
                    close();
                }
                // Runs on every pan event, whether or not it closed the screen, putting the node's
                // offset back at 0,0.
                getNode().setOffset(0, 0);
            }
        });
        // Block popups
        App.getEventBus().post(new PopupDisplaySystem.BlockEvent());
        createUtilityBar();

        //register listeners
        registerEventListeners();
    }

    private void createUtilityBar() {
        final HeaderButton.HeaderState progression = layout.headerStateMap.get("progression");
        if (progression != null) {
            progression.button.addListener(new ClickListener() {
                @Override
                public void onClick() {
                    // When progression is already the current header, the click only forces the
                    // button back to checked instead of calling selectHeader again.
                    if (layout.currentHeaderState == progression) {
                        progression.button.setChecked(true);
                    } else {
                        layout.selectHeader(progression);
                    }
                }
            });
        }
        // Only these four keys get handlers, and a key absent from headerStateMap is skipped.
        for (final String key : new String[]{"daily", "song", "event", "google"}) {
            final HeaderButton.HeaderState state = layout.headerStateMap.get(key);
            if (state != null) {
                state.button.addListener(new ClickListener() {
                    @Override
                    public void onClick() {
                        layout.selectHeader(state);
                        if (state.key.equals("google")) {
                            throw new UnsupportedOperationException();
                        }
                    }
                });
            }
        }
    }

    private void closeScreen(final Action callback) {
        // The transitioning flag and the visibility check stop a second slide-out from starting;
        // in that case, or when hidden, the callback runs at once.
        if (!transitioning && isVisible()) {
            App.getEventBus().post(new PopupDisplaySystem.RefreshEvent());

            transitioning = true;
            SlideOutTransition tr = new SlideOutTransition(Direction.LEFT);
            tr.setShadowColor(ChatColors.slateDark);

            App.getStageManager().transition(QuestLogScreen.this, tr).onComplete(() -> {
                // After the slide completes the shadow colour is replaced, then the optional
                // callback runs.
                tr.setShadowColor(new Color(0, 0));
                if (callback != null) {
                    callback.execute();
                }
            }).start();
        } else if (callback != null) {
            callback.execute();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = QuestRegistry.QuestsUpdatedEvent.class)
    private void onReload() {
        // An opaque screen skips the refresh, so quest updates rebuild the layout only when
        // isOpaque is false.
        if (isOpaque()) {
            return;
        }
        refreshLayout();
    }

    @ScreenAnnotations.ThreadedCall(listener = QuestLogScreen.ReloadEvent.class)
    private void onRetry() {
        render();
    }

    private void registerEventListeners() {
        // The screen is the owner of this subscription, which is why dispose unregisters this.
        App.getEventBus().register(this, QuestLogScreen.CallbackEvent.class, event -> closeScreen(event.callback));
    }

    @ScreenAnnotations.ThreadedCall(listener = QuestLogScreen.ExitEvent.class)
    private void onClose() {
        close();
    }

    public static class CallbackEvent extends Event {
        /**
         * May be null; closeScreen then slides out without running anything afterwards.
         */
        private final Action callback;

        public CallbackEvent(Action callback) {
            this.callback = callback;
        }
    }
}
