package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * A tappable row of a social list: the rendered option on the left and an optional accessory on the
 * right. It runs its click action when tapped and stays selected until deselected.
 */
public class SocialListItem extends LayoutTable {
    private Action onClick;
    private boolean selected;

    public SocialListItem(Actor content, Actor accessory) {
        setTouchable(Touchable.enabled);
        add(content).expand().left();
        if (accessory != null) {
            add(accessory).right();
        }
        addListener(new ClickListener() {
            @Override
            public void onClick() {
                selected = true;
                Task.Functions.run(SocialListItem.this.onClick);
            }
        });
    }

    public void setOnClick(Action onClick) {
        this.onClick = onClick;
    }

    public void deselect() {
        selected = false;
    }
}
