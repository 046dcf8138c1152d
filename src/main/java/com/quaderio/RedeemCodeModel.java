package com.quaderio;

import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.ui.settings.redeem.RedeemCodeAPI;

/**
 * Sends redeem codes to the server and shows the answers in the view.
 */
public class RedeemCodeModel extends ControllerBase<RedeemCodeController> {
    public interface RedeemCodeCallback {
        void onSuccess(String message);

        void onError(String message);
    }

    @Override
    public void onAttach() {
    }

    /** Sends the code; onDone runs on the main thread once the server has answered. */
    public void submit(String code, final Action onDone) {
        RedeemCodeAPI.redeem(code, new RedeemCodeCallback() {
            @Override
            public void onSuccess(String message) {
                finish(message, true, onDone);
            }

            @Override
            public void onError(String message) {
                finish(message, false, onDone);
            }
        });
    }

    private void finish(final String message, final boolean success, final Action onDone) {
        ThreadUtils.runOnMainThread(() -> {
            if (state != null) {
                state.showMessage(message, success);
            }
            Action.Functions.run(onDone);
        });
    }

    /** Leaves the screen without redeeming. */
    public void cancel() {
        close();
    }
}
