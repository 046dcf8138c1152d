// Stands in for the engine's table layout: reads sizes off the widgets the layout holds.
package com.esotericsoftware.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class Toolkit {
    public static Toolkit instance = new Toolkit();

    /** The width of the widget, 0 for anything that is no actor. */
    public float a(Object widget) {
        return widget instanceof Actor ? ((Actor) widget).getWidth() : 0;
    }
}
