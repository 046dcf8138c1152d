/*
 * Assembles a user's profile header. It combines the banner, the avatar widget, and the user's
 * name with a small avatar. A row of details follows, with a country flag, an age and a follower
 * counter. Last comes an action button, which depends on edit: in edit mode it is an outline
 * TextButton that runs editAction, otherwise a ProfileActionButton for the user's id. Profile
 * images and personal info are read from user.profile when the widget is built.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.listeningparty.social.edit.PersonalEntry;
import com.quaderio.listeningparty.social.profile.FollowCounter;
import com.quaderio.social.Country;

public class ProfileHeaderWidget extends LayoutTable {
    public ProfileHeaderWidget(App context, boolean edit, boolean extraButtons, UserObject user, Task photoAction, Task editAction) {
        // The banner URL is read from the "banner" key of the profile's image map; without that
        // key ProfileBannerWidget gets null and shows its colour fallback.
        final String img = user.profile.getImages().containsKey("banner") ? user.profile.getImages().get("banner") : null;
        a(new Actor[]{new ProfileBannerWidget(img), new LayoutTable() {
            {
                am().d().g();
                // photoAction and extraButtons are handed on to ProfileAvatarWidget unchanged.
                e(new ProfileAvatarWidget(context, user, extraButtons, photoAction)).v();
                ae().c().f().v();
                e(new LayoutTable() {
                    {
                        e(AvatarFactory.createAvatar(user, Style.gridUnits(8), context));
                        e(new Label(user.name, Style.createLabelStyle(62, Style.WHITE))).n(16);
                    }
                }).v();
                e(new LayoutTable() {
                    {
                        // The LOCATION entry is treated as a country code; when Country.fromCode
                        // gives null (e.g. the entry is absent), no flag is added.
                        final Country country = Country.fromCode(user.profile.getPersonalInfo().get(PersonalEntry.LOCATION.getKey()));
                        am().p(16);
                        if (country != null) {
                            e(ProfileWidgets.createCountryFlag(country, 32, false, false));
                        }
                        // The age label appears only when the AGE entry exists; it shows the
                        // stored string as it is.
                        final String age = user.profile.getPersonalInfo().get(PersonalEntry.AGE.getKey());
                        if (age != null) {
                            e(new Label(age, Style.TITLE_28));
                        }
                        // The follower count shown starts from user.followers at build time.
                        e(new FollowCounter(context, user.id, user.followers.getCount(), FollowCounter.FollowStyle.INLINE));
                    }
                }).r(16).v();
                final Actor actionButton;
                // edit selects the owner's edit button; otherwise the button is built from the
                // viewed user's id.
                if (edit) {
                    actionButton = new TextButton(Strings.bPr, Style.Buttons.VariantButtons.createVariant(Style.Buttons.Variant.OUTLINE));
                    // The edit button runs editAction through Task.Functions.run.
                    actionButton.a((Actor.a) () -> Task.Functions.run(editAction));
                } else {
                    actionButton = new ProfileActionButton(context, user.id);
                }
                ae().e(16).v();
                e(actionButton).B(Style.gridUnits(32)).r(40).m(-40);
            }
        }}).d().g().m(40).v();
    }
}
