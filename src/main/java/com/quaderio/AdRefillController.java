/*
 * Tracks, per currency type, whether ad refill is enabled, and shows the refill popup for a
 * currency. onConfigLoaded runs as a threaded listener for ApiReceivedEvent and copies each entry
 * under "config" then "ads_refill_config" into a shared map. isAdsRefillEnabled reads that map.
 * showOutOfLivesPopup pushes a fade-in popup and defers the caller's old refill action until that
 * popup exits.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.currency.Currency;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.refillable.RefillableCurrencyPopup;

import java.util.HashMap;
import java.util.Map;

public class AdRefillController {
  private static final Log LOG = new Log(AdRefillController.class);
  private final App context;
  /**
   * A currency with no entry counts as disabled.
   */
  private Map<Currency.CurrencyType, Boolean> adsRefillEnabled = new HashMap<>();

  public AdRefillController(App context) {
    this.context = Preconditions.c(context);
  }

  public boolean isAdsRefillEnabled(Currency.CurrencyType aType) {
    // The null check stops a missing key from being unboxed, which would throw a
    // NullPointerException.
    return adsRefillEnabled.get(aType) != null && adsRefillEnabled.get(aType);
  }

  public void showOutOfLivesPopup(Currency.CurrencyType currencyType, Action oldRefillAction) {
    LOG.errorFormat("showOutOfLivesPopup");
    BaseScreen popup = new Popup.DancePopup(new RefillableCurrencyPopup(context, currencyType));
    popup.setListener(new BaseScreen.ScreenLifecycleListener() {
      @Override
      public void onPause() {}

      @Override
      public void onResume() {}

      @Override
      public void onEnter() {}

      @Override
      public void onExit() {
        // The old refill action runs only when the popup exits, so it follows the user's dismissal
        // instead of running alongside the popup.
        Action.Dispatcher.run(oldRefillAction);
      }
    });
    App.getStageManager().pushScreenWithTransition(null, popup, new FadeInTransition()).runSequence();

  }

  /**
   * This is to load config of which currencies need to show refill popup.
   * If not specified, it will default to false.
   */
  @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
  private void onConfigLoaded(ApiClient.ApiReceivedEvent event) {
    if (event.responseMap.a("config")) {
      if (event.responseMap.g("config").a("ads_refill_config")) {
        for (ObjectMap.Entry entry : event.responseMap.g("config").g("ads_refill_config").d()) {
          // Each key is cast to String as a currency id and each value to Boolean, so a key or
          // value of another type throws ClassCastException; a repeated currency keeps the last
          // value.
          adsRefillEnabled.put(Currency.CurrencyType.fromId((String) entry.key), (Boolean) entry.value);
        }
      }
    }
  }
}
