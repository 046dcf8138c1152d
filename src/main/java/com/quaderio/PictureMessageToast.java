/*
 * Builds a toast card from a picture plus a title with an optional message line. The constructor
 * rejects a null title or message and reads the toast styles from the registry. getActor builds
 * the picture through QuestPicture at three quarters scale and passes it with the text body to
 * buildCard. The toast background texture is the only asset it lists for loading.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;

/**
 * Toast rendering that displays a text box.
 */
public class PictureMessageToast extends BaseToast {
    private final String title;
    private final String message;
    private final QuestPicture avatar;
    private final ToastStyles style;

    public PictureMessageToast(final String title, final String message, final QuestPicture avatar) {
        if (title == null || message == null) {
            throw new NullPointerException("Name and Message must not be null");
        }
        this.title = title;
        this.message = message;
        this.avatar = avatar;
        style = (ToastStyles) App.getRegistry().get("toast.config");
    }

    @Override
    public Actor getActor() {
        Actor actor = avatar.createActor(App.getInstance().getPrescreenLoader());
        actor.m(0.75f); //scale down to fit in toast card

        if(actor instanceof LayoutTable) {
            LayoutTable table = (LayoutTable) actor;
            table.aO();
            table.b(true);
            table.aO();
        }

        final LayoutTable messageBody = createMessageBody();
        return buildCard(actor, messageBody, 2, -6, -22, 14);
    }

    @Override
    public AssetBundle getBundle() {
        AssetBundle bundle = new AssetBundle();

        bundle.add(Texture.class, "ui/toast/background.png", new TextureLoader());

        return bundle;
    }

    @Override
    public void setListener(Task listener) {
        // The listener runs at once when set rather than being stored.
        listener.execute();
    }

    @Override
    public boolean isDismissible() {
        return false;
    }

    private LayoutTable createMessageBody() {
        return new LayoutTable() {{
            am().d().t().B(430f);

            e(new Label(title, style.titleStyle, NewFontRenderer.Fitting.FIT));
            // The message line and its spacing are added only for a non-empty message, so a toast
            // can show the title alone.
            if (message != null && !message.equals("")) {
                aG();
                e(new Label(message, style.accentStyle, NewFontRenderer.Fitting.FIT)).r(2f);
            }
        }}.r(-6f);
    }
}
