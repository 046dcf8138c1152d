/*
 * Shows a full-screen tutorial message whose look comes from one styler, created once through the
 * screen factory. The popup style chosen at construction decides the layout. Bubble styles get a
 * caret bubble placed from a BubbleStyle that the styler fills for the position, while every other
 * style gets a plain text box placed by position. The root ignores touches; when pendingDismiss is
 * set, the screen's own input processor closes it on the next frame, and closing fades it out
 * before posting a tutorial request event.
 */
package com.quaderio.vw.tutorial.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.App;
import com.quaderio.FadeOutTransition;
import com.quaderio.LayoutTable;
import com.quaderio.SkinAssets;
import com.quaderio.TutorialEvents;
import com.quaderio.ViewportService;
import com.quaderio.WidgetIds;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.InputProcessor;
import com.quaderio.ui.utility.UtilityBar;

/**
 * An in-game tutorial popup screen. A few properties are required to describe the popup's position and how it
 * should look. See {@link Position} for more information.
 */
@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Animated
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
public class TutorialPopupScreen extends StageScreen
{
    /**
     * createBubble reads values that applyStyle has written into a fresh BubbleStyle, so
     * buildBubble always calls applyStyle first.
     */
    public interface TutorialPopupStyler
    {
        public static final class BubbleStyle
        {
            public enum CaretStyle
            {
                BOTTOM,
                NONE,
                RIGHT,
                TOP
            };

            /**
             * Defaults to 0, so the bubble gets no extra spacing unless applyStyle sets it;
             * buildBubble multiplies it by scale only when the bubble is not centered.
             */
            public float padding;
            public float scale = 1.0f;
            public float marginTop = 80f;
            public float marginBottom = 80f;

            public float caretX = 0f;
            public CaretStyle caretStyle = CaretStyle.TOP;
            public float caretWidth = 25f;
            public float caretHeight = 40f;

            public boolean centered = false;

            /**
             * Private, so instances can be made only inside TutorialPopupScreen, which has access
             * to its nested members, and not by styler implementations.
             */
            private BubbleStyle()
            {
            };
        };

        /**
         * Builds the plain (non bubble) text popup.
         */
        public LayoutTable createText(String message);

        /**
         * Builds the bubble dialog for the message at the given position.
         */
        public LayoutTable createBubble(String message, Position position, PopupStyle style, float caretPosition, BubbleStyle.CaretStyle caretStyle, float caretWidth, float caretHeight);

        public void loadAssets(AssetBundle bundle);

        void applyStyle(Position position, BubbleStyle style);
    }

    /**
     * Position of the popup on the screen. These are used to associate which layout the text is meant to be displayed
     * on the screen.
     */
    public enum Position
    {
        BOTTOM("bottom"),
        BOTTOM_LOWER("bottom_lower"),
        CENTER("center"),
        MINIGAME_ACT_MATCH_5("minigame_tutorial_match_5"),
        MINIGAME_ACT_MATCH_HEART("minigame_tutorial_match_heart"),
        MINIGAME_ACT_MOVE_ANYWHERE("minigame_tutorial_move"),
        MINIGAME_ACT_SLIDE("minigame_tutorial_slide"),
        MINIGAME_MSG_ENEMY("minigame_enemy"),
        MINIGAME_MSG_HEALTH_BAR("minigame_health_bar"),
        MINIGAME_MSG_REWARD("minigame_tutorial_reward"),
        MINIGAME_MSG_TEAM("minigame_team"),
        MINIGAME_MSG_TEAM_2("minigame_team_position_2"),
        TOP("top");

        /**
         * Matching is exact and case sensitive; null or unknown ids such as "left" fall back to
         * CENTER.
         */
        public static Position fromId(String id)
        {
            if (id == null)
                return CENTER;
            for (Position position : values())
            {
                if (position.id.equals(id))
                {
                    return position;
                }
            }
            return CENTER;
        }

        private String id;

        private Position(String id)
        {
            this.id = id;
        }
    }

    /**
     * If the popup is supposed to look like a dialogue box. When a popup is not a bubble it will be center aligned on
     * the screen. Note that 'penny' is specified but not used. You'll get the default non bubble popup.
     */
    public enum PopupStyle
    {
        BUBBLE("bubble"),
        PENNY("penny"),
        ROSE_BUBBLE("rose_bubble");

        /**
         * Null or unknown ids fall back to PENNY, which initContent lays out as the plain
         * non-bubble popup.
         */
        public static PopupStyle fromId(String id)
        {
            if (id == null)
                return PENNY;
            for (PopupStyle style : values())
            {
                if (style.id.equals(id))
                {
                    return style;
                }
            }
            return PENNY;
        }

        private String id;

        private PopupStyle(String id)
        {
            this.id = id;
        }
    }

    /**
     * Static, so one styler is built when the class first loads and is shared by every popup
     * instance.
     */
    private static final TutorialPopupStyler styler = (TutorialPopupStyler) App.getScreenFactory().create(WidgetIds.tutorialPopupStyler);

