/*
 * Modal full-screen prompt that asks the user to follow a party's host and closes itself once that
 * happens. The layout stacks a party backdrop under the host's avatar, name, hosting line, message
 * and a bottom row holding a spinner and a follow button. onShow re-fetches the host, then swaps
 * the spinner for a follower-status view built from the fresh object. Following from the button or
 * from the profile screen opened by tapping the avatar both go through followCallback. That
 * callback marks the host followed, closes the screen and runs onFollow.
 */
package com.quaderio.listeningparty.social;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.Fonts;
import com.quaderio.gen.A;
import com.quaderio.ServiceHub;
import com.quaderio.UnderlineDrawables;
import com.quaderio.SortKeys;
import com.quaderio.listeningparty.social.profile.SocialProfileScreen;
import com.quaderio.FollowButton;
import com.quaderio.FollowStatusView;
import com.quaderio.ProfileAvatar;
import com.quaderio.PartyHostingLabel;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.SlideTransition;
import com.quaderio.RemoteImages;
import com.quaderio.UserObjectManager;
import com.quaderio.Preconditions;
import com.quaderio.ColorUtils;
import com.quaderio.Callback;
import com.quaderio.parties.models.Party;
import com.quaderio.parties.ui.widgets.PartiesMenuButton;
import com.quaderio.platform.OS;
import com.quaderio.UnderlineDrawable;
import com.quaderio.UiTable;
import com.quaderio.screen.StageScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.util.Direction;

/**
 * Popup asking the user to follow the host of a party.
 */
@ScreenAnnotations.Modal
@ScreenAnnotations.HideTopBar
@ScreenAnnotations.HideBottomBar
@ScreenAnnotations.FullScreen
@ScreenAnnotations.ShowBackground(value = false)
@ScreenAnnotations.BlockTouches
public class ForceFollowScreen extends StageScreen {
    private final ServiceHub context;

    //Party to which the user belongs to
    private final Party party;

    //Host to follow
    private UserObject user;

    //Callback when the host is followed
    private final Callback onFollow;

    //Callback when the screen is closed
    private final Callback onClose;

    /**
     * Set when a follow succeeds; rebuild reads it so a rebuilt follow button is made untouchable.
     */
    private boolean followed;

    private UiTable followButton;
    /**
     * Reassigned on every rebuild of the follow row, so showFollowStatus targets the holder
     * created by the latest rebuild.
     */
    private UiTable spinnerHolder;

    public ForceFollowScreen(final ServiceHub context, final UserObject user, final Party party, final Callback onFollow, final Callback onClose) {
        this.context = Preconditions.checkNotNull(context);
        this.user = Preconditions.checkNotNull(user);
        this.party = Preconditions.checkNotNull(party);
        this.onFollow = Preconditions.checkNotNull(onFollow);
        // onClose is the only argument that is not null-checked.
        this.onClose = onClose;
    }

    @Override
    public void loadAssets(final AssetBundle assets) {
        super.loadAssets(assets);
        PartyHostingLabel.loadAssets(assets);
        ProfileAvatar.loadAssets(assets);
    }

    @Override
    public void onShow() {
        super.onShow();
        // The lambda parameter shadows the field. The name label and avatar were already built
        // from the object given to the constructor, so only the status view reflects the refreshed
        // user.
        context.get(UserObjectManager.class).fetch(user.id, user -> {
            this.user = user;
            showFollowStatus();
        });
    }

    @Override
    public Callback getBackHandler() {
        // Back runs onClose and then closes; onFollow is not run on this path.
        return () -> {
            Callback.Util.run(onClose);
            close();
        };
    }

