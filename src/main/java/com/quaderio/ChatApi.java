package com.quaderio;

/**
 * Chat operations keyed by user id; results arrive through callbacks.
 */
public interface ChatApi {
    void init ();

    void loadName (String userId, Task.Consumer1<String> callback);

    void checkMuted (String userId, String targetId, Task.Consumer1<Boolean> callback);

    void unmute (String userId);

    void report (String userId, String message);

    void removeSocialMedia (String entry);

    void removeProfileImage ();

    /** Uploads the image file; the callback gets the new image URL, or the current one if rejected. */
    void uploadProfileImage (String path, Task.Consumer<String> callback);

    void updateSocialMedia (String entry, String value);
}
