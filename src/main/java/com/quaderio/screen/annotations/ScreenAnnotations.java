package com.quaderio.screen.annotations;

import com.quaderio.app.AppUtils;
import com.quaderio.App;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.currency.Currency;
import com.quaderio.Event;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.utility.UtilityBar;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotations that can be added to a class to add functionality in our screen framework.
 */
public abstract class ScreenAnnotations {
    /**
     * Describes layout-sizing information for a screen.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Bounds {
        /**
         * Defaults to Integer.MAX_VALUE, so a screen without this attribute has no width cap.
         */
        int maxWidth() default Integer.MAX_VALUE;

        /**
         * Defaults to Integer.MAX_VALUE, so height is uncapped unless this is set.
         */
        int maxHeight() default Integer.MAX_VALUE;

        /**
         * Defaults to zero, so no minimum height applies unless this is set.
         */
        int minHeight() default 0;
    }

    /**
     * Layer and sizing information for a screen; value and mode pick the layer.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface LayerBounds {
        int value() default 0;

        int mode() default 0;

        int maxWidth() default Integer.MAX_VALUE;

        int minHeight() default 0;
    }

    /**
     * The screen type that a screen is laid out as.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Typed {
        ScreenType type();
    }

    /**
     * Marker annotation with no members, inherited by subclasses.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Exclusive {
    }

    /**
     * Marker annotation with no members, inherited by subclasses.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Bounded {
    }

    /**
     * Marker annotation with no members, inherited by subclasses.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface HideHud {
    }

    /**
     * Marker annotation with no members, inherited by subclasses.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface SkipMarker {
    }

    /**
     * Marker annotation with no members, inherited by subclasses.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface AdjustForKeyboard {
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface BackgroundTap {
        boolean enabled() default true;
    }

    /**
     * Marker annotation with no members, inherited by subclasses.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface FullScreen {
    }

    /**
     * Marker annotation with no members, inherited by subclasses.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Immersive {
    }

    /**
     * Marks a screen of which only one instance may be shown at a time.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Unique {
    }

    /**
     * Type-level flag; value defaults to true, so the screen blocks input below it.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface InputBlocking {
        boolean value() default true;
    }

    /**
     * Marker for a screen that handles its input itself.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface CustomInput {
    }

    /**
     * Binds the annotated method to clicks on the actor with the given id.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface OnClick {
        String id();
    }

    /**
     * Subscribes the annotated method to one event class; the thread preference defaults to MAIN.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Subscribe {
        ThreadUtils.ThreadPreference thread() default ThreadUtils.ThreadPreference.MAIN;

        Class<?> event();
    }

    /**
     * Method-level annotation carrying an array of string values for the annotated method.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MethodValues {
        /**
         * Has no default, so every use of MethodValues must list its values, even as an empty
         * array.
         */
        String[] values();
    }

    /**
     * Field-level annotation pairing a required key with an optional name.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Binding {
        /**
         * Defaults to an empty string, so only key must be supplied.
         */
        String name() default "";

        String key();
    }

    /**
     * Marks a screen as backable.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Backable {
        /**
         * Returns true if this screen should be backable
         */
        boolean enabled() default true;
    }

    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    /** The screen shows no utility bar (the downloader, which runs before the skin is loaded). */
    public @interface w {
    }

    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Blocking {
        /**
         * Returns true if this screen should be blocking
         */
        boolean enabled() default true;
    }

    /**
     * Type-level flag with enabled defaulting to true, so annotating without arguments turns it
     * on.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Cacheable {
        /**
         * Returns true if this screen should be cacheable
         */
        boolean enabled() default true;
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Closeable {
        /**
         * Returns true if this screen should be closeable
         */
        boolean enabled() default true;
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Dimmable {
        /**
         * Returns true if this screen should be dimmable
         */
        boolean enabled() default true;
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Dismissable {
        /**
         * Returns true if this screen should be dismissable
         */
        boolean enabled() default true;
    }

    /**
     * Marks a screen as draggable.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Draggable {
        /**
         * Returns true if this screen should be draggable
         */
        boolean enabled() default true;
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Elastic {
        boolean enabled() default true;
    }

    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Exempt {
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Fadeable {
        /**
         * Returns true if this screen should be fadeable
         */
        boolean enabled() default true;
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Fullscreen {
        /**
         * Returns true if this screen should cover the entire screen
         */
        boolean enabled() default true;
    }

    /**
     * Inserts a utility bar into a screen.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface InsertUtility {
        /**
         * Returns the utilities shown in the bar
         */
        public UtilityType[] utilities() default {UtilityType.FREE, UtilityType.LIVES, UtilityType.PREMIUM};

        /**
         * Returns true if the close label should be shown.
         */
        public boolean allowClose() default false;

        /**
         * Defaults to "close", used alongside allowClose.
         */
        public String closeLabel() default "close";

        /**
         * Returns true if the utility bar should be full-screen
         */
        public boolean fullscreen() default false;

        /**
         * Returns true if the title should be shown.
         */
        public boolean showTitle() default true;

        /**
         * Returns true if we should animate the insert-utility bar
         */
        public boolean animate() default false;

        /**
         * Returns true if the utility bar should be shown
         */
        public boolean showBar() default true;

        /**
         * LEAGUE has no CurrencyType counterpart in fromCurrency, and isEligible decides it
         * through a route lookup instead of returning true.
         */
        enum UtilityType {
            FREE,
            LIVES,
            PREMIUM,
            ARENA_ENERGY,
            LEAGUE;

            /**
             * Maps currency to {@link UtilityType}
             */
            public static UtilityType fromCurrency(Currency.CurrencyType currencyType) {
                // Only four currency types map across; any other type falls to default and yields
                // null.
                switch (currencyType) {
                    case FREE:
                        return FREE;
                    case LIVES:
                        return LIVES;
                    case PREMIUM:
                        return PREMIUM;
                    case ARENA_ENERGY:
                        return ARENA_ENERGY;
                    default: {
                        // Logged as non-fatal rather than thrown, so callers must handle a null
                        // return.
                        AppUtils.logNonFatal(new IllegalArgumentException(String.format("Unsupported currencyType=%s", currencyType.getId())));
                        return null;
                    }
                }
            }

            /**
             * Every constant except LEAGUE is always eligible; LEAGUE depends on the game state.
             */
            public static boolean isEligible(App game, UtilityType utilityType) {
                switch (utilityType) {
                    case ARENA_ENERGY:
                    case FREE:
                    case LIVES:
                    case PREMIUM:
                        return true;

                    case LEAGUE:
                        // The route result is cast and auto-unboxed, so a null or non-Boolean
                        // result throws here rather than returning false.
                        return (Boolean) game.getRoutes().get("leagues.eligibility", game);
                    default:
                        // Reached only if a constant is added to the enum without a case here; it
                        // logs and treats the type as ineligible.
                        AppUtils.logNonFatal(new IllegalArgumentException(String.format("Unsupported type=%s", utilityType)));
                        return false;
                }
            }
        }
    }

    /**
     * Marker annotation with no members, inherited by subclasses.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Transient {
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Restorable {
        /**
         * Returns true if this screen should be restorable
         */
        boolean enabled() default true;
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Lockable {
        /**
         * Returns true if this screen should be lockable
         */
        boolean enabled() default true;
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Layoutable {
        /**
         * Returns true if this screen should have layout management
         */
        boolean enabled() default true;
    }

    /**
     * Marker annotation with no members, inherited by subclasses.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Model {
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Movable {
        /**
         * Returns true if this screen should be movable
         */
        boolean enabled() default true;
    }

    /**
     * Priority defaults to 1 when the annotation is present without arguments.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Prioritized {
        /**
         * Returns true if this screen should be prioritized.
         */
        boolean enabled() default true;

        /**
         * Returns the priority of this screen.
         */
        int priority() default 1;
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Scrollable {
        /**
         * Returns true if this screen should be scrollable
         */
        boolean enabled() default true;
    }

    /**
     * Marks a screen as hoverable.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Hoverable {
        /**
         * Returns true if this screen should be hoverable
         */
        boolean enabled() default true;
    }

    /**
     * The screen type has no default, so every use must name one.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ScreenDef {
        ScreenType type();
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Tabbed {
        /**
         * Returns true if this screen should be tabbed
         */
        boolean enabled() default true;
    }

    /**
     * Indicates a screen is stackable
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Stackable {
        /**
         * Returns true if this screen should be stackable
         */
        boolean enabled() default true;
    }

    /**
     * Separate from Scrollable; each annotation is read independently.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ScrollManaged {
        /**
         * Returns true if this screen should have scrolling management
         */
        boolean enabled() default true;
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Clickable {
        /**
         * Returns true if this screen should be clickable
         */
        boolean enabled() default true;
    }

    /**
     * Exposes a means of determining if this screen is active or not
     */
    public interface Toggleable {
        /**
         * Returns true if this controller is active
         */
        public boolean isActive();
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Resizable {
        /**
         * Returns true if this screen should be resizable
         */
        boolean enabled() default true;
    }

    /**
     * Takes a single event class, unlike ThreadedHandler which takes an array.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface ThreadedCall {
        /**
         * Defaults to the MAIN thread preference.
         */
        ThreadUtils.ThreadPreference thread() default ThreadUtils.ThreadPreference.MAIN;

        Class<? extends Event> listener() default Event.class;

        Class<? extends Event> event() default Event.class;
    }

    /**
     * Takes several event classes; the thread preference defaults to MAIN.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface ThreadedHandler {
        ThreadUtils.ThreadPreference thread() default ThreadUtils.ThreadPreference.MAIN;

        Class<? extends Event>[] listeners();
    }

    /**
     * Keys are required; optional defaults to false.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface RequiredKeys {
        boolean optional() default false;

        String[] keys() default {};

        String[] value() default {};
    }

    /**
     * Marker annotation with no members, inherited by subclasses.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Standalone {
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Reusable {
        boolean enabled() default true;
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Focusable {
        /**
         * Returns true if this screen should be focusable
         */
        boolean enabled() default true;
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Pinned {
        /**
         * Returns true if this screen should be pinned
         */
        boolean enabled() default true;
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Pausable {
        /**
         * Returns true if this screen should be pausable
         */
        boolean enabled() default true;
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Skippable {
        /**
         * Returns true if this screen should be skippable
         */
        boolean enabled() default true;
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Shakeable {
        boolean enabled() default true;
    }

    /**
     * The origin defaults to (0, 0.5) and both offsets default to zero.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Anchor {
        /**
         * Returns origin X
         */
        float originX() default 0f;

        /**
         * Returns origin Y
         */
        float originY() default .5f;

        /**
         * Returns offset X
         */
        float offsetX() default 0f;

        /**
         * Returns offset Y
         */
        float offsetY() default 0f;
    }

    /**
     * The theme has no default, so every use must name one.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface AppThemed {
        UtilityBar.AppTheme theme();
    }

    /**
     * Type-level flag with enabled defaulting to true.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Animated {
        boolean enabled() default true;
    }

    /**
     * A screen that stays hidden below a new screen instead of being popped, while enabled.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Hideable {
        boolean enabled() default true;
    }

    /**
     * Marker for a screen shown over the one below it.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Overlay {
    }

    /**
     * The utility bar theme that a screen shows.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface UtilityBarTheme {
        UtilityBar.AppTheme theme();
    }

    /**
     * Marker for a screen that hides the chat.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface HideChat {
    }

    /**
     * The category of screen that a screen belongs to.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ScreenCategory {
        ScreenType type();
    }

    /**
     * Binds the annotated method to the given event class.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Listener {
        Class<?> value();
    }

    /**
     * Binds the annotated method to an event class, named by type or by listener.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface EventHandler {
        Class<?> type() default Object.class;

        Class<?> listener() default Object.class;
    }

    /**
     * Binds the annotated method to the click of the layout's button of the given name.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface ButtonClick {
        String name();
    }

    /**
     * The top bar is hidden while the screen shows.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface HideTopBar {
    }

    /**
     * Whether the screen can be cancelled (closed by back or by a tap outside it).
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Cancelable {
        boolean enabled() default true;
    }
    /**
     * A screen that blocks the screens below it from input, while enabled.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Modal {
        boolean enabled() default true;
    }

    /**
     * Whether the screen shows a back button.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface BackButton {
        boolean value() default true;
    }

    /**
     * Whether the screen draws its background.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ShowBackground {
        boolean value() default true;
    }

    /**
     * The utility bar theme that a screen uses.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Theme {
        UtilityBar.AppTheme value();
    }

    /**
     * Marker for a screen that takes every touch, hit or not.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface BlockTouches {
    }

    /**
     * Marker for a screen opened from another screen of its section.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ChildScreen {
    }

    /**
     * Marker for the first screen of a section.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface RootScreen {
    }

    /**
     * Marker for a screen that hides the bottom bar.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface HideBottomBar {
    }

    /**
     * Marker for a screen that shows the utility bar.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ShowsUtilityBar {
    }

    /**
     * Marker for a screen whose views are tracked.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Tracked {
    }

    /**
     * Marker for a screen that draws its own background.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Background {
    }

    /**
     * Marker for a screen that moves its content above the soft keyboard.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface KeyboardAware {
    }

    /**
     * Marker for a screen drawn over the screens below it without hiding them.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Transparent {
    }

    /**
     * Marker for a screen whose assets stay loaded after it closes.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface KeepLoaded {
    }

    /**
     * The marker {@link KeepLoaded} under its other name.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface KeepsLoaded {
    }

    /**
     * Binds the annotated method to an event class, named by event or by type.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface OnEvent {
        Class<?> event() default Object.class;

        Class<?> type() default Object.class;
    }

    /**
     * Binds the annotated method to the given event class.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface EventListener {
        Class<?> event();
    }
}
