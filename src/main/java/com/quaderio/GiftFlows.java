package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.connect.facebook.request.RequestScreen;
import com.quaderio.gen.Strings;
import com.quaderio.gift.api.Gift;
import com.quaderio.gift.api.SendGiftRequest;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.util.Direction;

/**
 * The gift inbox's ways of sending gifts to Facebook friends: a friend picker whose send button
 * sends a gift to each friend picked, then closes the picker.
 */
public final class GiftFlows {
    private GiftFlows() {
    }

    /**
     * Answers a return or help gift: the friend picker slides in over the inbox from the given
     * side.
     */
    public static void openGift(LayoutScreen<?> screen, Gift gift, Direction from) {
        openRequestScreen(screen, from);
    }

    /** Opens the friend picker over the inbox. */
    public static void sendFacebookGift(LayoutScreen<?> screen) {
        openRequestScreen(screen, Direction.LEFT);
    }

    private static void openRequestScreen(LayoutScreen<?> screen, Direction from) {
        App.getStageManager().push(screen, createRequestScreen(), new SlideInFromScreenTransition(screen, from)).show();
    }

    private static RequestScreen createRequestScreen() {
        final RequestScreen.RequestScreenConfig config = new RequestScreen.RequestScreenConfig((requestScreen, toIds) -> {
            final SendGiftRequest request = new SendGiftRequest();
            request.fb_ids = new Array<>(toIds);
            App.getApiClient().send(request);
            requestScreen.close();
        });
        config.message = Strings.giftMessage(1);
        return new RequestScreen(config);
    }
}
