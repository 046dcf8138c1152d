/*
 * Presenter that, once attached, installs a scroll listener on its view so that each carousel
 * index change reaches the view's onProgress; offset changes are ignored.
 */
package com.quaderio;

public class RewardCarouselPresenter extends ControllerBase<RewardCarouselPresenter.View> {
    @Override
    public void onAttach() {
        if (state != null) {
            state.setListener(new CarouselList.ScrollListener() {
                @Override
                public void onIndexChanged(int index) {
                    // Checked again because the callback runs later than onAttach.
                    if (state != null) {
                        state.onProgress(index);
                    }
                }

                @Override
                public void onOffsetChanged(float offset) {
                }
            });
        }
    }

    public interface View extends ControllerBase.ControllerState {
        void onProgress(int index);

        void setListener(CarouselList.ScrollListener listener);
    }
}
