/*
 * Frame-driven state machine that plays the fuse sequence for a PassiveFuseWidget. For each
 * selected monster, in the order of the sorted uuids, it scrolls the bars overlay to that
 * monster's row, flies a copy of the row into the portrait and shifts the later rows. After that
 * it plays the level-up and passive-up stages only when the model reports a gain, then finishes
 * through the listener. act advances mode each frame, while queued actions and scheduled tasks
 * write mode directly from their callbacks. currentIndex is shared by the scroll, swirl and slide
 * steps.
 */
package com.quaderio.app.ui.management.powerup;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.Action;
import com.quaderio.Actions;
import com.quaderio.App;
import com.quaderio.Interpolation;
import com.quaderio.MathUtil;
import com.quaderio.PassiveFuseWidget;
import com.quaderio.Scheduler;
import com.quaderio.Task;
import com.quaderio.Widget;
import com.quaderio.app.AppUtils;
import com.quaderio.audio.Audio;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

public class BattlerFuseAnimation extends Widget {
    /**
     * A2_SCROLL_REPOSITION, C_WAITING, G_WAITING, I_WAITING and L_FINALIZE have no case in act, so
     * only callbacks move the machine out of the first four.
     */
    enum AnimationMode {
        A_SCROLL_TO_BUTTON,
        A2_SCROLL_REPOSITION,
        B_ANIMATE_START,
        C_WAITING_FOR_SCROLL_BUTTONS_REPOSITION,
        D_SCROLL_BUTTONS_REPOSITIONED,
        E_WAITING_FOR_GLOW_ANIMATION_COMPLETE,
        F_LEVEL_UP,
        G_WAITING_FOR_LEVEL_UP_COMPLETE,
        H_PASSIVE_UP,
        I_WAITING_FOR_PASSIVE_UP_COMPLETE,
        J_DONE,
        L_FINALIZE
    }

    public interface FuseAnimationListener {
        void onFuseFinished();

        void playLevelUpEffect();

        void playPassiveUpEffect();
    }

    private float progress;
    private int currentIndex;
    /**
     * Uuids of the selected monsters, sorted in the constructor by the I() value of each monster's
     * row. Each uuid therefore needs an entry in getRowsByMonsterId.
     */
    private final Array<String> uuids = new Array<>();
    private final Array<Monster> selectedMonsters;
    private final FuseAnimationListener listener;
    private AnimationMode mode;
    private final PassiveFuseWidget model;