    @Override
    public void buildLayout() {
        final float verticalOffset = context.getOS().getVerticalOffset(OS.VerticalOffsetType.DEFAULT);
        root.add(new UiTable() {{
            // The top spacer clears the top inset plus the parties menu button height, with 3
            // extra units.
            addSpacer().height(context.getOS().getInsets(false).getTop() + PartiesMenuButton.HEIGHT + 3f).row();

            stack(new Actor[]{new UiTable() {{
                setBackground(UnderlineDrawables.BACKGROUND);
                defaults().expand().fill();

                // A URL made only of spaces trims to length 0 and falls through to the party
                // colour. With no appearance or no colour, the default background colour is used.
                if (party.getAppearance() != null && party.getAppearance().getImageUrl() != null && party.getAppearance().getImageUrl().trim().length() > 0) {
                    add(RemoteImages.create(party.getAppearance().getImageUrl(), Scaling.fill));
                } else {
                    if (party.getAppearance() != null && party.getAppearance().getColor() != null) {
                        add(new UnderlineDrawable(UnderlineDrawables.tint(UnderlineDrawables.WHITE, ColorUtils.toColor(party.getAppearance().getColor()))));
                    } else {
                        add(new UnderlineDrawable(UnderlineDrawables.tint(UnderlineDrawables.WHITE, Fonts.BACKGROUND_COLOR)));
                    }
                }
            }}, new UiTable() {{
                setBackground(A.socialProfile.GRADIENT_BOTTOM.drawable());
                addSpacer().height(47f).row();

                //Host image
                final Actor actor = ProfileAvatar.create(user, 150);
                add(actor).row();

                //Host name
                addSpacer().height(11f).row();
                add(new Label(user.name, Fonts.style(39, Fonts.TEXT_COLOR))).row();

                //Hosting <Party name>
                addSpacer().height(18f).row();
                add(new PartyHostingLabel(party, Fonts.style(34, Fonts.TEXT_COLOR), true)).row();

                //Follow message
                add(new Label(SortKeys.followMessage(user.name), Fonts.style(34, new Color(1f, 0.85f)), TextAlign.CENTER, NewFontRenderer.Fitting.WRAP)).padHorizontal(33f).expand().fill().row();

                //Filler
                addSpacer().expand().fill().row();

                //Follow back container
                add(followButton = new UiTable() {
                    @Override
                    public void rebuild() {
                        // Clearing first keeps repeated rebuilds from stacking a second spinner
                        // and button.
                        clearChildren();

                        //Show spinner until we get the latest follow state
                        add(spinnerHolder = new UiTable()).expandX().size(50).left().padLeft(30).padTop(2);
                        spinnerHolder.add(Spinner.create());

                        //Show follow button
                        FollowButton button = new FollowButton(context, user.id);
                        button.setOnFollow(followCallback());
                        button.a(followed ? Touchable.disabled : Touchable.enabled);
                        add(button).width(374);

                        //Show profile dialog
                        actor.a((Actor.a) () -> context.getScreenManager().push(ForceFollowScreen.this, new SocialProfileScreen(context, user.id, followCallback()), new SlideTransition(Direction.UP)).commit());
                    }
                }).pad(0, 30, 28 + verticalOffset, 30).expandX().bottom();

                // The row is built once here, and showFollowStatus later fills the spinner holder
                // this creates.
                followButton.rebuild();
            }}}).expand().fill();
        }}).expand().fill();
    }

    /**
     * Closes the popup and notifies that the host was followed
     */
    private void complete() {
        // close() is called before onFollow runs, so the callback runs after the screen has been
        // asked to close.
        close();
        ort_run();
    }

    private void ort_run() {
        Callback.Util.run(onFollow);
    }

    /**
     * Callback when the host is followed
     * Close the popup when the host is successfully followed
     */
    private Callback.Consumer<Boolean> followCallback() {
        // The Boolean result is ignored, so any invocation counts as a successful follow.
        return ret -> {
            followed = true;
            complete();
        };
    }

    /**
     * Replaces the spinner with the follow state once the user is reloaded
     */
    private void showFollowStatus() {
        // The view is left alone when the current holder is not attached to any parent.
        if (!spinnerHolder.hasParent()) {
            return;
        }
        //We have the updated user object now
        spinnerHolder.clearChildren();
        // The follower count comes from the refetched user, not the one passed to the constructor.
        spinnerHolder.add(new FollowStatusView(context, user.id, user.followers.count()));
    }
}
