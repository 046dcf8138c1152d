/*
 * Shows a colour picker for one item: a title from the item id, an avatar of the inventory, and a
 * scrolling grid of palette swatches stacked two per column. Each swatch records its gray
 * background and its caption table in highlights under its palette index. highlightSelection
 * passes true to the actors of the chosen index and false to all the others. A tap on a swatch
 * highlights it and then reports the index to the optional ColorSelectListener, and
 * config.selected sets the highlight when the grid is first built.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.quaderio.editor.screen.color.ItemColorPickerScreen;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.items.ColorPalette;
import com.quaderio.ui.util.WidgetUtils;

public class ItemColorScreen extends BaseLayout {
    public static class ColorLayoutConfig {
        public Task.FailureCallback<LayoutTable> contentBuilder = WidgetUtils::addWhiteDivider;
        public int avatarHeight = 0;
        public int avatarWidth = 0;
        /**
         * Captions are black when color.b() is at or above this value and white below it.
         */
        public float brightnessThreshold = .6f;
        public int fontSize = 34;
        public String captionText = Strings.colorCaption;
        public LabelStyle labelStyle = Fonts.LabelStyles.mediumBoldWhiteLabel;
    }

    public AvatarImage avatar;
    Button close;
    LayoutTable items;
    ScrollContainer scroll;
    private final ColorLayoutConfig layoutConfig;
    private final ItemColorPickerScreen.ColorPickerOptions config;
    /**
     * Maps each palette index to the actors that change with the selection: two per swatch, the
     * background and the caption table.
     */
    private final IntMap<Array<Actor>> highlights = new IntMap<>();
    private ColorSelectListener listener;

    public interface ColorSelectListener {
        void onColorSelected(int index);
    }

    public ItemColorScreen(ItemColorPickerScreen.ColorPickerOptions config) {
        // The cast throws ClassCastException if the registry holds another type under this key.
        this.layoutConfig = (ColorLayoutConfig) App.registry().get("config.color.item");
        this.config = config;
    }

    @Override
    public void buildContent(LayoutTable root, LayoutTable table) {
        WidgetUtils.addTitleLabel(root, skin, config.itemId,
                close = createDefaultCloseButton(), null);

        // The avatar is sized by avatarWidth and avatarHeight, which are both zero by default.
        avatar = new AvatarImage(config.inventory, new AvatarImage.Options(layoutConfig.avatarWidth, layoutConfig.avatarHeight));
        avatar.a(0);

        table.e(new LayoutTable() {
            {
                e(avatar).c().f().a(0, 30, 30, 0);
            }
        }).c().f().l(20);
        table.aG();

        Action.Dispatcher.accept(layoutConfig.contentBuilder, table);

        table.aG();
        // buildItems must run before the scroll pane is made, because it assigns items.
        buildItems();

        scroll = new ScrollContainer(items);
        scroll.b(false, true);
        table.e(scroll).e(345).d().f();
    }

    public void setListener(ColorSelectListener l) {
        this.listener = l;
    }

    private void buildItems() {
        this.items = new LayoutTable();
        items.am().w(10);
        items.ae();
        // Each column holds up to two swatches stacked in rows
        for (int i = 0; i < config.palettes.length; i += 2) {
            final LayoutTable row = new LayoutTable();
            row.am().w(15).v(125);
            row.e(createSwatch(config.palettes[i], i));

            final int index = i + 1;

            if (index < config.palettes.length) {
                row.aG();
                row.e(createSwatch(config.palettes[index], index));
            }

            items.e(row);
        }

        // The initial index is the position of config.selected in an Array built from palettes.
        if (config.selected != null) {
            highlightSelection(new Array<>(config.palettes).b(config.selected, false));
        }
        items.ae();
    }

    private Actor createSwatch(final ColorPalette palette, final int index) {
        StackTable stack = new StackTable();
        stack.e(new LayoutTable() {
            {
                a(skin.a("whiteFilled", skin.a("gray230")));
                // Each index gets a new list that holds this background; the caption table below
                // is added to the same list.
                highlights.a(index, new Array<>());
                highlights.b(index).a(this);
            }
        });
        stack.e(new LayoutTable() {
            {
                // The swatch colour is the palette's first colour, and it also decides the caption
                // colour.
                final Color color = Color.a(palette.getFirstColor());
                a(
                        new LayoutTable() {
                            {
                                a(skin.a("whiteFilled", color));
                            }
                        },
                        new LayoutTable() {
                            {
                                float brightness = color.b();
                                Color fontColor = brightness >= layoutConfig.brightnessThreshold ? Color.BLACK : Color.WHITE;

                                final Label caption = new Label(layoutConfig.labelStyle, layoutConfig.fontSize, fontColor);
                                e(caption);
                                caption.setText(layoutConfig.captionText);
                                highlights.b(index).a(this);
                            }
                        }
                ).c().f().l(12);

                // The tap listener sits on the upper layer; it highlights first, so the listener
                // sees the new highlight when it is notified.
                a(Touchable.enabled);
                b(new TapListener() {
                    @Override
                    public void clicked() {
                        highlightSelection(index);

                        if (listener != null) {
                            listener.onColorSelected(index);
                        }
                    }
                });
            }
        });
        return stack;
    }

    private void highlightSelection(int selectedIndex) {
        // Every index from 0 to length-1 is visited, so an index outside that range leaves all
        // swatches unhighlighted; each index must already have a list, which buildItems makes sure
        // of.
        for (int i = 0; i < config.palettes.length; i++) {
            for (Actor a : highlights.b(i)) {
                a.a(i == selectedIndex);
            }
        }
    }
}
