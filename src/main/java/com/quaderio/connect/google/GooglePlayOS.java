/*
 * Declares the platform Google Play service: sign-in state, gifts and account id, plus the events
 * and listener callbacks it reports through. Gifts carry a GiftType whose numeric code comes from
 * getCode.
 */
package com.quaderio.connect.google;

import com.badlogic.gdx.utils.Array;
import com.quaderio.Disposable;
import com.quaderio.Event;
import com.quaderio.Task;

import java.io.Serializable;

public interface GooglePlayOS extends Disposable {
    void signIn();

    void signOut();

    boolean isSignedIn();

    // send a gift through google play
    void sendGift(GiftType type, String senderId, int sendLimit, String message, String description);

    void acceptGift(String id);

    void declineGift(String id);

    void setListener(GooglePlayListener listener);

    void setEnabled(boolean enabled);

    String getAccountId();

    void setCallback(Task callback);

    /**
     * Serializable pair of gift id and sender id, both fixed at construction.
     */
    class GoogleGift implements Serializable {
        public final String id;
        public final String sender_id;

        public GoogleGift(String id, String sender_id) {
            this.id = id;
            this.sender_id = sender_id;
        }
    }

    class SignedInEvent extends Event {
    }

    class SignedOutEvent extends Event {
    }

    class SignInFailedEvent extends Event {
    }

    /**
     * Carries the received gifts as one Array.
     */
    class GiftsReceivedEvent extends Event {
        public final Array<GoogleGift> gifts;

        public GiftsReceivedEvent(Array<GoogleGift> gifts) {
            this.gifts = gifts;
        }
    }

    class GiftSelectedEvent extends Event {
        public final String giftId;

        public GiftSelectedEvent(String giftId) {
            this.giftId = giftId;
        }
    }

    enum GiftType {
        GIFT, REQUEST;

        public int getCode() {
            // GIFT maps to 1 and REQUEST to 2; no current constant reaches the default branch,
            // which throws.
            switch (this) {
                case GIFT:
                    return 1;
                case REQUEST:
                    return 2;
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Callbacks for sign-in, for sign-out and for each received gift with its id and sender id.
     */
    interface GooglePlayListener {
        void onSignedIn();

        void onGiftReceived(String id, String senderId);

        void onSignedOut();
    }
}
