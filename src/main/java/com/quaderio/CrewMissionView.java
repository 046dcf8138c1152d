/*
 * Renders the participants of a crew mission as a scrollable list of striped rows, each with a
 * badge, an avatar, a login and the points earned. The crew members registry is taken from the
 * current crew once, at construction. When that registry or the participant list is missing, the
 * view shows a no-participants message instead of the list. The lifecycle methods from the view
 * interface do nothing.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.crews.CrewUser;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.ui.crews.missions.CrewMissionData;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.config.CharacterBounds;

public class CrewMissionView implements CrewMissionViewApi {
    private final CrewMissionData missionData;
    private final Task contextFactory;
    /**
     * This stays null when there was no current crew at construction, and getContent then shows
     * the empty message.
     */
    private UserRegistry<CrewUser> members;

    public CrewMissionView(CrewMissionData missionData, Task contextFactory) {
        this.missionData = missionData;
        this.contextFactory = contextFactory;
        if (CrewUtils.currentCrew() != null) {
            members = CrewUtils.currentCrew().getMembers();
        }
    }

    @Override
    public Actor getContent() {
        return new LayoutTable() {{
                        setBackground(SkinAssets.tint(SkinAssets.baseDrawable, UiStyles.ink));
                        // The message is shown if either the participant list or the member
                        // registry is missing. An empty but non-null participant list takes the
                        // other branch and yields an empty scroll list.
                        if (missionData.participants == null || members == null) {
                            defaults().d().g();

                            Label titleLabel = new Label(Strings.noParticipantsTitle, UiStyles.labelStyle(39, UiStyles.white));
                            titleLabel.setAlign(TextAlign.CENTER);

                            Label bodyLabel = new Label(Strings.noParticipantsMessage, UiStyles.labelStyle(32, Color.a("ffffff4d")));
                            bodyLabel.setWrap(true);
                            bodyLabel.setAlign(TextAlign.CENTER);

                            add(titleLabel).r(33).m(20).v();
                            add(bodyLabel).B(425).m(27).v();
                        } else {
                            LayoutTable list = new LayoutTable();
                            boolean evenRow = false;
                            // Each participant row needs the member's inventory for the avatar,
                            // and the lookup below also guards that later call in
                            // buildParticipantRow.
                            for (CrewMissionData.CrewMissionParticipant participant : missionData.participants) {
                                // Participants no longer in the member registry have no inventory to show.
                                if (members.getUser(participant.userId) == null) {
                                    continue;
                                }
                                // The flag flips before each row that is added, so the first shown
                                // row gets true. Skipped participants don't flip it, so the
                                // stripes stay alternating.
                                evenRow = !(evenRow);
                                list.add(buildParticipantRow(participant, evenRow)).c().g().v();
                            }

                            add(new ScrollContainer(list)).c().g().w();
                        }
                        }};
    }

    private Actor buildAvatar(ServerInventory serverInventory) {
        // The mask texture is read from the asset manager, so it must already be loaded before a
        // row is built.
        Texture mask = (Texture)App.getAssetManager().get("ui/common/profileAvatarMask.png");
        // The avatar crop uses the head bounds taken from the member's inventory.
        Rectangle bounds = CharacterBounds.getBounds(serverInventory, "head");

        AvatarImage.Options avatarOptions = new AvatarImage.Options(bounds, (int)mask.f(), (int)mask.d());

        return WidgetUtils.wrapWithPaddingEach(new AvatarActor(serverInventory, mask, avatarOptions), 0, 0, -20, 0);
    }

    private LayoutTable buildParticipantRow(CrewMissionData.CrewMissionParticipant participant, boolean evenRow) {
        return new LayoutTable() {{
                        defaults().c().f();
                        // Rows flagged true use the ink tint, and the others use darkPlum at 0.3
                        // alpha. The first row is therefore ink.
                        setBackground(SkinAssets.tint(SkinAssets.baseDrawable, evenRow? UiStyles.ink: new Color(UiStyles.darkPlum, 0.3f)));
        
                        // The layers added to the stack are drawn over one another: an optional
                        // highlight first, then the badge and avatar row, then the points label.
                        Stack stack = new Stack();
        
                        // Highlighted row of current user.
                        if (App.getModules().getCurrentUser().userId.equals(participant.userId)) {
                            stack.add(new LayoutTable() {{
                                            setBackground(SkinAssets.loadDrawable("ui/crews/yellow_overlay.png"));
                                            }});
                        }
        
                        // VIP badge + avatar.
                        stack.add(new LayoutTable() {{
                                        defaults().a(6, 30, 6, 30).t();
        
                                        ImageWidget badge = new ImageWidget(SkinAssets.loadDrawable("ui/vip/profileBadgeInactive.png"));
                                        badge.setScaling(Scaling.fit);
                                        // The member is looked up again here. getContent only
                                        // builds rows for participants that this lookup finds.
                                        addAll(badge, buildAvatar(members.getUser(participant.userId).getInventory())).o(0).v(84).b();
        
                                        add(new Label(participant.login, UiStyles.simpleLabelStyle(28, UiStyles.white))).d().g().a(6, 0, 6, 0);
                                        }});
        
                        // Points earned label.
                        Label pointsLabel = new Label(String.format("[#ffc936]%d[/] %s", participant.points, Strings.points), UiStyles.simpleLabelStyle(28, Color.a("ffffff4d")));
                        pointsLabel.setAlign(TextAlign.RIGHT);
                        // The right-aligned label sits as its own stack layer, on top of the badge
                        // and avatar row.
                        stack.add(WidgetUtils.wrapWithPaddingEach(pointsLabel, 30, 6, 30, 30));
        
                        add(stack);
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
