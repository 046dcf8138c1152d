/*
 * Builds the two confirmation dialogs for leaving a crew and for being removed from one, each
 * through ConfirmationScreen's builder, with the yes button calling into CrewStore. Once show
 * returns the screen, registerDismissListeners hooks it to the event bus so that the store's
 * outcome events close it.
 */
package com.quaderio;

import com.quaderio.gen.Strings;
import com.quaderio.screen.dialogs.ConfirmationScreen;

public class ConfirmationDialogs {

    public static void showKickedDialog() {
        ConfirmationScreen.ConfirmationBuilder kickedBuilder = ConfirmationScreen.onDone();
        kickedBuilder.setTitle(Strings.fX);
        kickedBuilder.setCloseText(Strings.Uu);
        kickedBuilder.setImage("ui/common/pennyError.png");
        kickedBuilder.showCloseButton(true);
        kickedBuilder.setNoButton(Strings.zk);
        // Only this dialog has a no button; its yes button calls CrewStore.deleteCrew, while the
        // leave dialog calls leaveCrew.
        kickedBuilder.setYesButton(Strings.cD, () -> App.getManager(CrewStore.class).deleteCrew(), false);

        BaseScreen leaveScreen = kickedBuilder.show();
        registerDismissListeners(leaveScreen);
    }

    public static void showLeaveDialog() {
        ConfirmationScreen.ConfirmationBuilder builder = ConfirmationScreen.onDone();
        builder.setTitle(Strings.fY);
        builder.setCloseText(Strings.Uu);
        builder.setImage("ui/common/pennyQuestion.png");
        builder.showCloseButton(true);
        builder.setYesButton(Strings.bTA, () -> App.getManager(CrewStore.class).leaveCrew(), false);

        BaseScreen leaveScreen = builder.show();
        registerDismissListeners(leaveScreen);
    }

    private static void registerDismissListeners(BaseScreen screen) {
        // Each subscription is registered with the screen as its first argument, and any one of
        // CrewLeft, LeaveFailed or DeleteFailed closes it, whichever dialog opened it.
        App.getEventBus().subscribe(screen, CrewStore.CrewLeft.class, (CrewStore.CrewLeft event) -> screen.close());
        App.getEventBus().subscribe(screen, CrewStore.LeaveFailed.class, (CrewStore.LeaveFailed event) -> screen.close());
        App.getEventBus().subscribe(screen, CrewStore.DeleteFailed.class, (CrewStore.DeleteFailed event) -> screen.close());
    }
}
