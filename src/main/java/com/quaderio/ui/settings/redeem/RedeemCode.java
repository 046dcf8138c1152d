/*
 * Screen for redeeming a code, laid out like the recovery screen. The input listener's a callback
 * submits only when the trimmed text is non-empty. Submit shows a spinner bar on the submit button
 * while the controller handles the code. The completion callback clears the input, lays the screen
 * out again, dismisses the spinner and refreshes the layout.
 */
package com.quaderio.ui.settings.redeem;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.RedeemCodeController;
import com.quaderio.RedeemCodeModel;
import com.quaderio.RedeemCodeView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.util.Spinner;

/**
 * The Redeem Code Screen
 */
public class RedeemCode extends ControllerScreen<RedeemCodeModel, RedeemCodeController, RedeemCodeView>
{
    public RedeemCode()
    {
        super(new RedeemCodeModel(), new RedeemCodeView());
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
                // Blank input such as three spaces trims to length 0 and is ignored, yet the
                // callback still returns true.
                if (layout.input.aq().trim().length() > 0)
                {
                    submit();
                }
                return true;
            }

            @Override
            public void b(TextField textField)
            {
                layout.refresh();
            }
        });
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    public void onDone()
    {
        controller.cancel();
    }

    @ScreenAnnotations.RequiredKeys(keys = "submit")
    public void submit()
    {
        render();
        layout.input.Z();
        Spinner.showBar(layout.submit);
        // The text is sent as typed, without trimming; the emptiness check exists only in the
        // field callback.
        controller.submit(layout.input.aq(), () ->
        {
            // The input is emptied before layout() runs, so the rebuilt screen starts with a blank
            // field.
            layout.input.a("");
            this.layout();
            Spinner.dismiss();
            layout.refresh();
        });
    }
}
