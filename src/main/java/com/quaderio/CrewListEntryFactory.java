/*
 * Configures the crew search list and builds one row per crew. The constructor sets row height,
 * label and button styles, a transparent background, a no-op divider and the search bar's field
 * and clear-button styles. buildCrewRow then lays out a flag, the truncated crew name, a member
 * count and a join button whose clicks go to the search listener.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.crews.Crew;
import com.quaderio.crews.flag.Flag;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SearchBar;

public class CrewListEntryFactory extends CrewSearchScreen.CrewSearchConfig {
    public CrewListEntryFactory() {
        rowHeight = 76;
        emptyLabelStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
        startButtonStyle = Style.Buttons.createGrayButton(null, false, false);
        joinButtonStyle = ((UiStyles.ButtonStyles) null).greenButtonBySize(38);
        // No divider between rows.
        divider = (table) -> { };
        nameStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
        memberCountStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
        background = SkinAssets.tint(SkinAssets.white, Color.TRANSPARENT);
        searchConfig = new SearchBar.SearchBarConfig() {
            {
                fieldStyle = UiStyles.messageFieldStyle();
                backgroundColor = UiStyles.steel;
                // The clear button has no drawables, so only its text shows: white normally and
                // half white while pressed.
                clearButtonStyle = new TextButton.TextButtonStyle(null, null, null) {
                    {
                        font = UiStyles.sizedFont(32);
                        fontColor = Color.WHITE;
                        downFontColor = UiStyles.halfWhite;
                    }
                };
            }
        };
    }

    @Override
    public LayoutTable buildCrewRow(final Crew crew, final CrewSearchScreen.CrewSearchListener listener) {
        return new LayoutTable() {
            {
                add(new LayoutTable() {
                    {
                        add(new FlagWidget(crew.get(Flag.class), 60, 64)).pad(0, 15, 0, 10).left();
                        // The name column is fixed at 308 wide, so the member count and join
                        // button line up from row to row whatever the name length.
                        add(new LayoutTable() {
                            {
                                String name = crew.getName();
                                // A null name is shown as empty and logged as a non-fatal error
                                // that includes the crew's string form, so one bad record does not
                                // break the list.
                                if (name == null) {
                                    name = "";
                                    AppUtils.logNonFatal((Throwable) new IllegalStateException("Crew name is null? " + crew));
                                }
                                // Names are cut to 14 characters by DisplayFormatter.truncate, and
                                // wrapping is turned off to keep the name on one line.
                                Label label = new Label(DisplayFormatter.truncate(name, 14), CrewListEntryFactory.this.nameStyle);
                                label.setWrap(false);
                                add(label).expandX().left();
                            }
                        }).width(308);

                    }
                }).expand().left().padRight(50);
                // Shows current members over the cap; for example, 12 members with a cap of 30
                // reads 12/30.
                add(new Label(crew.getMemberCount() + "/" + crew.getMembersCap(), CrewListEntryFactory.this.memberCountStyle)).padRight(30);
                TextButton joinButton = new TextButton(Strings.join, CrewListEntryFactory.this.joinButtonStyle);
                add(joinButton).padRight(16).size(140, 70);
                joinButton.b(new ClickHandler() {
                    @Override
                    public void onClick() {
                        // With no listener, clicks are ignored; otherwise both the crew and the
                        // button itself are passed on, so the listener can act on the button.
                        if (listener != null) {
                            listener.onCrewJoin(crew, joinButton);
                        }
                    }
                });
            }
        };
    }
}
