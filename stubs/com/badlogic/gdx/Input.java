// Stands in for the engine's Input: key and touch state from the Android views, handed to the game's InputProcessor.
package com.badlogic.gdx;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.quaderio.InputProcessor;

import java.util.HashSet;
import java.util.Set;

public class Input {
    /** Key codes, as Android numbers them. */
    public static class Keys {
        public static final int BACK = 4;
        public static final int NUM_1 = 8;
        public static final int NUM_2 = 9;
        public static final int NUM_3 = 10;
        public static final int NUM_4 = 11;
        public static final int DPAD_UP = 19;
        public static final int DPAD_DOWN = 20;
        public static final int VOLUME_UP = 24;
        public static final int VOLUME_DOWN = 25;
        public static final int Q = 45;
        public static final int S = 47;
        public static final int ALT_LEFT = 57;
        public static final int SHIFT_LEFT = 59;
        public static final int SHIFT_RIGHT = 60;
        public static final int ENTER = 66;
        public static final int BACKSPACE = 67;
        public static final int PAGE_UP = 92;
        public static final int PAGE_DOWN = 93;
        public static final int CONTROL_LEFT = 129;
        public static final int F1 = 244;
        public static final int F2 = 245;
        public static final int F3 = 246;
        public static final int F4 = 247;
        public static final int F5 = 248;
        public static final int F6 = 249;
        public static final int F7 = 250;
        public static final int F8 = 251;
        public static final int F12 = 255;
    }

    public enum Peripheral {
        HardwareKeyboard, OnscreenKeyboard, MultitouchScreen, Accelerometer, Compass, Vibrator
    }

    private final Context context;
    private final Set<Integer> pressedKeys = new HashSet<>();
    private InputProcessor processor;
    private boolean catchBackKey, catchMenuKey;

    public Input(Context context) {
        this.context = context;
    }

    public void setInputProcessor(InputProcessor processor) {
        this.processor = processor;
    }

    public InputProcessor getInputProcessor() {
        return processor;
    }

    public void setCatchBackKey(boolean catchBack) {
        catchBackKey = catchBack;
    }

    public boolean isCatchBackKey() {
        return catchBackKey;
    }

    public void setCatchMenuKey(boolean catchMenu) {
        catchMenuKey = catchMenu;
    }

    public boolean isCatchMenuKey() {
        return catchMenuKey;
    }

    /** Closes the on-screen keyboard. */
    public void close() {
        if (Gdx.i != null) {
            Gdx.i.close();
        }
    }

    public synchronized boolean isKeyPressed(int keycode) {
        return pressedKeys.contains(keycode);
    }

    /**
     * HardwareKeyboard, Accelerometer and Compass always report false here, and MultitouchScreen
     * always reports true, whereas the engine's Android backend checks the device's keyboard
     * configuration, sensors and touchscreen features.
     */
    public boolean isPeripheralAvailable(Peripheral peripheral) {
        switch (peripheral) {
            case Vibrator:
                Vibrator vibrator = vibrator();
                return vibrator != null && vibrator.hasVibrator();
            case MultitouchScreen:
            case OnscreenKeyboard:
                return true;
            default:
                return false;
        }
    }

    public void vibrate(int milliseconds) {
        Vibrator vibrator = vibrator();
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    private Vibrator vibrator() {
        return context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** Records a key going down or up and hands it to the processor; true when the game handled it. */
    public boolean onKey(int keycode, boolean down, char character) {
        synchronized (this) {
            if (down) {
                pressedKeys.add(keycode);
            } else {
                pressedKeys.remove(keycode);
            }
        }
        // The processor is called at once on the dispatching thread, whereas the engine's Android
        // backend queues key events and hands them to the processor on the render thread at the
        // start of the next frame.
        if (processor == null) {
            return false;
        }
        long time = System.nanoTime();
        boolean handled = down ? processor.keyDown(time, keycode) : processor.keyUp(time, keycode);
        if (down && character != 0) {
            handled |= processor.keyTyped(time, character);
        }
        return handled;
    }

    /** Hands a touch on the view to the processor as touch down, dragged and up events, one per pointer. */
    public boolean onTouch(View view, MotionEvent event) {
        // As with keys, touch events reach the processor at once instead of being queued for the
        // next frame as the engine does.
        if (processor == null) {
            return false;
        }
        long time = System.nanoTime();
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                processor.touchDown(time, (int) event.getX(index), (int) event.getY(index), event.getPointerId(index), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                processor.touchUp(time, (int) event.getX(index), (int) event.getY(index), event.getPointerId(index), 0);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    processor.touchDragged(time, (int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
