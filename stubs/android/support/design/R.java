// Stand-in for the Android support design library's resources (android.support.design.R).
package android.support.design;

public final class R {
    public static final class style {
        public static final int ThemeOverlay_AppCompat_ActionBar = android.R.style.ThemeOverlay_Material_ActionBar;
    }
}
