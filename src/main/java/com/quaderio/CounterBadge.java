/*
 * Draws a pill-shaped badge made of two parts. One is a colored circle whose width grows with the
 * count. The other is a row with one plus icon followed by one trophy icon per count. The layout
 * is built lazily in T and kept afterwards.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.A;

public class CounterBadge extends LayoutTable {
    public static float DIAMETER = 85;

    private LayoutTable plusRow;
    private final int count;
    private final Color color;

    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/groupchat/plus.png", new TextureLoader());
        bundle.add(A.common.a());
        bundle.add(A.event.a());
    }

    public CounterBadge() {
        this(1, Style.PINK);
    }

    public CounterBadge(int count) {
        this(count, Style.PINK);
    }

    public CounterBadge(int count, Color color) {
        this.count = count;
        this.color = Preconditions.c(color);
    }

    @Override
    protected void T() {
        super.T();
        // plusRow is set only when count is above zero. For a zero or negative count, this branch
        // therefore clears the table again on each T.
        if(plusRow == null) {
            buildLayout();
        }
    }

    private void buildLayout() {
        a();
        if(count > 0) {
            a(new LayoutTable() {{
                // The width grows by 30 per extra item. A count of 1 gives 85, and a count of 3
                // gives 85 + 2 * 30 = 145.
                e(A.common.CIRCLE.a(color)).B(DIAMETER + (count-1) * 30).e().f();
            }}, plusRow = new LayoutTable(){{
                e(new ImageWidget(SkinAssets.loadDrawable("ui/groupchat/plus.png"))).v(16);
                for(int i = 0; i < count; i++) {
                    e(A.event.TROPHY_OUTLINE.c()).v(33).n(5);
                }
            }});
        }
    }
}
