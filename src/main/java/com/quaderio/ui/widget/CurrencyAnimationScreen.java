/*
 * Full-screen, non-reusable screen that plays one CurrencyAnimation from a start point and then
 * removes itself. queueAssets queues the source's assets, onActivate prepares the source, and
 * initContent places the animation. Each draw first checks whether to close, then positions the
 * animation. Closing always goes through execute, which the animation also calls as its listener,
 * and it runs the caller's listener once.
 */
package com.quaderio.ui.widget;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.App;
import com.quaderio.InstantEvent;
import com.quaderio.Task;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.LayerBounds
public class CurrencyAnimationScreen extends StageScreen implements Task {
   /**
    * Every getActorCenter call overwrites and returns this one static vector, which all instances
    * share.
    */
   private static final Vector2 tempPosition = new Vector2();
   private final Vector2 startPosition;
   private boolean centered;

   private final CurrencyAnimation.CurrencyAnimationSource source;
   private final CurrencyAnimation.CoinAnimationType coinType;
   private final Task listener;
   private final CurrencyAnimation animation;
   private boolean finishRequested = false;
   private Actor startActor;
   private boolean finished = false;

   public CurrencyAnimationScreen(final CurrencyAnimation.CurrencyAnimationSource source, final CurrencyAnimation.CoinAnimationType coinType, final Vector2 startPosition, final Task listener) {
      this.startPosition = startPosition.c();
      this.source = source;
      this.coinType = coinType;
      this.listener = listener;
      // The screen itself is the animation's listener, so a finished animation calls execute.
      this.animation = new CurrencyAnimation(source, coinType, this);
   }

   public CurrencyAnimationScreen(final CurrencyAnimation.CurrencyAnimationSource source, final CurrencyAnimation.CoinAnimationType coinType, final Actor startActor, final Task listener) {
      this(source, coinType, getActorCenter(startActor), listener);
      // If the start actor is already off stage, the screen closes on its first draw. A later
      // removal of the actor does the same, seen on the next draw.
      finishRequested = !startActor.M();
      this.startActor = startActor;
   }

   @Override
   public void queueAssets(AssetBundle bundle) {
      super.queueAssets(bundle);
      source.loadAssets(bundle);
   }

   @Override
   public void onActivate() {
      super.onActivate();
      source.prepare(coinType);
   }

   /**
    * A null actor gives the zero vector.
    */
   private static Vector2 getActorCenter(final Actor startActor) {
      if (startActor != null) {
         tempPosition.f(startActor.H() / 2.0f, startActor.u() / 2.0f);
         startActor.b(tempPosition);
      } else {
         tempPosition.f(Vector2.Zero);
      }
      return tempPosition;
   }

   @Override
   public void initContent() {
      contentTable.aD();
      contentTable.e(animation).c().f().r(source.getFinalDelay());
   }

   @Override
   public void drawStage() {
      // The && binds tighter than the ||: the screen closes if a close was requested, or if a
      // start actor was given and is now off stage. The Vector2 constructor leaves startActor
      // null, so only finishRequested applies there.
      if (finishRequested || startActor != null && !startActor.M()) {
         execute();
         return;
      }
      // The content table is placed at the start point only on the first draw, while the animation
      // is repositioned on every draw.
      if (!centered) {
         centered = true;
         contentTable.f(startPosition);
      }
      animation.c(startPosition.x, startPosition.y);
      super.drawStage();
   }

   @Override
   public void execute() {
      // Both drawStage and the animation can call execute, so this flag makes closing happen once;
      // without it a second call would remove the screen and run the listener again.
      if (finished) {
         return;
      }
      finished = true;
      App.getStageManager().removeScreen(this, new InstantEvent()).start();
      if (listener != null) {
         listener.execute();
      }
   }
}
