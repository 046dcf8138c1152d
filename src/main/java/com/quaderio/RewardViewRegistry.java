/*
 * Builds scene2d actors for rewards by handing each one to the RewardFactory registered for its
 * type, then attaches a tap listener that opens the factory's popup for some view types. Factories
 * are registered under every type they list, starting with BaseRewardFactory in this constructor,
 * and register throws rather than replace a factory already held for a type. createView passes
 * null options, which createViewWithOptions swaps for defaults before the factory and the click
 * handler read them.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.font.Font;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.reward.RewardFactory;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.vw.api.Reward;

/**
 * Creates views for rewards through the factory registered for each reward type.
 */
@Deprecated
public class RewardViewRegistry implements Disposable {
    /**
     * Keyed by reward type string; each factory appears once for every type it supports.
     */
    private final ObjectMap<String, RewardFactory> factories = new ObjectMap<>();

    public RewardViewRegistry() {
        register(new BaseRewardFactory());
    }

    public Actor createView(Reward reward, RewardFactory.RewardViewTypes type) {
        return createViewWithOptions(reward, type, null);
    }

    public Actor createViewWithOptions(Reward reward, RewardFactory.RewardViewTypes type, RewardViewOptions options) {
        // A null reward throws at once instead of failing later in the lookup.
        if (reward == null) {
            throw new NullPointerException("Reward must not be null");
        }
        final RewardFactory f = factories.b(reward.type);
        // When no factory is found for reward.type, a warning is logged and the caller gets null
        // instead of an actor.
        if (f != null) {
            if (options == null) {
                options = new RewardViewOptions();
            }
            final Actor view = f.createView(reward, type, options);
            attachClickHandler(reward, type, f, view, options);
            return view;
        }

        Log.logWarning("No RewardViewFactory for type=" + reward.type);
        return null;
    }

    public void register(RewardFactory f) {
        if (f == null)
            throw new NullPointerException("RewardView must not be null");

        // Types are checked and stored one by one, so if a later type clashes, the earlier types
        // of the same factory remain registered when the exception is thrown.
        for (String type : f.getSupportedTypes()) {
            if (factories.a(type))
                throw new RuntimeException("RewardView already registered for type=" + type + ", existing=" + factories.b(type) + ", new=" + f);
            factories.a(type, f);
        }
    }

    private void attachClickHandler(final Reward reward, final RewardFactory.RewardViewTypes types, final RewardFactory f, final Actor view, final RewardViewOptions options) {
        // skipClick wins over forceClickable: a view with both set gets no listener.
        if (options.skipClick) {
            return;
        }

        // Without forceClickable, only END_GAME, QUEST, QUEST_DESCRIPTION, EVENT_REWARDS and LOOT
        // views are tappable.
        if (options.forceClickable || (types == RewardFactory.RewardViewTypes.END_GAME) || (types == RewardFactory.RewardViewTypes.QUEST) || (types == RewardFactory.RewardViewTypes.QUEST_DESCRIPTION) || (types == RewardFactory.RewardViewTypes.EVENT_REWARDS) || (types == RewardFactory.RewardViewTypes.LOOT)) {
            final TapListener listener = new TapListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The popup is built at tap time; a factory that returns null makes the tap do
                    // nothing.
                    final PopupBase popup = f.createPopup(reward, types);
                    if (popup != null) {
                        App.getStageManager().push(null, new Popup(popup), new ResumeTransition()).show();
                    }
                }
            };
            view.b(listener);

            // Extra click targets get Touchable.enabled and the same listener, so tapping any of
            // them opens the same popup.
            for (final Actor clickTarget : options.clickTargets) {
                clickTarget.a(Touchable.enabled);
                clickTarget.b(listener);
            }

        }
    }

    @Override
    public void dispose() {
    }

    @Deprecated
    public static class RewardViewOptions {
        public Font font;
        public Color fontColor;
        public TextAlign align;
        /**
         * Zero or negative values mean "use the factory's default"; see widthOr and heightOr.
         */
        public int width, height;
        public boolean wrapText;
        public String label;
        public boolean skipClick = false;
        public boolean forceClickable = false;

        public Array<Actor> clickTargets = new Array<>();

        /**
         * Builds a new LabelStyle from base and overrides only the font and color that were set,
         * leaving the rest of base unchanged.
         */
        public LabelStyle styleLabel(LabelStyle base) {
            final LabelStyle style = new LabelStyle(base);
            if (font != null) {
                style.font = font;
            }
            if (fontColor != null) {
                style.fontColor = fontColor;
            }
            return style;
        }

        public int heightOr(int def) {
            // For example, with height 0, heightOr(50) gives 50, while height 80 gives 80.
            return height > 0 ? height : def;
        }

        public int widthOr(int def) {
            return width > 0 ? width : def;
        }

    }
}
