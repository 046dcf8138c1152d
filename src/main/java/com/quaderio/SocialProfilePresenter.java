/*
 * Presents the current user's editable profile through a SocialProfileView held in state. onAttach
 * fills the view with the photo, gender, location, age and bio, and with each shareable social
 * entry, each wired to an edit action. Edit actions push selection or text-input screens. Their
 * results either go to ChatApi directly or are posted as ProfileInfoEvents.TextEvent. Bio results
 * come back as TextPairEvent (accepted) or TextTripleEvent (rejected), handled by onPairEvent and
 * onTripleEvent. cachedBio holds the bio from before an edit so a rejection can restore it. Every
 * view call is guarded because state can be null.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.chat.input.ChatInputScreen;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.listeningparty.social.edit.PersonalEntry;
import com.quaderio.listeningparty.social.list.SocialListScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.social.SocialEntry;
import com.quaderio.social.SocialProfile;
import com.quaderio.user.Profile;
import com.quaderio.user.User;
import com.quaderio.util.Direction;

import java.util.Locale;
import java.util.Map;

public class SocialProfilePresenter extends ControllerBase<SocialProfileView> {
    private final App context;
    private final Task closeCallback;
    private final UserObject user;
    /**
     * Bio value saved by editBio just before posting a change, and written back by onTripleEvent
     * when that change is rejected.
     */
    private String cachedBio;

    public SocialProfilePresenter(App context, UserObject user, Task closeCallback) {
        super(context);
        this.context = Preconditions.c(context);
        this.user = Preconditions.c(user);
        // closeCallback may be null; it is run after each saved change.
        this.closeCallback = closeCallback;
    }

    @Override
    public void onAttach() {
        // Without an attached view there is nothing to fill, so no actions are wired.
        if (state == null) {
            return;
        }
        final Profile profile = user.profile;

        state.setPhoto(profile.getImage(), InventoryFactory.fromAvatar(user.avatar), user.type, this::changePhoto);

        state.clearBio();

        // Each lambda captures its own loop entry, so each row edits its own key.
        for (PersonalEntry entry : new Array<>(new PersonalEntry[]{PersonalEntry.GENDER, PersonalEntry.LOCATION, PersonalEntry.AGE})) {
            state.setPersonalEntryWithAction(entry, profile.getPersonalInfo(), () -> editPersonalEntry(entry));
        }
        // The bio gets its own action because it is edited as free text, not picked from a list.
        state.setPersonalEntryWithAction(PersonalEntry.BIO, profile.getPersonalInfo(), this::editBio);
        state.clearSocial();
        for (SocialEntry entry : SocialEntry.getDisplayOrder()) {
            // Non-shareable entries are skipped, and a null social-media map shows no social rows
            // at all.
            if (!entry.isShareable() || profile.getSocialMedia() == null) {
                continue;
            }
            // A network the user has not set shows with a null id.
            String id = profile.getSocialMedia().containsKey(entry.getId()) ? profile.getSocialMedia().get(entry.getId()) : null;
            state.setSocialEntryWithAction(entry, id, () -> editSocialEntry(entry));
        }
    }

    private void changePhoto() {
        Log.logVerboseObject("Change photo");
        context.getStages().pushScreenWithTransition(screen, new SocialListScreen(PersonalEntry.PHOTO, user.profile.getPersonalInfo(), item -> {
            final SocialProfile.PhotoType type = (SocialProfile.PhotoType) item.getValue();
            switch (type) {
                case USE_AVATAR:
                    // The avatar reset, both on the server and in the view, runs only while a view
                    // is attached.
                    if (state != null) {
                        context.findManager(ChatApi.class).removeProfileImage();
                        // The photo is cleared to null, and the view's avatar falls back to the
                        // current module inventory and the user type from UserStore.
                        state.setPhoto(null, App.getModules().getCurrent().getInventory(), context.findManager(UserStore.class).getCurrent().getType(), null);
                        Task.Functions.run(closeCallback);
                    }
                    break;
                case TAKE_A_PHOTO:
                    // Both the camera and the album route hand their result path to onPhotoChosen.
                    context.getOsInstance().b(path -> onPhotoChosen(path));
                    break;
                case CHOOSE_FROM_ALBUM:
                    context.getOsInstance().a(path -> onPhotoChosen(path));
                    break;
            }
        }), new SlideInFromScreenTransition(screen, Direction.LEFT)).runSequence();
    }

    @ScreenAnnotations.ThreadedCall(listener = ProfileInfoEvents.TextTripleEvent.class)
    private void onTripleEvent(ProfileInfoEvents.TextTripleEvent event) {
        // Only rejections of the bio key are handled here; other keys are ignored.
        if (event.b == null || !event.b.equals(PersonalEntry.BIO.getKey())) {
            return;
        }
        // The bio update was rejected: restore the previous bio
        if (state != null) {
            // The personal-info map is changed in place, so the rejected bio is replaced by the
            // value cached before the edit.
            final Map<String, String> map = user.profile.getPersonalInfo();
            map.put(PersonalEntry.BIO.getKey(), cachedBio);
            state.setPersonalEntry(PersonalEntry.BIO, map);
            state.setBioSpinner(false);
        }
        // A notice is shown for 2000 ms even when no view is attached.
        final OverlayNotificationBuilder builder = new OverlayNotificationBuilder(event.a);
        context.getStages().pushScreenWithTransition(null, builder.setPadding(100, 50, 100, 50).setDuration(2000).getPopup(), new FadeInTransition()).runSequence();
    }

    @ScreenAnnotations.ThreadedCall(listener = ProfileInfoEvents.TextPairEvent.class)
    private void onPairEvent(ProfileInfoEvents.TextPairEvent event) {
        // The accepted bio value is written to the local map only here, after the server confirms
        // it; a null value (after a delete) is stored as null.
        if (state != null && event.a != null && event.a.equals(PersonalEntry.BIO.getKey())) {
            state.setBioSpinner(false);
            user.profile.getPersonalInfo().put(PersonalEntry.BIO.getKey(), event.b);
            state.setPersonalEntry(PersonalEntry.BIO, user.profile.getPersonalInfo());
        }
        // Runs for every pair event, including keys other than the bio.
        Task.Functions.run(closeCallback);
    }

    private void editBio() {
        context.getStages().pushScreenWithTransition(null, new ChatInputScreen(text -> {
            // A null text means the input was dismissed, so nothing is sent and no spinner shown.
            if (text == null) {
                return;
            }
            if (state != null) {
                state.setBioSpinner(true);
            }
            // The old bio must be cached before posting, since the post can lead to a rejection
            // that reads cachedBio.
            cachedBio = user.profile.getPersonalInfo().get(PersonalEntry.BIO.getKey());
            context.getEvents().post(new ProfileInfoEvents.TextEvent(PersonalEntry.BIO.getKey(), text));
        }, Strings.brn, null), new SlideInTransition(Direction.UP)).runSequence();
    }

    private void onPhotoChosen(String path) {
        // A null path, e.g. no photo taken, leaves the view and server untouched.
        if (path != null) {
            if (state != null) {
                // The current photo is cleared while the upload runs; the upload callback sets it
                // again.
                state.clearPhoto();
            }
            context.findManager(ChatApi.class).uploadProfileImage(path, url -> {
                Task.Functions.run(closeCallback);
                if (state != null) {
                    // This local user is the current UserStore user and shadows the field; its
                    // inventory and type feed the new photo.
                    User user = context.findManager(UserStore.class).getCurrent();
                    state.setPhoto(url, user.getInventory(), user.getType(), null);
                }
            });
        }
    }

    private void editPersonalEntry(PersonalEntry entry) {
        Map<String, String> map = user.profile.getPersonalInfo();
        context.getStages().pushScreenWithTransition(screen, new SocialListScreen(entry, map, item -> {
            // Non-location values are lowercased, e.g. "Female" becomes "female", while a location
            // code such as "DE" stays as it is.
            String value = item.getValue() != null ? String.valueOf(item.getValue()) : null;
            if (value != null && entry != PersonalEntry.LOCATION) {
                value = value.toLowerCase(Locale.ENGLISH);
            }
            // A null choice removes the key locally, and the posted TextEvent carries null, which
            // SocialProfileService turns into a delete request.
            if (value != null) {
                map.put(entry.getKey(), value);
            } else {
                map.remove(entry.getKey());
            }
            context.getEvents().post(new ProfileInfoEvents.TextEvent(entry.getKey(), value));
            Task.Functions.run(closeCallback);
            if (state != null) {
                state.setPersonalEntry(entry, map);
            }
        }), new SlideInFromScreenTransition(screen, Direction.LEFT)).runSequence();
    }

    private void editSocialEntry(SocialEntry entry) {
        context.getStages().pushScreenWithTransition(null, new ChatInputScreen(text -> {
            // Null or empty input means delete, so no URL check applies.
            final boolean delete = text == null || text.length() == 0;
            // A non-empty value must match the network's URL form; otherwise a 1000 ms notice
            // shows and nothing is saved or changed.
            if (!delete && !entry.matchesUrl(text)) {
                final OverlayNotificationBuilder builder = new OverlayNotificationBuilder(DisplayFormatter.a("Invalid social media link"));
                context.getStages().pushScreenWithTransition(null, builder.setPadding(100, 50, 100, 50).setDuration(1000).getPopup(), new FadeInTransition()).runSequence();
                return;
            }
            if (delete) {
                context.findManager(ChatApi.class).removeSocialMedia(entry.getId());
            } else {
                context.findManager(ChatApi.class).updateSocialMedia(entry.getId(), text);
            }
            Task.Functions.run(closeCallback);
            if (state != null) {
                // After a delete the view row is given the null or empty text.
                state.setSocialEntry(entry, text);
            }
        }, Strings.brn, null), new SlideInTransition(Direction.UP)).runSequence();
    }
}
