/*
 * Empty view for InterstitialAdPopup: it only fills its content with the white skin drawable
 * wrapped by SkinAssets.withPadding.
 */
package com.quaderio;

public class InterstitialAdPopupScreen extends BaseLayout implements InterstitialAdPopup.InterstitialAdPopupView {
    @Override
    public void buildContent(LayoutTable root, LayoutTable content) {
        content.a(new LayoutTable() {
            {
                a(SkinAssets.withPadding(SkinAssets.white, 0f, 0f, 0f, 0.3f));
            }
        }).c().f();
    }
}
