package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.ui.popups.popup.Popup;

/**
 * Presenter of a popup screen: builds its content and style, and is told when the screen opens,
 * closes and is dismissed.
 */
public abstract class PopupBase {
    /** The screen showing this presenter; set by the screen when it is created. */
    public Popup popup;

    public abstract Actor buildPopupContent(Skin skin, ClickListener closeListener);

    /**
     * The style registered under "popups.popup.style" unless a subclass gives its own.
     */
    public PopupStyle getStyle() {
        return App.getRouter().call("popups.popup.style");
    }

    public boolean canDismiss() {
        return true;
    }

    public void loadAssets(AssetBundle bundle) {
    }

    public void onOpen() {
    }

    public void onClose() {
    }

    public void onDismiss() {
    }

    public void show() {
    }

    public interface PopupStyle {
        /** Top, left, bottom, right. */
        float[] getPadding();

        Drawable getBackground();

        void decorate(LayoutTable frame);
    }

    /**
     * A style without padding, background or decoration.
     */
    public static class PlainPopupStyle implements PopupStyle {
        @Override
        public float[] getPadding() {
            return new float[] {0, 0, 0, 0};
        }

        @Override
        public Drawable getBackground() {
            return null;
        }

        @Override
        public void decorate(LayoutTable frame) {
        }
    }

    /**
     * Popup made of a header row (left panel, preview, right panel) above a main area.
     */
    public abstract static class ContentPopupBase extends PopupBase {
        protected final PopupStyle style;
        private ClickListener closeListener;

        public ContentPopupBase() {
            this(null);
        }

        public ContentPopupBase(PopupStyle style) {
            this.style = style;
        }

        public abstract Actor buildMain(Skin skin);

        public abstract Actor buildPreview(Skin skin);

        public abstract Actor buildLeftPanel(Skin skin);

        public abstract Actor buildRightPanel(Skin skin);

        @Override
        public PopupStyle getStyle() {
            return style != null ? style : super.getStyle();
        }

        /** Whether the style's decoration is drawn around the content. */
        protected boolean showsIcon() {
            return false;
        }

        protected void decorate(LayoutTable table) {
            getStyle().decorate(table);
        }

        @Override
        public Actor buildPopupContent(Skin skin, ClickListener closeListener) {
            this.closeListener = closeListener;
            LayoutTable frame = new LayoutTable();
            LayoutTable header = new LayoutTable();
            addPanel(header, buildLeftPanel(skin)).left();
            addPanel(header, buildPreview(skin)).expandX().fillX();
            addPanel(header, buildRightPanel(skin)).right();
            frame.add(header).expandX().fillX().row();
            Actor main = buildMain(skin);
            if (main != null) {
                frame.add(main).expand().fill();
            }
            if (showsIcon()) {
                decorate(frame);
            }
            return frame;
        }

        private static com.esotericsoftware.tablelayout.Cell<?> addPanel(LayoutTable table, Actor actor) {
            return actor != null ? table.add(actor) : table.add();
        }

        /** A close cross that closes the popup when tapped. */
        protected Actor createCloseButton() {
            final ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle(null, null, null, SkinAssets.popupCloseCrossUp, SkinAssets.popupCloseCrossDown, null);
            final ImageButton button = new ImageButton(buttonStyle);
            button.setTouchable(Touchable.enabled);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (closeListener != null) {
                        closeListener.clicked(event, x, y);
                    } else if (popup != null) {
                        popup.close();
                    }
                }
            });
            return button;
        }
    }
}
