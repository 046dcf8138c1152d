package com.quaderio;

/**
 * Controller of the VIP details screen. The layout builds its content by itself, so attaching
 * has nothing to push; closing goes through {@link #close()}.
 */
public class VIPDetailsController extends ControllerBase<VIPDetailsView> {
    public VIPDetailsController(App app) {
        super(app);
    }

    @Override
    public void onAttach() {
    }
}
