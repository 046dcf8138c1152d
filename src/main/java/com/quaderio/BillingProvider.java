package com.quaderio;

import android.content.Intent;

/**
 * A store's billing service as the Android activity drives it: set up once, refreshed on resume
 * and handed the results of the store's purchase activities.
 */
public interface BillingProvider extends BillingApi {
    void initialize();

    void update();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    default void init() {
        initialize();
    }

    default void resume() {
        update();
    }

    @Override
    default void restorePurchases() {
        update();
    }
}
