/*
 * Serves as the base for circular news HUD buttons that show one or two stacked icons above a
 * count label; subclasses override onClick and refresh. The constructor stacks both icons in one
 * container, adds a bold count label, and starts inactive with a count of zero. After that,
 * setActive swaps which icon is visible when a second icon exists, and setCount formats the label
 * text. The voted-id set is only stored here, for subclasses to read and update.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.A;

import java.util.Set;

public abstract class MusicNewsButton extends BaseButton {
    private Actor primaryIcon;
    private Actor secondaryIcon;
    private Label label;
    private Set<String> votedIds;

    public static void loadAssets(AssetBundle bundle) {
        BaseButton.loadAssets(bundle);
        bundle.add(A.musicNews.getAssets());
    }

    public MusicNewsButton(A.musicNews icon1, A.musicNews icon2) {
        super(A.ui.CIRCLE_BUTTON.getDrawable());
        button.setPressable(false);

        final Stack iconContainer = new Stack();
        primaryIcon = createIcon(icon1, iconContainer);
        secondaryIcon = createIcon(icon2, iconContainer);
        button.add(iconContainer);
        label = new Label(Style.createBoldLabelStyle(34, Style.WHITE));
        add(label);
        setActive(false);
        setCount(0);
    }

    public Label getLabel() {
        return label;
    }

    public Set<String> getVotedIds() {
        return votedIds;
    }

    public void setVotedIds(Set<String> votedIds) {
        this.votedIds = votedIds;
    }

    public void setCount(int count) {
        label.setText(DisplayFormatter.format((long) count));
    }

    public void setActive(boolean active) {
        // With one icon, only the checked state changes. With two icons, the primary shows while
        // inactive and the secondary while active.
        if (secondaryIcon != null) {
            primaryIcon.setVisible(!active);
            secondaryIcon.setVisible(active);
        }
        button.setChecked(active);
    }

    private Actor createIcon(A.musicNews icon, final Stack iconContainer) {
        // A null icon adds nothing and returns null, which is how single-icon buttons leave
        // secondaryIcon unset.
        if (icon != null) {
            ImageWidget backgroundImage = icon.getImage(new Color(1.f, 0.8f));
            backgroundImage.setScaling(Scaling.none);
            iconContainer.add(backgroundImage);
            return backgroundImage;
        } else {
            return null;
        }
    }
}
