package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class EndGameSteps {
    /**
     * One unit of the end game layout; run must lead, now or later, to exactly one
     * owner.buildLayout call, otherwise the flow stops or skips a step.
     */
    public abstract static class Step {
        final EndGameWidget owner;

        public Step(EndGameWidget owner) {
            this.owner = owner;
        }

        /** Performs the step's effect. */
        public abstract void run();
    }

    /** Continues the layout chain after some time */
    public static class DelayStep extends Step {
        private final float time;

        public DelayStep(EndGameWidget owner, float time) {
            super(owner);
            this.time = time;
        }

        @Override
        public void run() {
            Actor content = owner.getContent();
            // Waits on the content actor and then runs the next step when the delay ends.
            content.a(Actions.a(time, StepAdvancer.create(owner)));
        }
    }

    /** Displays a button and waits for a user click to continue */
    public static class ButtonStep extends Step {

        private Action action;
        private final String text;
        private final boolean delayLayout;

        /**
         * @param owner       owning widget
         * @param action      runnable action triggered when the button is clicked
         * @param text        text displayed in button
         * @param delayLayout if set to false a single layout step will be rendered before the button is clicked (allowing for pre-button actions). If set to true the layout steps will be delayed until the button is clicked.
         */
        public ButtonStep(EndGameWidget owner, Action action, String text, boolean delayLayout) {
            super(owner);
            this.action = action;
            this.text = text;
            this.delayLayout = delayLayout;
        }

        @Override
        public void run() {
            // If the panel already has a child, only the text is changed so the button does not
            // show again.
            if (owner.buttons.getActor().s().a > 0) {
                owner.buttons.setButtonText(text);
            } else {
                owner.buttons.hide();
                owner.buttons.addButton(text);
                owner.buttons.onShown();
            }
            // Clicking the button runs action, which is expected to call buildLayout to continue.
            owner.buttons.setListener(action::execute);

            // Continue right away unless the layout waits for the click
            if (!delayLayout) {
                owner.buildLayout();
            }
        }
    }

    /** Runs a callback and continues */
    public static class CallbackStep extends Step {

        private final Action action;

        public CallbackStep(EndGameWidget owner, Action action) {
            super(owner);
            this.action = action;
        }

        @Override
        public void run() {
            Action.Functions.run(action);

            // Continue with the next step
            owner.buildLayout();
        }
    }

    /** Sends a message to listener and continues */
    public static class ListenerStep extends Step {

        private final EndGameWidget.Listener listener;

        public ListenerStep(EndGameWidget owner, EndGameWidget.Listener listener) {
            super(owner);
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.onSuccess();

            // Continue with the next step
            owner.buildLayout();
        }
    }

    /** Sends a message to listener, if any, and continues */
    public static class NotifyStep extends Step {

        private final EndGameWidget.Listener listener;

        public NotifyStep(EndGameWidget owner, EndGameWidget.Listener listener) {
            super(owner);
            this.listener = listener;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onShown();
            }

            // Continue with the next step
            owner.buildLayout();
        }
    }

    /** Animates the background and continues the layout chain when done */
    public static class BackgroundStep extends Step {

        private final float duration;

        public BackgroundStep(EndGameWidget owner, float duration) {
            super(owner);
            this.duration = duration;
        }

        @Override
        public void run() {
            // The fade's completion callback moves the flow to the next step.
            owner.background.fadeOut(duration, StepAdvanceCallback.create(owner));
        }
    }
}
