/*
 * Assembles a content popup through a fluent builder: callers set a title and an optional button,
 * add rows through RowBuilder objects that collect actors, and then call build. The popup returned
 * by build lays out every row in the builder's content table when it is created, and appends the
 * button with a close action. Its main area returns that table, its left and right panels return
 * the header and footer fields, and its preview centres the title above a divider. Rows, title and
 * button are read when build runs, so they must be set before it; the title must be non-null
 * because the preview uses it without a check.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.ui.util.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupBuilder {
    /**
     * Holds all rows and the button; the built popup returns this same table as its main area.
     */
    private final LayoutTable content = new LayoutTable();
    private final List<RowBuilder> rows = new ArrayList<RowBuilder>();
    private final LayoutTable layout = new LayoutTable();

    private Label title;
    private Button button;
    private Actor header;
    private Actor footer;

    public PopupBase.ContentPopupBase build() {
        return new PopupBase.ContentPopupBase() {
            {
                // A divider follows every row except the last, so three rows get dividers after
                // rows 0 and 1 only.
                for (int i = 0; i < rows.size(); i++) {
                    content.add(rows.get(i).buildRow()).width(400).padBottom(20).row();
                    if (i != rows.size() - 1) {
                        WidgetUtils.addGradientDividerDefault(content);
                    }
                }
                if (button != null) {
                    content.add(button).height(100).fillX().bottom();
                    // The button's action closes the popup, so the caller's button needs no close
                    // handling of its own.
                    button.a((Actor.a) () -> popup.close());
                }
            }

            @Override
            public Actor buildMain(Skin skin) {
                return content;
            }

            @Override
            public Actor buildLeftPanel(Skin skin) {
                return header;
            }

            @Override
            public Actor buildRightPanel(Skin skin) {
                return footer;
            }

            @Override
            public Actor buildPreview(Skin skin) {
                title.setAlign(TextAlign.CENTER);
                return new LayoutTable() {
                    {
                        add(title).expandX().fillX().spaceBottom(5);
                        WidgetUtils.addGradientDividerDefault(this);
                    }
                };
            }
        };
    }

    public PopupBuilder setButton(Button button) {
        this.button = button;
        return this;
    }

    public RowBuilder addRow() {
        final RowBuilder row = new RowBuilder();
        rows.add(row);
        return row;
    }

    public PopupBuilder setTitle(Label title) {
        this.title = title;
        return this;
    }

    /**
     * The constructor is private, so rows come only from addRow, which also registers them in the
     * builder's list.
     */
    public class RowBuilder {
        private final List<Actor> actors = new ArrayList<Actor>();

        private RowBuilder() {

        }

        public RowBuilder addActor(Actor actor) {
            actors.add(actor);
            return this;
        }

        /**
         * Returns the enclosing builder so a row chain can continue with builder calls.
         */
        public PopupBuilder end() {
            return PopupBuilder.this;
        }

        public RowBuilder addImage(String path) {
            actors.add(new ImageWidget(Fonts.loadDrawable(path), Scaling.none));
            return this;
        }

        public RowBuilder addStyledText(String text, LabelStyle style) {
            Label label = new Label(text, style);
            // Text wraps within the 400-wide row and is centred.
            label.setFitting(NewFontRenderer.Fitting.WRAP);
            label.setAlign(TextAlign.CENTER);
            actors.add(label);
            return this;
        }

        Actor buildRow() {
            return new LayoutTable() {
                {
                    // Each actor gets its own row, padded 15 on top, left and right, and expands
                    // to fill it.
                    defaults().padTop(15).padLeft(15).padRight(15);
                    for (final Actor actor : actors) {
                        add(actor).expand().fill().row();
                    }
                }
            };
        }
    }
}