    protected final Position position;
    protected final String text;
    private final PopupStyle popupStyle;

    /**
     * While true, the skip hint is shown and a qualifying touch closes the popup; the flag is
     * cleared after the first such touch.
     */
    private boolean pendingDismiss;
    private boolean shown = false;

    public TutorialPopupScreen(final PopupStyle popupStyle, final Position position, final String text, boolean pendingDismiss)
    {
        this.position = position;
        this.text = text;
        this.pendingDismiss = pendingDismiss;
        this.popupStyle = popupStyle;
    }

    @Override
    public void queueAssets(final AssetBundle bundle)
    {
        super.queueAssets(bundle);
        styler.loadAssets(bundle);
    }

    @Override
    public void close()
    {
        // The fade-out and the follow-up TutorialEvents.Request are set up only when isStarted()
        // returns false; otherwise close does nothing.
        if (!isStarted())
        {
            App.getStageManager().show(this, new FadeOutTransition()).queue().onDone(() -> App.getEventBus().post(TutorialEvents.Request.class)).commit();
            markShown();
        }
    }

    @Override
    public InputProcessor getInputProcessor()
    {
        // A new adapter is returned on each call, but it shares this screen's pendingDismiss flag.
        return new InputAdapter()
        {
            @Override
            public boolean a(long delta, final int screenX, final int screenY, final int pointer, final int button)
            {
                boolean left = screenY <= App.getManager(ViewportService.class).getViewport().getWidth();
                // Only when dismissal is pending and left is false is the touch consumed; every
                // other touch returns false and goes on to later processors.
                if (pendingDismiss && !left)
                {
                    // Close on the next frame
                    Gdx.b.postRunnable(() -> TutorialPopupScreen.this.close());
                    // Cleared at once, so touches that arrive before the posted close runs cannot
                    // schedule a second close.
                    pendingDismiss = false;
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    public void initContent()
    {
        // The root takes no touches, so dismissal depends only on the input processor above.
        rootTable.setTouchable(Touchable.disabled);
        // Clearing first keeps repeated initContent calls from stacking copies of the popup.
        contentTable.clear();
        switch (popupStyle)
        {
            case BUBBLE:
            case ROSE_BUBBLE:
                buildBubble();
                break;
            default:
                createUtilityBar();
        }
    }

    @Override
    public void onAfterShow()
    {
        super.onAfterShow();
        // The flag is set on the first show only; later shows leave it unchanged.
        if (!shown)
        {
            shown = true;
        }
    }

    private void buildBubble()
    {
        // A new style on each build keeps values from an earlier position from carrying over into
        // this one.
        final TutorialPopupStyler.BubbleStyle bubbleStyle = new TutorialPopupStyler.BubbleStyle();
        styler.applyStyle(position, bubbleStyle);
        float caretPosition = bubbleStyle.caretX;
        TutorialPopupStyler.BubbleStyle.CaretStyle caretStyle = bubbleStyle.caretStyle;
        LayoutTable bubbleTable = new LayoutTable();
        final Cell cell = bubbleTable.add(styler.createBubble(text, position, popupStyle, caretPosition, caretStyle, bubbleStyle.caretWidth, bubbleStyle.caretHeight)).c().g().a(0, bubbleStyle.marginTop, 0, bubbleStyle.marginBottom);
        contentTable.addAll(bubbleTable, buildSkipHint()).c().f();
        // Centered bubbles take the unscaled padding, and other bubbles take padding times scale;
        // for example, padding 20 and scale 1.5 gives 30.
        if (bubbleStyle.centered)
        {
            cell.w().r(bubbleStyle.padding);
        }
        else
        {
            cell.a().m(bubbleStyle.padding * bubbleStyle.scale);
        }
    }

    private void createUtilityBar()
    {
        final Cell cell = contentTable.add(new LayoutTable()
        {
            {
                add(styler.createText(text)).c().f();
            }
        }).c().e(200);

        // Only BOTTOM and TOP get extra placement; every other position keeps the default cell
        // setup.
        switch (position)
        {
            case BOTTOM:
                // The bottom layout sizes against the app's viewport width as read when the
                // content is built.
                cell.a().m(140).B(App.getViewportWidth());
                break;
            case TOP:
                cell.w().r(100);
                break;
            default:
                // NO-OP
                break;
        }
    }

    private LayoutTable buildSkipHint()
    {
        return new LayoutTable()
        {
            {
                // The hint depends on pendingDismiss at build time; clearing the flag later does
                // not remove a label that is already shown.
                if (pendingDismiss)
                {
                    Label label = new Label(Strings.tutorialDismissHint, SkinAssets.labelStyles.mediumBoldWhiteLabel);
                    label.setWrap(true);
                    label.setAlign(TextAlign.CENTER);
                    add(label).c().g().a().a(0, 40, 90, 40);
                }
            }
        };
    }
}
