/*
 * Builds the crew edit screen around the ServerCrew in serverCrew: a flag widget, a flag button,
 * an InfoPage with name and description fields, and done and quit buttons. Each field's
 * TextField.a object writes its text through its b method into whatever serverCrew the layout
 * holds at that moment. validate judges that stored name rather than the field text. buildContent
 * fills the fields once. After serverCrew is replaced, refresh redraws the flag and the fields,
 * and it can run before buildContent because it skips the flag while flagWidget is null.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Layout of the crew edit screen: the crew's flag, its name and description, and the done, flag and
 * quit buttons.
 */
public class CrewEditLayout extends BaseLayout {
    /**
     * The name and description fields, which write into the layout's crew.
     */
    public class InfoPage extends LayoutTable {
        // The fields take the crew info page's style, as the crew's name and description do when it is made.
        private final TextField.TextFieldStyle fieldStyle = ((CrewCustomizeItem.Config) App.getConfigs().get("crew.info.page.config")).messageStyle;
        private final TextField nameField = new TextField("", fieldStyle);
        private final TextField descriptionField = new TextField("", fieldStyle);
        private final Label errorLabel = new Label("", SkinAssets.LabelStyles.smallGrayLabel);

        InfoPage() {
            nameField.a(new TextField.a() {
                @Override
                public boolean a(TextField field) {
                    return false;
                }

                @Override
                public void b(TextField field) {
                    // The name is trimmed before it is stored, so "  Crew " becomes "Crew". The
                    // description below is stored as typed.
                    serverCrew.name = field.getText().trim();
                }
            });
            descriptionField.a(new TextField.a() {
                @Override
                public boolean a(TextField field) {
                    return false;
                }

                @Override
                public void b(TextField field) {
                    serverCrew.description = field.getText();
                }
            });
            add(nameField).expandX().fillX().row();
            add(descriptionField).expandX().fillX().row();
            add(errorLabel).expandX();
        }

        /**
         * Shows the crew's current name and description.
         */
        public void refresh() {
            // A null name or description shows as an empty field, and any old error text is
            // cleared.
            nameField.setText(serverCrew.name != null ? serverCrew.name : "");
            descriptionField.setText(serverCrew.description != null ? serverCrew.description : "");
            errorLabel.setText("");
        }

        /**
         * True when the entered name is valid; with showErrors, an invalid name is pointed out.
         */
        public boolean validate(boolean showErrors) {
            // Reads serverCrew.name, the value the name field's b method last stored, not the
            // field's text. A null name counts as invalid without reaching CrewUtils.
            final boolean valid = serverCrew.name != null && CrewUtils.isValidCrewName(serverCrew.name);
            if (showErrors) {
                // An invalid name makes the label show CrewUtils.defaultCrewName(). A valid one
                // empties it.
                errorLabel.setText(valid ? "" : CrewUtils.defaultCrewName());
            }
            return valid;
        }
    }

    /**
     * Public and not final: assigning another crew here points the InfoPage's b methods and the
     * next refresh at it.
     */
    public ServerCrew serverCrew;
    public final InfoPage infoPage;
    public Button closeButton;
    public TextButton doneButton;
    public TextButton flagButton;
    public TextButton quitButton;

    /**
     * Stays null until buildContent runs, which refresh checks for.
     */
    private FlagWidget flagWidget;
    private Task onFlagClick;

    public CrewEditLayout(ServerCrew serverCrew) {
        this.serverCrew = serverCrew;
        this.infoPage = new InfoPage();
    }

    public void setOnFlagClick(Task onFlagClick) {
        this.onFlagClick = onFlagClick;
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        closeButton = createBackButton();
        doneButton = WidgetUtils.createTextButton(Strings.done, "mediumBoldGray");
        flagButton = WidgetUtils.createTextButton(Strings.editFlagColorLabel, "mediumBoldGray");
        quitButton = WidgetUtils.createTextButton(Strings.exitTitle, "mediumBoldGray");
        flagButton.addListener(new ClickListener() {
            @Override
            public void onClick() {
                // onFlagClick is read at click time, so setOnFlagClick may be called before or
                // after the layout is built.
                Task.Functions.run(onFlagClick);
            }
        });

        flagWidget = new FlagWidget(serverCrew.flag, 120, 120);
        content.add(flagWidget).row();
        content.add(flagButton).row();
        content.add(infoPage).expandX().fillX().row();
        // done and quit share the last row because no row() follows doneButton.
        content.add(doneButton).expandX();
        content.add(quitButton).expandX();
        // Fills the name and description fields from serverCrew once the page is in place.
        infoPage.refresh();
    }

    /**
     * Shows the crew after it has been replaced.
     */
    public void refresh() {
        if (flagWidget != null) {
            flagWidget.setFlag(serverCrew.flag);
        }
        infoPage.refresh();
    }
}
