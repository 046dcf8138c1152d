/*
 * Builds a search field over a background image, with an optional clear button, and reports user
 * actions to one SearchListener. The config chooses the background region, the row height, the
 * field and button styles, and whether the clear button exists. Clearing empties the field and
 * calls onClear, while the field's a callback sends trimmed, non-empty text to onSubmit. Neither
 * listener call is made while no listener is set.
 */
package com.quaderio.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.keyboard.KeyboardView;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.ClickListener;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.SkinAssets;
import com.quaderio.TextureLoader;
import com.quaderio.AtlasRegion;
import com.quaderio.UiAssets;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.Strings;

/**
 * A SearchBar Widget to be used in any page that needs to be searched
 *
 */
public class SearchBar extends LayoutTable {

    /**
     * A SearchBar config
     *
     */
    public static class SearchBarConfig {
        /**
         * cpy gives each config its own Color, so changing it leaves the shared gray241 constant
         * as it is.
         */
        public Color backgroundColor = SkinAssets.Colors.gray241Color.cpy();
        public TextButton.TextButtonStyle clearButtonStyle = SkinAssets.TextButtonStyles.smallBoldGrayStyle.a();
        public SearchBarType barType = SearchBarType.THIN;
        /**
         * Protected, so only code in this package or in subclasses can turn off the clear button
         * or replace the field style.
         */
        protected boolean showClearButton = true;
        protected TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle(SkinAssets.TextFieldStyles.mediumGrayStyle);
    }

    public static interface SearchListener {
        void onClear();

        void onSubmit(String filterText);
    }

    /**
     * Each type names its background image and sets the height of the bar row: 90 pixels for
     * NORMAL and 70 for THIN.
     */
    public static enum SearchBarType {
        NORMAL("searchMiscBackground", 90),
        THIN("searchCrewsBackground", 70),;

        final String background;
        final int height;

        private SearchBarType(String background, int height) {
            this.background = background;
            this.height = height;
        }
    }

    private Button clearButton;
    private SearchListener listener;
    public TextField textField;
    private final SearchBar.SearchBarConfig config;

    /**
     * Registers both background textures, whichever bar type is later used.
     */
    public static void preloadTextures(AssetBundle bundle) {
        bundle.add(Texture.class, SearchBarType.NORMAL.background, new TextureLoader());
        bundle.add(Texture.class, SearchBarType.THIN.background, new TextureLoader());
    }

    public SearchBar() {
        this(new SearchBarConfig());
    }

    public SearchBar(SearchBarConfig config) {
        this.config = config;
        buildLayout();
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    private void buildLayout() {
        addAll(new Actor[] {
                new LayoutTable() {
                    {
                        // The background is looked up in the UI atlas under the bar type's name.
                        AtlasRegion textureRef = UiAssets.getUiAtlas().getRegion(config.barType.background);
                        add(new ImageWidget(textureRef)).fill().top().pad(0, 20, 0, 20);
                        if (config.showClearButton) {
                            add(clearButton = new TextButton(Strings.clear, config.clearButtonStyle)).padRight(16).size(100, 50);
                            // textField is assigned by the second table, which is built right
                            // after this one, so it exists by the time a click arrives.
                            clearButton.addListener(new ClickListener() {
                                @Override
                                public void onClick() {
                                    textField.setText("");
                                    textField.clearSelection();
                                    if (listener != null) {
                                        listener.onClear();
                                    }
                                }

                            });
                        }
                    }
                },
                new LayoutTable() {
                    {
                        TextField field = new TextField("", config.fieldStyle);
                        textField = field;
                        add(field).fill().expand().pad(0, 80, 0, 160);
                        textField.a(KeyboardView.KeyboardAction.SEARCH);
                        textField.a(new TextField.a() {
                            @Override
                            public boolean a(TextField textField) {
                                // Whitespace-only input, such as three spaces, trims to an empty
                                // string and is not submitted; the field keeps the text as typed.
                                String filterText = textField.getText().trim();
                                if(filterText.length() > 0) {

                                    if (listener != null) {
                                        listener.onSubmit(filterText);
                                    }

                                }
                                return true;
                            }

                            @Override
                            public void b(TextField textField) {
                            }

						});
					}
				}
		}).center().expand().height(config.barType.height);
    }

}
