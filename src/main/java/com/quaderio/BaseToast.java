package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.font.LabelStyle;
import com.quaderio.toast.Toast;

/**
 * A Toast is a transient message notifying the user of receiving an event
 */
public abstract class BaseToast implements Toast {
    private final ToastPosition position;
    private final float duration;

    public static class ToastStyles {
        public LabelStyle headerStyle;
        public LabelStyle bodyStyle;
        public LabelStyle smallStyle;
        public LabelStyle accentStyle;
        public LabelStyle titleStyle;
    }

    public final ToastStyles config;

    /**
     * Return an actor containing the icon and body while arranging it in a row.
     */
    public static Actor buildCard(Actor icon, Actor body) {
        // Defaults: outer padding 15, inner 13, icon cell 5 and 7.
        return buildCard(icon, body, 15, 13, 5, 7);
    }

    /**
     * Return an actor containing the icon and body while arranging it in a row. The outerPadding pads the inner
     * table while the innerPadding pads the body cell.
     */
    public static Actor buildCard(Actor icon, Actor body, int outerPadding, int innerPadding) {
        return buildCard(icon, body, outerPadding, innerPadding, 5, 7);
    }

    /**
     * Return an actor containing the icon and body while arranging it in a row. The outerPadding pads the inner
     * table while the innerPadding pads the body cell. The iconPadding and bodyPadding pad the icon cell.
     */
    public static Actor buildCard(Actor icon, Actor body, int outerPadding, int innerPadding, int iconPadding, int bodyPadding) {
        LayoutTable table = new LayoutTable();
        Stack s = new Stack();
        {
            s.e(new ImageWidget(SkinAssets.toastBackground));

            s.e(new LayoutTable() {{
                p(outerPadding);
                // The bodyPadding argument pads the icon cell beside the body, not the body cell.
                e(icon).e().b().l(5).n(bodyPadding).r(iconPadding);
                e(body).n(innerPadding).c().f();
            }});
        }

        // Card width is fixed at 600 with height 110 and 25 below.
        table.e(s).c().w().r(25).B(600).i(110);
        return table;
    }

    /**
     * Build a new Toaster with the specified information
     */
    public BaseToast() {
        this(ToastPosition.TOP, 0);
    }

    /**
     * Build a new Toaster with the specified information
     */
    public BaseToast(ToastPosition position, float margin) {
        this.position = position;
        // The margin argument is stored in duration and returned by getMargin(), not
        // getDuration().
        this.duration = margin;
        config = (ToastStyles) App.getStyles().get("toast.config");
    }

    @Override
    public float getMargin() {
        return duration;
    }

    @Override
    public ToastPosition getPosition() {
        return position;
    }

    @Override
    public float getDuration() {
        //Default duration for toaster
        return 4;
    }

    /** Post this toast to the event bus */
    public final void show() {
        App.getEventBus().post(new ToastPostEvent(this));
    }

    @Override
    public boolean onTap() {
        return false;
    }

    @Override
    public String getId() {
        // A null id means this toast has no identity key; MessageToast supplies one.
        return null;
    }

    @Override
    public boolean isAutoDismiss() {
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
