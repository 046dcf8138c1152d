/*
 * Builds the crew naming step: a name label and two text fields, filled from the ServerCrew's name
 * and description, with null shown as empty. Each field's TextField.a object writes edits back
 * into the crew through its b method. isValid judges the stored name with
 * CrewUtils.isValidCrewName.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;

/**
 * The step where the player names the crew and describes it; the fields write straight into the
 * crew.
 */
public class CrewInfoItem extends CrewCustomizeItem {
    public CrewInfoItem(ServerCrew crew) {
        super(crew);
    }

    @Override
    public void build(LayoutTable content, Skin skin) {
        // The page's fields take the crew info page's style and row height.
        final Config config = (Config) App.getConfigs().get("crew.info.page.config");
        content.add(new Label(Strings.name, SkinAssets.LabelStyles.smallGrayLabel)).expandX().row();
        final TextField nameField = new TextField(crew.name != null ? crew.name : "", config.messageStyle);
        nameField.a(new TextField.a() {
            @Override
            public boolean a(TextField field) {
                return false;
            }

            @Override
            public void b(TextField field) {
                // The name is trimmed before it is stored, while the description below keeps its
                // spaces, so isValid sees the trimmed name.
                crew.name = field.getText().trim();
            }
        });
        // Both fields take rowHeight from the same config, so they are drawn at the same height.
        content.add(nameField).expandX().fillX().height(config.rowHeight).row();

        final TextField descriptionField = new TextField(crew.description != null ? crew.description : "", config.messageStyle);
        descriptionField.a(new TextField.a() {
            @Override
            public boolean a(TextField field) {
                return false;
            }

            @Override
            public void b(TextField field) {
                crew.description = field.getText();
            }
        });
        content.add(descriptionField).expandX().fillX().height(config.rowHeight);
    }

    @Override
    public String getTitle() {
        // The step's title is the same string as the name label at the top of the page.
        return Strings.name;
    }

    @Override
    public boolean isValid() {
        return CrewUtils.isValidCrewName(crew.name);
    }
}
