package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

/**
 * A dropdown that lists named choices; picking one selects it, tells the listener its index and closes the list.
 * A choice may carry a count shown beside its name.
 */
public class HeaderActor extends Dropdown {
    private final Array<String> names;
    private final Map<String, Integer> counts = new HashMap<>();
    private int selectedIndex;
    private SingleValueCallback<Integer> onSelect;

    /** Options whose list is kept apart from the header, so it can be placed with {@link #getPopup()} */
    public static DropdownOptions createOptions() {
        return new DropdownOptions().setIncludeContent(false);
    }

    public HeaderActor(Array<String> names, int selectedIndex, DropdownOptions options) {
        super(options);
        this.names = new Array<>(names);
        this.selectedIndex = selectedIndex;
    }

    public void setOnSelect(SingleValueCallback<Integer> onSelect) {
        this.onSelect = onSelect;
    }

    /** Shows the count beside the named choice; zero shows none */
    public void setCount(String name, int count) {
        counts.put(name, count);
        rebuild();
    }

    /** The list of choices, to be placed where the list should open */
    public Table getPopup() {
        return getContent();
    }

    private void select(int index) {
        selectedIndex = index;
        if (onSelect != null) {
            onSelect.accept(index);
        }
        toggle();
    }

    @Override
    protected Actor createTitle() {
        final Table list = new Table();
        for (int i = 0; i < names.size; i++) {
            final int index = i;
            final String name = names.b(i);
            final Integer count = counts.get(name);
            final TextButton button = new TextButton(count != null && count != 0 ? name + " (" + count + ")" : name, getOptions().buttonStyle);
            button.e(index == selectedIndex);
            button.a((Actor.a) () -> select(index));
            list.e(button).d().g().e(getOptions().rowHeight);
            list.aG();
        }
        return list;
    }

    @Override
    protected float getSlideDistance() {
        return getOptions().rowHeight * names.size;
    }
}
