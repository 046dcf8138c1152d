/*
 * Builds a screen for choosing a group image: a close button, an optional centered title, a grid
 * of image buttons made from the owner's image URLs, and a row with back and done buttons.
 * ImageSelect keeps the buttons and their URLs in two arrays with the same indexes. A click
 * restyles every button so that only the chosen index has the selected style. The config read in
 * the constructor supplies the styles, column count and button-row layout for both classes.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;

/**
 * Lets the player choose the image of a group from the images the owner offers; the group's current image starts
 * selected.
 */
public class GroupSelectImageLayout extends BaseLayout {
    /** The look of the image choices */
    public static class LayoutConfig {
        public TextButton.TextButtonStyle selectedStyle;
        public TextButton.TextButtonStyle unselectedStyle;
        /** Choices in a row; 0 for the default of three */
        public int count;
        public boolean enabled = true;
        /** Lays out the row of the back and done buttons */
        public Action.Consumer1<LayoutTable> buttonLayout;
    }

    /** A grid of image choices, one of them selected */
    public class ImageSelect extends LayoutTable {
        /**
         * buttons and urls are filled in the same order, so index i in one matches index i in the
         * other; getSelectedImage relies on this.
         */
        private final Array<Button> buttons = new Array<>();
        private final Array<String> urls = new Array<>();
        /**
         * -1 means nothing is chosen; it stays -1 when current is null or no choice's URL equals
         * its URL.
         */
        private int selected = -1;

        ImageSelect(Array<String> choices, GroupImage current) {
            // A count of zero or less falls back to three columns.
            final int columns = config.count > 0 ? config.count : 3;
            for (int i = 0; i < choices.size; i++) {
                final int index = i;
                final String url = choices.b(i);
                final TextButton button = new TextButton("", config.unselectedStyle);
                button.e(new CoverImage(url));
                button.f(!config.enabled);
                button.a((Actor.a) () -> select(index));
                buttons.a(button);
                urls.a(url);
                e(button).a(8, 8, 8, 8);
                // Ends the row after every columns-th button: with 3 columns, rows break after
                // indexes 2, 5 and 8.
                if ((i + 1) % columns == 0) {
                    aG();
                }
                // If several choices share the current URL, the last of them ends up selected.
                if (current != null && url.equals(current.getUrl())) {
                    selected = i;
                }
            }
            // Styles all buttons once they all exist; with -1, every button gets the unselected
            // style.
            select(selected);
        }

        private void select(int index) {
            selected = index;
            // Restyles every button, not only the old and new choice, so exactly one button, or
            // none for -1, shows as selected.
            for (int i = 0; i < buttons.size; i++) {
                ((TextButton) buttons.b(i)).a(i == index ? config.selectedStyle : config.unselectedStyle);
            }
        }

        /** The chosen image, or null when none is chosen */
        public GroupImage getSelectedImage() {
            // Builds a new GroupImage from the stored URL on each call.
            return selected >= 0 ? new GroupImage(urls.b(selected)) : null;
        }
    }

    private final ChatGroupEntry entry;
    private final String name;
    private final GroupImage image;
    private final LayoutConfig config;
    public ImageSelect imageSelect;
    public Button close;
    public TextButton back;
    public TextButton done;

    public GroupSelectImageLayout(ChatGroupEntry entry, String name, GroupImage image) {
        // Only entry is checked; a null name leaves out the title, and a null image starts with
        // nothing selected.
        this.entry = Preconditions.checkNotNull(entry);
        this.name = name;
        this.image = image;
        this.config = App.getRouter().call("screens.group.selectimage");
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        close = createDefaultCloseButton();
        content.e(close).w();
        content.aG();
        if (name != null) {
            final Label title = new Label(name, SkinAssets.LabelStyles.mediumBoldGrayLabel);
            title.setAlign(TextAlign.CENTER);
            content.e(title).d().g();
            content.aG();
        }
        // The choices come from the owner's images; the passed image only sets the starting
        // selection.
        imageSelect = new ImageSelect(entry.owner.getImages().getAll(), image);
        content.e(imageSelect).c().f();
        content.aG();
        final LayoutTable buttons = new LayoutTable();
        back = new TextButton(Strings.back, config.unselectedStyle);
        done = new TextButton(Strings.done, config.selectedStyle);
        buttons.e(back).d();
        buttons.e(done).d();
        // The layout callback runs after both buttons are in the row, so it can arrange them.
        Action.Functions.accept(config.buttonLayout, buttons);
        content.e(buttons).d().g();
    }
}