    public BattlerFuseAnimation(FuseAnimationListener listener, PassiveFuseWidget passiveFuseWidget) {
        this.listener = listener;
        this.model = passiveFuseWidget;
        this.mode = AnimationMode.A_SCROLL_TO_BUTTON;
        this.currentIndex = 0;
        this.selectedMonsters = model.getSelectedMonsters();
        for (Monster monster : selectedMonsters) {
            ((Array) uuids).a((Object) monster.getUuid());
        }
        uuids.a((left, right) -> {
            return Float.compare(model.getRowsByMonsterId().b(left).I(), model.getRowsByMonsterId().b(right).I());
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        switch (mode) {
            case A_SCROLL_TO_BUTTON:
                scrollToButton();
                break;
            // On the last monster a second route to F_LEVEL_UP is armed: 0.5 after the portrait
            // receives the glow task, that task sets the mode directly, alongside the D, E, F
            // route.
            case B_ANIMATE_START:
                playFuseSwirl();
                if (currentIndex == selectedMonsters.size - 1) {
                    runAfterGlow(() -> {
                        mode = AnimationMode.F_LEVEL_UP;
                    });
                }
                // Set after playFuseSwirl so that the slide callbacks, which act only in this
                // mode, can move it to D.
                mode = AnimationMode.C_WAITING_FOR_SCROLL_BUTTONS_REPOSITION;
                break;
            case D_SCROLL_BUTTONS_REPOSITIONED:
                currentIndex++;
                // When every selected monster has been fused, the rows are undimmed and the
                // level-up stage follows on the next frames; otherwise the next uuid is scrolled
                // to.
                if (currentIndex >= selectedMonsters.size) {
                    model.setRowsDimmed(false);
                    mode = AnimationMode.E_WAITING_FOR_GLOW_ANIMATION_COMPLETE;
                } else {
                    mode = AnimationMode.A_SCROLL_TO_BUTTON;
                }
                break;
            case E_WAITING_FOR_GLOW_ANIMATION_COMPLETE:
                mode = AnimationMode.F_LEVEL_UP;
                break;
            case F_LEVEL_UP:
                // The level sound is scheduled 0.8 ahead and also stops the spiral sound. The mode
                // waits in G until the level-up chain's task sets H.
                if (model.hasLevelGain()) {
                    Scheduler.schedule(() -> {
                        App.getManager(Audio.class).stopSound(App.getAssetManager().getAsset(Sound.class, "audio/levelUp/spiral.ogg"));
                        App.getManager(Audio.class).playSound(App.getAssetManager().getAsset(Sound.class, "audio/levelUp/level.ogg"));
                    }, 0.8f);
                    model.refreshXpBar();

                    runAfterLevelUp(() -> {
                        mode = AnimationMode.H_PASSIVE_UP;
                    });

                    mode = AnimationMode.G_WAITING_FOR_LEVEL_UP_COMPLETE;
                } else {
                    model.getProgressBar().finishAnimation();
                    mode = AnimationMode.H_PASSIVE_UP;
                }
                break;
            case H_PASSIVE_UP:
                // Both sounds play at once while the passive chain runs, and J_DONE follows at its
                // 1.5 step.
                if (model.hasPassiveGain()) {
                    runAfterPassiveUp(() -> {
                        mode = AnimationMode.J_DONE;
                    });

                    mode = AnimationMode.I_WAITING_FOR_PASSIVE_UP_COMPLETE;
                    App.getManager(Audio.class).stopSound(App.getAssetManager().getAsset(Sound.class, "audio/levelUp/spiral.ogg"));
                    App.getManager(Audio.class).playSound(App.getAssetManager().getAsset(Sound.class, "audio/fuse/passiveup.ogg"));
                } else {
                    mode = AnimationMode.J_DONE;
                }
                break;
            case J_DONE:
                mode = AnimationMode.L_FINALIZE;
                scheduleFinish();
                break;
            default:
                break;
        }
    }

    public void scheduleFinish() {
        model.spendButton.a(Actions.a(0.4f, () -> {
            finishScreen();
        }));
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Every row whose I() exceeds the current row's gets a chain with a step of minus its H() plus
     * rowPadding. On the last monster, steps of -24 and 24 are added. Each chain ends by moving C
     * to D, and the mode check means only the first chain to end advances the machine.
     */
    private void slideActorsAside() {
        Actor actor = model.getRowsByMonsterId().b(uuids.b(currentIndex));
        for (String key : model.getRowsByMonsterId().g()) {
            Actor iconActor = model.getRowsByMonsterId().b(key);
            if (iconActor.I() > actor.I()) {
                Actions.Sequence actions = new Actions.Sequence();
                actions.a(Actions.a(0, 0, 0.1f));
                actions.a(Actions.a(-iconActor.H() - PassiveFuseWidget.rowPadding, 0, 0.4251f, Interpolation.p));
                if (currentIndex == selectedMonsters.size - 1) {
                    actions.a(Actions.a(-24, 0, 0.1f, Interpolation.q));
                    actions.a(Actions.a(24, 0, 0.1f, Interpolation.p));
                }
                actions.a(Actions.a(() -> {
                    if (mode == AnimationMode.C_WAITING_FOR_SCROLL_BUTTONS_REPOSITION) {
                        mode = AnimationMode.D_SCROLL_BUTTONS_REPOSITIONED;
                    }
                }));
                iconActor.a(actions);
            }
        }
    }

    private void playFuseSwirl() {
        slideActorsAside();
        App.getManager(Audio.class).stopSound(App.getAssetManager().getAsset(Sound.class, "audio/levelUp/spiral.ogg"));
        App.getManager(Audio.class).playSound(App.getAssetManager().getAsset(Sound.class, "audio/levelUp/spiral.ogg"));
        final String uuid = uuids.b(currentIndex);
        final Actor actor = model.getRowsByMonsterId().b(uuid);
        Vector2 startLocation = actor.b(new Vector2(actor.H() / 2f, actor.u() / 2f + 11));
        Actor icon = model.getMonsterPortrait();
        Vector2 endLocation = icon.b(new Vector2(icon.H() / 2f, icon.u() / 2f));

        Actions.Sequence growShrink = new Actions.Sequence();
        growShrink.a(Actions.c(0.8f, 0.7f, 0.2f, Interpolation.v));
        growShrink.a(Actions.c(2.4f, 2.4f, 0.35f, Interpolation.v));
        growShrink.a(Actions.b(0.1f));
        growShrink.a(Actions.c(0f, 0f, 0.1f, Interpolation.u));

        Actions.Sequence moveAnimation = new Actions.Sequence();
        moveAnimation.a(Actions.b(0.2f));
        moveAnimation.a(Actions.b(endLocation.x, endLocation.y, 0.6f, Interpolation.F));

        Actions.Sequence spin = new Actions.Sequence();
        spin.a(Actions.b(0.25f));
        spin.a(Actions.f(-360, 0.35f, Interpolation.F));

        Actions.Sequence quake = new Actions.Sequence();
        // Nine pairs of opposite 0.02 steps, starting at 14 and scaled by 0.85 after each pair, so
        // the last pair is about 14 × 0.85^8 ≈ 3.8.
        float distance = 14;
        for (int i = 0; i < 9; i++) {
            quake.a(Actions.a(distance, 0, 0.02f));
            quake.a(Actions.a(-distance, 0, 0.02f));
            distance *= 0.85f;
        }

        Actions.Sequence allActions = new Actions.Sequence();
        // The four chains are passed together to Actions.a and wrapped in one sequence for the
        // copy. moveAnimation targets the portrait point computed above.
        allActions.a(Actions.a(quake, spin, moveAnimation, growShrink));

        // Hide the original row while its copy is animated.
        actor.a(false);

        // Copy of the row that flies to the portrait.
        final Widget fusingWidget = new Widget();
        // Builds the copy from the selected Monster whose uuid matches, with both glow icons
        // hidden; only the first match is used.
        for (Monster monster : selectedMonsters) {
            if (monster.getUuid().equals(uuid)) {
                Actor glowOn = model.createGlowOnIcon();
                Actor glowOff = model.createGlowOffIcon();
                glowOn.a(false);
                glowOff.a(false);

                Actor monsterRow = PassiveFuseWidget.buildMonsterRow(monster, null, glowOn, glowOff, null, false, false);
                fusingWidget.c(monsterRow);
                break;
            }
        }

        icon.a(Actions.b(Actions.b(0.7f), createGlowAction()));

        // The copy takes the original row's H() and u() and is added to this widget at the start
        // point computed above.
        fusingWidget.setBounds(startLocation.x, startLocation.y, actor.H(), actor.u());
        c(fusingWidget);
        fusingWidget.a(allActions);

        App.getAudio().playSound(App.getAssetManager().getAsset(Sound.class, "audio/fuse/swirl.ogg"));
    }

    private Action createGlowAction() {
        // Five pairs of opposite 0.04 steps, starting at 20 and scaled by 0.85, so the last pair
        // is about 10.4. The chain ends by calling model.playBarsAnimation.
        float distance = 20;
        Actions.Sequence quake = new Actions.Sequence();
        for (int i = 0; i < 5; i++) {
            quake.a(Actions.a(distance, 0, 0.04f));
            quake.a(Actions.a(-distance, 0, 0.04f));
            distance *= 0.85f;
        }
        quake.a(Actions.b(0f, 0f, 0.1f));

        return Actions.a(Actions.b(Actions.c(0.8f, 0.7f, 0.15f, Interpolation.v), Actions.c(1.0f, 1.0f, 0.07f, Interpolation.u)), quake, Actions.a(() -> {
            model.playBarsAnimation();
        }));
    }

    private void runAfterLevelUp(final Task task) {
        // Three steps, each given 1.0: the listener's level-up effect, the model's stat animation,
        // then task through Task.Functions.runAfter.
        this.a(Actions.b(Actions.a(1.0f, () -> listener.playLevelUpEffect()), Actions.a(1.0f, () -> model.animateStatChanges()), Task.Functions.runAfter(1.0f, task)));
    }

    private void runAfterGlow(final Task task) {
        model.getMonsterPortrait().a(Task.Functions.runAfter(0.5f, task));
    }

    private void runAfterPassiveUp(final Task task) {
        // The effect starts at once; the bonus is shown at the 0.4 step and task runs at the 1.5
        // step.
        listener.playPassiveUpEffect();
        this.a(Actions.b(Actions.a(0.4f,
                () -> model.showPassiveBonus()),
                Actions.a(1.5f,
                        () -> task.execute())
        )
        );
    }

    /**
     * Reached from scheduleFinish and from the null-uuid path in scrollToButton; the listener may
     * be null.
     */
    private void finishScreen() {
        P();
        if (listener != null) {
            listener.onFuseFinished();
        }
    }

    private void scrollToButton() {
        // With no model or row map there is nothing to scroll to, so the swirl stage starts on the
        // next frame.
        if (model == null || model.getRowsByMonsterId() == null) {
            mode = AnimationMode.B_ANIMATE_START;
            return;
        }

        String uuid = uuids.b(currentIndex);
        // A null uuid is logged with the index and both lists, and the sequence ends early through
        // finishScreen.
        if (uuid == null) {
            AppUtils.logNonFatal(new NullPointerException(String.format("UUID cannot be null. currentIndex:  %d uuids: (%s) selectedMonsters: (%s)", currentIndex, uuids.toString(), model.getSelectedMonsters().toString())));
            finishScreen();
            return;
        }
        final Actor connector = model.getRowsByMonsterId().b(uuid);
        float currentX = model.getBarsOverlay().getScrollX();
        float brokenScrollWidth = model.getBarsOverlay().H();
        // The target is the row's I() plus half of its H() minus rowPadding minus the overlay's
        // H(), kept by MathUtil.b between 0 and the overlay's f_() value.
        float destX = MathUtil.b(connector.I() + (connector.H() - (PassiveFuseWidget.rowPadding) - brokenScrollWidth) / 2f, 0, model.getBarsOverlay().f_());
        // The step per frame is a 32nd of the gap but at least 60, so a 3200 gap moves 100 and a
        // 640 gap moves 60.
        float speed = Math.max(60, Math.abs(currentX - destX) / 32);

        model.getBarsOverlay().setScrollX(model.getBarsOverlay().getScrollX() + (currentX < destX ? speed : -speed));

        // Arrival means the step reached or crossed the target: going from 0 toward 100, the
        // scroll goes to 60, then 120, which crosses, so it snaps to 100. A2 stops further
        // scrolling, and the portrait runs a 0.4 chain that then sets B_ANIMATE_START.
        if ((model.getBarsOverlay().getScrollX() >= destX && currentX < destX) || (model.getBarsOverlay().getScrollX() <= destX && currentX > destX) || currentX == destX) {
            model.getBarsOverlay().setScrollX(destX);
            mode = AnimationMode.A2_SCROLL_REPOSITION;
            Actions.Sequence waitAndAnimate = new Actions.Sequence();
            waitAndAnimate.a(Actions.b(0.4f));
            waitAndAnimate.a(Actions.a(() -> mode = AnimationMode.B_ANIMATE_START));
            model.getMonsterPortrait().a(waitAndAnimate);
        }
    }
}
