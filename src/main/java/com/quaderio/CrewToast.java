/*
 * Crew chat notification toast: a card with an optional crew flag at the left and a fixed header
 * above the wrapped message. The flag comes either from the caller or from the player's current
 * crew through CrewStore. A tap posts a request for the crew chat tab. The listener given to
 * setListener runs at once, and getBundle names the two textures the card needs.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.Crew;
import com.quaderio.crews.flag.Flag;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.toast.Toast;
import com.quaderio.ui.crews.TabbedCrewLayout;

public class CrewToast extends BaseToast {
    private final CrewToastLayout layout;
    private final Flag flag;
    private final String message;

    public static class CrewToastLayout {
        protected int size = 148;
    }

    /**
     * Returns null when the player has no crew, which makes getActor leave out the flag cell.
     */
    private static Flag currentCrewFlag() {
        Crew crew = App.getManager(CrewStore.class).getCrew();
        return (crew != null) ? crew.get(Flag.class) : null;
    }

    public CrewToast(String message) {
        this(currentCrewFlag(), message);
    }

    public CrewToast(Flag flag, String message) {
        super(Toast.ToastPosition.TOP, 0);

        // Checked before any field is set, so a toast never holds a null message; only the flag
        // may be null.
        if (message == null) {
            throw new NullPointerException("Message must not be null");
        }

        this.flag = flag;
        this.message = message;
        // Construction fails here if the toast.crew style entry is missing.
        layout = Preconditions.checkNotNull(App.getStyles().get("toast.crew"));
    }

    @Override
    public Actor getActor() {
        // A new actor tree is built on each call, so repeated calls share no widgets.
        return new LayoutTable() {{
            Stack s = new Stack();
            {
                s.e(new ImageWidget(SkinAssets.toastBackground));

                s.e(new LayoutTable() {{
                    p(10);
                    am().w(15);

                    // The flag cell is added only when a flag exists, and the body's cell settings
                    // below change with the same test.
                    if (flag != null) {
                        e(new LayoutTable() {{
                            e(new FlagWidget(flag, 80, 80));
                        }}).e(80).n(5);
                    }

                    e(new LayoutTable() {{
                        e(new Label(Strings.crewToastHeader, config.titleStyle)).d().t();
                        aG();

                        Label label = new Label(message, config.bodyStyle, NewFontRenderer.Fitting.WRAP);
                        // Markup is turned off so the characters of the message are shown as typed
                        // rather than read as formatting.
                        label.setMarkupEnabled(false);
                        label.setWrap(true);
                        e(label).d().f();
                    }}).c().f().a(5, (flag != null) ? 0 : 15, 10, 0).e(64);
                }});
            }

            e(s).c().f().w().u().B(600);
            t(25);
        }};
    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    @Override
    public AssetBundle getBundle() {
        AssetBundle bundle = new AssetBundle();
        bundle.add(Texture.class, "ui/toast/backgroundCrews.png", new TextureLoader());
        bundle.add(Texture.class, "ui/toast/arrow.png", new TextureLoader());
        return bundle;
    }

    @Override
    public String getTitle() {
        return "TroopMessageIdentifier";
    }

    @Override
    public void setListener(Task listener) {
        listener.execute();
    }

    @Override
    public boolean onTap() {
        // Null is passed as the first argument of the tab request, and returning true reports the
        // tap as handled.
        App.getEventBus().post(new CrewUtils.CrewTabRequest(null, TabbedCrewLayout.CrewTabType.CHAT));
        return true;
    }
}
