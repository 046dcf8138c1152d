// Stands in for the engine's ScissorStack: a stack of clip rectangles, each pushed one cut to the one below it.
package com.quaderio;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.List;

public class ScissorStack {
    private static final List<Rectangle> scissors = new ArrayList<>();

    /** Computes the screen rectangle of an area drawn with the given transform (its translation). */
    public static void calculateScissors(Object camera, Matrix4 transform, Rectangle area, Rectangle scissor) {
        scissor.set(area.x + transform.m[12], area.y + transform.m[13], area.width, area.height);
    }

    public static void a(Object camera, Matrix4 transform, Rectangle area, Rectangle scissor) {
        calculateScissors(camera, transform, area, scissor);
    }

    /** Pushes the scissor cut to the current one; false, and nothing pushed, when nothing is left. */
    public static boolean pushScissors(Object state, Rectangle scissor) {
        Rectangle next = new Rectangle(scissor);
        if (!scissors.isEmpty()) {
            Rectangle parent = scissors.get(scissors.size() - 1);
            float minX = Math.max(parent.x, next.x), maxX = Math.min(parent.x + parent.width, next.x + next.width);
            float minY = Math.max(parent.y, next.y), maxY = Math.min(parent.y + parent.height, next.y + next.height);
            if (maxX - minX < 1 || maxY - minY < 1) {
                return false;
            }
            next.set(minX, minY, maxX - minX, maxY - minY);
        } else if (next.width < 1 || next.height < 1) {
            return false;
        }
        scissors.add(next);
        return true;
    }

    public static boolean a(Object state, Rectangle scissor) {
        return pushScissors(state, scissor);
    }

    public static Rectangle popScissors(Object state) {
        return scissors.remove(scissors.size() - 1);
    }

    public static Rectangle a(Object state) {
        return popScissors(state);
    }

    public static Rectangle peekScissors() {
        return scissors.isEmpty() ? null : scissors.get(scissors.size() - 1);
    }
}
