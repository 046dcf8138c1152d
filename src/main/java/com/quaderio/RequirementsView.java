/*
 * Renders a titled, scrollable list of mission requirements, one striped row per requirement with
 * its text and points. getContent builds the wrapped title, then adds one row per entry to a list
 * inside a scroll container. The lifecycle methods from the view interface do nothing.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.crews.missions.CrewMissionData;

import java.util.ArrayList;

public class RequirementsView implements RequirementsViewApi {
    private final String title;
    private final ArrayList<CrewMissionData.CrewMissionRequirement> requirements;

    public RequirementsView(ArrayList<CrewMissionData.CrewMissionRequirement> requirements, String title) {
        this.requirements = requirements;
        this.title = title;
    }

    @Override
    public Actor getContent() {
        return new LayoutTable() {{
                        setBackground(SkinAssets.tint(SkinAssets.baseDrawable, UiStyles.ink));
        
                        LayoutTable list = new LayoutTable();
        
                        Label titleLabel = new Label(title, UiStyles.simpleLabelStyle(28, UiStyles.white));
                        titleLabel.setWrap(true);
                        add(titleLabel).b(435, 32).a(0, 26, 0, 26).t().c().f().v();
        
                        ScrollContainer container = new ScrollContainer(list);
        
                        // The flag starts at true and flips before each row, so the first row gets
                        // false. That gives it the darkPlum tint, which is the opposite stripe to
                        // the first participant row in CrewMissionView.
                        boolean evenRow = true;
        
                        // An empty list of requirements gives only the title and an empty scroll
                        // area.
                        for (CrewMissionData.CrewMissionRequirement requirement : requirements) {
                            String text = requirement.text;
                            int points = requirement.points;
        
                            evenRow = !(evenRow);
                            list.add(buildRequirementRow(text, points, evenRow)).c().f().v();
                        }
        
                        add(container).w().c().g();
                        }};
    }

    private LayoutTable buildRequirementRow(String text, int points, boolean fadeBackground) {
        return new LayoutTable() {{
                        defaults().c().f().a(18, 30, 18, 30);
                        // A true flag uses the ink tint, and a false one uses darkPlum at 0.3
                        // alpha.
                        setBackground(SkinAssets.tint(SkinAssets.baseDrawable, fadeBackground? UiStyles.ink: new Color(UiStyles.darkPlum, 0.3f)));
        
                        Label textLabel = new Label(text, UiStyles.simpleLabelStyle(28, UiStyles.white));
                        textLabel.setWrap(true);
                        add(textLabel).k(400).t();
        
                        // The points number is wrapped in colour markup and followed by the points
                        // string, in the same format the mission participant rows use.
                        Label pointsLabel = new Label(String.format("[#ffc936]%d[/] %s", points, Strings.points), UiStyles.simpleLabelStyle(28, Color.a("ffffff4d")));
                        pointsLabel.setAlign(TextAlign.RIGHT);
                        add(pointsLabel).u();
                        }};
    }

    @Override
    public void onShow() {

    }

    @Override
    public void setContent(Actor content) {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDispose() {

    }
}
