/*
 * Shows an icon and the story page's comment count side by side, and hands onClick to a lambda
 * that runs it through Task.Runner. The count text is read from the page on every aI call, and the
 * constructor makes that call once itself.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.gen.A;
import com.quaderio.story.Story;

class CommentCountWidget extends LayoutTable {
    private Story.StoryPage storyPage;
    private Label countLabel;

    CommentCountWidget(Story.StoryPage storyPage, Task onClick) {
        this.storyPage = Preconditions.notNull(storyPage);

        Color iconColor = new Color(Style.WHITE, 0.7f);
        e(A.musicNews.CHAT.createImage(iconColor)).l(15);

        countLabel = new Label(Style.createBoldLabelStyle(28, iconColor));
        e(countLabel);
        a((Actor.a) () -> Task.Runner.run(onClick));
        aI();
    }

    @Override
    public void aI() {
        countLabel.setText(TextFormatter.format(storyPage.getCommentCount()));
    }

}
