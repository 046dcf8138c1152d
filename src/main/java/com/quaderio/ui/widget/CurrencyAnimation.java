package com.quaderio.ui.widget;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.Action;
import com.quaderio.Actions;
import com.quaderio.EnergyGiftAnimation;
import com.quaderio.GoldCurrencyAnimation;
import com.quaderio.LoyaltyCurrencyAnimation;
import com.quaderio.StonesCurrencyAnimation;
import com.quaderio.Task;
import com.quaderio.Widget;
import com.quaderio.assets.AssetBundle;

/**
 * Runs a burst of coin animations from a source. It calls the listener and removes itself once
 * every coin has finished moving.
 */
public class CurrencyAnimation extends Widget {
   /**
    * Unknown currency keys throw rather than fall back to a default animation.
    */
   public static CurrencyAnimationSource createSource(String currency) {
      switch (currency) {
         case "arena_energy":
            return new EnergyGiftAnimation(currency);
         case "energy":
            return new EnergyGiftAnimation(currency);
         case "gold":
            return new GoldCurrencyAnimation();
         case "stones":
            return new StonesCurrencyAnimation();
         case "loyalty_points":
            return new LoyaltyCurrencyAnimation();
         default:
            throw new UnsupportedOperationException("No case for " + currency);
      }
   }
   public interface CurrencyAnimationSource {

      /** @returns Delay between coins emmitted from source. */
      float getCoinDelay(CoinAnimationType coinAnimationType);

      /** @return Actor which represents a single coin. */
      Actor getCoinActor();

      /** Return action which causes coin represented by returned actor to animate. */
      Action createCoinMove(CoinAnimationType type, Rectangle bounds);

      /** Load assets needed for animation. */
      void loadAssets(AssetBundle bundle);

      /** Prepare the source to accept create calls. */
      void prepare(CoinAnimationType coinAnimationType);

      /** Has the source been fully loaded and is it ready to accept create calls? */
      boolean isDone();

      /** Start the source; called once while {@link #isDone} still returns false. */
      void start();

      float getFinalDelay();
   }

   /**
    * count is the number of coins emitted for each kind of animation.
    */
   public enum CoinAnimationType {
      EARN(15),
      SPEND(25);

      final int count;

      CoinAnimationType(int count) {
         this.count = count;
      }
   }

   private final CurrencyAnimationSource source;
   private final CoinAnimationType coinType;
   private final Task listener;
   private boolean initialized = false;
   private boolean started;
   private boolean finished = false;
   /** Incremented when coins are added and decremented when removed. */
   private int pendingCount;

   public CurrencyAnimation(final CurrencyAnimationSource source, final CoinAnimationType coinType, Task listener) {
      this.source = source;
      this.coinType = coinType;
      this.listener = listener;
   }

   @Override
   public synchronized void a(float dt) {
      super.a(dt);
      if (!source.isDone()) {
         if (!started) {
            started = true;
            source.start();
         }
         return;
      } else if (!initialized) {
         initialized = true;
         addCoins();
      } else if (finished) {
         // Removed before the listener is called. The listener may still run again if another
         // frame reaches here before removal takes effect.
         P();
         if (this.listener != null) {
            this.listener.execute();
         }
      }
   }

   private void addCoins() {
      // The bounds are in the widget's own space, so its origin sits at -x, -y relative to the
      // parent.
      final Rectangle bounds = new Rectangle(-I(), -J(), H(), u());
      for (int i = 0; i < coinType.count; i++) {
         // Each coin is created and started after its own delay
         a(Actions.b(Actions.b(i * source.getCoinDelay(coinType)), Actions.a(() -> {
            Actor coin = source.getCoinActor();
            c(coin);
            coin.a(createCoinAction(coinType.count, bounds));
         })));
      }
   }

   private Runnable createDecrementTask() {
      return () -> {
         synchronized (this) {
            pendingCount--;
            if (pendingCount <= 0) {
               this.finished = true;
            }
         }
      };
   }

   /**
    * The count rises when each coin starts moving and falls when it arrives. finished is set only
    * after all the coins currently in flight have landed.
    */
   private Action createCoinAction(int count, final Rectangle bounds) {
      //@formatter:off
      return Actions.b(
         Actions.a(0.0F),
         Actions.a(createIncrementTask()),
         source.createCoinMove(coinType, bounds),
         Actions.a(createDecrementTask())
      );
      //@formatter:on
   }

   private Runnable createIncrementTask() {
      return () -> {
         synchronized (this) {
            pendingCount++;
         }
      };
   }
}
