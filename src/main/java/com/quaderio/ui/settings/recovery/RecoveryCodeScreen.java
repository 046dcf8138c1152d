/*
 * Controller-driven screen for entering a recovery code, with its model built from the given
 * RecoveryCodeInfo. On activation the input field gets a listener whose a callback submits and
 * whose b callback refreshes the layout. Submitting renders, calls Z() on the input, shows a
 * spinner bar on the submit button and hands the text from aq() to the controller. Back cancels
 * the controller. The fullscreen subclass adds only its LayerBounds annotation.
 */
package com.quaderio.ui.settings.recovery;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.RecoveryCodeInfo;
import com.quaderio.RecoveryCodeModel;
import com.quaderio.RecoveryCodeView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.util.Spinner;

/**
 * A UI for entering and submitting a Recovery Code
 */
public class RecoveryCodeScreen extends ControllerScreen<RecoveryCodeModel, RecoveryCodeModel.RecoveryCodeListener, RecoveryCodeView>
{
    public RecoveryCodeScreen(RecoveryCodeInfo recoveryCodeInfo)
    {
        super(new RecoveryCodeModel(recoveryCodeInfo), new RecoveryCodeView());
    }

    @Override
    public void onActivate()
    {
        super.onActivate();

        layout.input.ac();
        layout.input.a(new TextField.a()
        {
            @Override
            public boolean a(TextField textField)
            {
                // Submits whatever text is present; no emptiness check is made on this path.
                submit();
                return true;
            }

            @Override
            public void b(TextField textField)
            {
                layout.refresh();
            }
        });
    }

    @ScreenAnnotations.RequiredKeys(keys = "back")
    public void onDone()
    {
        controller.cancel();
    }

    @ScreenAnnotations.RequiredKeys(keys = "submit")
    public void submit()
    {
        // Renders before calling Z() and showing the spinner bar, so these steps happen in that
        // order before the controller is called.
        render();
        layout.input.Z();
        Spinner.showBar(layout.submit);
        controller.submit(layout.input.aq());
    }

    @ScreenAnnotations.LayerBounds
    public static class FullscreenRecoveryCodeScreen extends RecoveryCodeScreen
    {

        public FullscreenRecoveryCodeScreen(RecoveryCodeInfo recoveryCodeInfo)
        {
            super(recoveryCodeInfo);
        }
    }
}
