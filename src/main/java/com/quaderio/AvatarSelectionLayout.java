package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/**
 * The premade avatar picker: the avatar preview between previous and next arrows, the two gender
 * toggles, and the customize and play buttons. The screen binds its keys to these fields.
 */
public class AvatarSelectionLayout extends BaseLayout {
    public final AvatarPreview template = new AvatarPreview();
    ImageButton back;
    public ImageButton female;
    public ImageButton male;
    ImageButton previousAvatar;
    ImageButton nextAvatar;
    ImageButton customize;
    public TextButton play;

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        back = createBackButton();
        parent.add(back).left();

        female = createImageButton("female");
        male = createImageButton("male");
        final LayoutTable genders = new LayoutTable();
        genders.add(female);
        genders.add(male);
        content.add(genders).colspan(3).row();

        previousAvatar = createImageButton("arrowLeft");
        nextAvatar = createImageButton("arrowRight");
        content.add(previousAvatar);
        content.add(template.getActor()).expand().fill();
        content.add(nextAvatar).row();

        customize = createImageButton("customize");
        play = WidgetUtils.createTextButton(Strings.play, "mediumBoldGray");
        content.add(customize);
        content.add(play).colspan(2).row();
    }
}
