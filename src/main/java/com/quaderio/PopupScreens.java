package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.screen.ui.EmptyScreen;
import com.quaderio.vw.popups.PopupDisplaySystem;

/**
 * Helpers for common operations that involve popups.
 *
 */
public class PopupScreens {

    /**
     * Unnamed, so getType returns null and replacesSameType is false.
     */
    public static PopupDisplaySystem.PopupProvider createPopup(Task.FailureCallback<Action> scriptAction) {
        return createNamedPopup(scriptAction, null);
    }

    /**
     * Generates a popup that does not render anything but can still be used to trigger the callback when it is closed
     */
    public static PopupDisplaySystem.PopupProvider createNamedPopup(Task.FailureCallback<Action> scriptAction, String unique) {
        // One screen is created per provider and reused by every getScreen call, so the listener
        // is replaced each time.
        final EmptyScreen screen = new EmptyScreen(Color.TRANSPARENT);
        return new PopupDisplaySystem.PopupProvider.BasePopupProvider() {
            @Override
            public BaseScreen getScreen() {
                screen.setListener(new BaseScreen.ScreenLifecycleListener() {
                    @Override
                    public void onEnter() {
                        // The callback receives an Action that closes this screen, so the popup
                        // stays open until the script runs it.
                        scriptAction.accept(ScreenCloser.forScreen(screen));
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onResume() {

                    }

                    @Override
                    public void onExit() {

                    }
                });
                return screen;
            }

            @Override
            public String getType() {
                return unique;
            }

            @Override
            public ScreenTransition getTransition() {
                return new InstantEvent();
            }

            // A popup with a non-null unique name replaces an open popup of the same type; an
            // unnamed one never does.
            @Override
            public boolean replacesSameType() {
                return unique != null;
            }
        };
    }

    /**
     * Creates a popup that calls the Runnable when the popup is completed
     */
    public static PopupDisplaySystem.PopupProvider createRunnablePopup(final Runnable action) {
        return new PopupDisplaySystem.PopupProvider.BasePopupProvider() {
            @Override
            public BaseScreen getScreen() {
                // Each getScreen call builds a fresh transparent screen.
                final EmptyScreen screen = new EmptyScreen(Color.TRANSPARENT);
                screen.setListener(new BaseScreen.ScreenLifecycleListener() {
                    @Override
                    public void onEnter() {
                        // Closes itself as soon as it is shown, so the action runs right after the
                        // popup is reached in the queue.
                        screen.close();
                    }

                    @Override
                    public void onExit() {
                        // The runnable runs on exit, after the screen has closed.
                        action.run();
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onResume() {
                    }
                });
                return screen;
            }

            @Override
            public ScreenTransition getTransition() {
                return new InstantEvent();
            }
        };
    }

    public static boolean isPopupShowing() {
        return App.getManager(PopupDisplaySystem.class).hasPopups();
    }
}
