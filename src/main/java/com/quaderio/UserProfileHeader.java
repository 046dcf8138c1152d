/*
 * Builds a header row with a back button that runs the caller's task and a button showing the
 * user's name, which opens that user's social profile screen with an upward slide-in. A SLATE
 * colour line is added after the row.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.listeningparty.social.profile.SocialProfileScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

public class UserProfileHeader extends LayoutTable {
    public UserProfileHeader(App app, UserObject user, Task backTask) {
        e(new LayoutTable() {
            {
                e(new Button() {
                    {
                        e(WidgetUtils.createImageButton()).c().f().t().l(24f);
                        // The back action is whatever task the caller passes in.
                        a((Actor.a) () -> Task.FUNCTIONS.run(backTask));
                        d(true);
                    }
                }).d().y().t();
                e(new Button() {
                    {
                        e(new Label(user.name, Style.createBoldLabelStyle(45, Style.WHITE)));
                        // The profile screen is opened for the user's id.
                        a((Actor.a) () -> app.getStages().open(null, new SocialProfileScreen(app, user.id), new SlideInTransition(Direction.UP)).show());
                        d(true);
                    }
                });

                ae().d().y();
            }
        }).c().f().v();
        WidgetUtils.addColorLine(this, Style.SLATE).d().g();
    }
}
