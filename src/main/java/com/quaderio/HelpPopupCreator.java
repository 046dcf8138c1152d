/*
 * Factory interface for HelpPopups, with BasicHelpPopupCreator as the main implementation: it
 * returns a HelpPopup subclass whose content gets an extra button under the help boxes, which runs
 * the creator's callback on click. createButton is the hook that builds that button, and
 * TextHelpPopupCreator only adds a constructor that requires a title and a callback.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.assets.skin.Skin;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.help.api.HelpTableData;

public interface HelpPopupCreator {
    HelpPopup createPopup(HelpTableData data, HelpBoxesTable.Style style);

    interface HelpButtonAction {
        void onButtonClick(BaseScreen popup, Button wcomp, HelpTableData data);
    }

    public class TextHelpPopupCreator extends BasicHelpPopupCreator {
        public TextHelpPopupCreator(String title, HelpButtonAction callback) {
            super(title, callback);
        }

        @Override
        protected Button createButton() {
            return new TextButton(title, SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
        }
    }

    public class BasicHelpPopupCreator implements HelpPopupCreator {
        final HelpButtonAction callback;
        protected final String title;

        public BasicHelpPopupCreator() {
            // The no-argument creator labels its button with Strings.gl and closes the popup on
            // click.
            this(Strings.gl, (popup, wcomp, data) -> popup.close());
        }

        public BasicHelpPopupCreator(String title, HelpButtonAction callback) {
            this.title = title;
            this.callback = callback;
        }

        @Override
        public HelpPopup createPopup(HelpTableData data, HelpBoxesTable.Style style) {
            // The callback handed to HelpPopup, and so to HelpBoxesTable, only writes a log line;
            // the creator's own callback is wired to the extra button below instead.
            return new HelpPopup(data, style, (popup, wcomp, data1) -> Log.logVerboseObject("HelpPopupCreator 40")) {
                @Override
                public Actor buildMain(Skin skin) {
                    return buildContent(skin);
                }

                @Override
                public LayoutTable buildContent(Skin skin) {
                    LayoutTable table = super.buildContent(skin);
                    table.aG();

                    final Button button = createButton();
                    button.b(new ClickListener() {
                        @Override
                        public void onClick() {
                            // With a null callback the button is still added, but clicks do
                            // nothing.
                            if (BasicHelpPopupCreator.this.callback != null) {
                                BasicHelpPopupCreator.this.callback.onButtonClick(popup, button, data);
                            }
                        }
                    });
                    table.e(button).m(24).k(200);
                    return table;
                }
            };
        }

        protected Button createButton() {
            return new TextButton(title, SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
        }
    }
}
