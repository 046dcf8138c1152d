package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.ui.widget.SpendButton;

/**
 * One step of the crew customization flow. Each item edits the shared crew and builds its own
 * content into the layout's content table.
 */
public abstract class CrewCustomizeItem {
    /**
     * Styles and sizes of a customization page.
     */
    public static class Config {
        public Drawable backgroundDrawable;
        public Color shadowColor;
        public Color background;
        public TextField.TextFieldStyle messageStyle;
        public Task.Consumer1<LayoutTable> headerDecorator;
        public Task.Consumer1<LayoutTable> footerDecorator;
        public Task contentBuilder;
        public int headerBuilder;
        public int textSize;
        public int fontSize;
        public int columns;
        public float rowHeight;
        public float paddingTop;
        public float paddingBottom;
        public float width;
        public float spacing;
        public float spinnerPadding;
        public float spinnerWidth;
        public boolean compact;
        public Label.VerticalAlign verticalAlign;
        public TextButton button;
        public SpendButton spendButton;
        public SpendButton.SpendButtonStyle buttonStyle;
        public TextButton.TextButtonStyle toggleButtonStyle;
        public TextButton.TextButtonStyle spendStyle;
        public TextButton.TextButtonStyle amountButtonStyle;
        public LabelStyle labelStyleA;
        public LabelStyle labelStyleB;
        public LabelStyle titleStyle;
        public LabelStyle amountStyle;

        /**
         * Queues the assets that the page needs.
         */
        public void load(AssetBundle bundle) {
        }
    }

    protected final ServerCrew crew;

    protected CrewCustomizeItem(ServerCrew crew) {
        this.crew = crew;
    }

    /**
     * Queues the textures that this step's content draws.
     */
    public void load(AssetBundle bundle) {
    }

    /**
     * Builds this step's content into the given table.
     */
    public abstract void build(LayoutTable content, Skin skin);

    public abstract String getTitle();

    /**
     * The caption of this step; the title unless a step says otherwise.
     */
    public String getLabel() {
        return getTitle();
    }

    /**
     * A disabled step is shown but skipped by next and back.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * True when the step shows the crew's flag, so that a flag is selected while it is current.
     */
    public boolean showsFlag() {
        return false;
    }

    /**
     * True when the crew is in a state that lets the flow go past this step.
     */
    public boolean isValid() {
        return true;
    }
}
