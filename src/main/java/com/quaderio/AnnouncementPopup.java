/*
 * Announcement popup view that renders a list of announcement modules into one scrollable column
 * and wires their buttons to listeners. addModules picks a builder for each module's type string
 * from the layout config fetched at construction. It appends that builder's content to the shared
 * scroll table and keeps the gacha and share buttons the builder exposes. buildContent wraps the
 * same scroll table in a ScrollContainer above a close button, so modules can be added before or
 * after the frame is built. Listeners are read when a button is clicked, not when it is wired, so
 * setGachaListener and setShareListener can be called at any time.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.announce.api.AnnouncementData.AnnouncementPopupModule;
import com.quaderio.ui.util.WidgetUtils;

public class AnnouncementPopup extends BaseLayout implements AnnouncementView {
    /**
     * Holds one factory per supported module type, and addModules calls the matching one for each
     * module; subclasses such as DefaultAnnouncementLayoutConfig swap in other builders.
     */
    public static class AnnouncementLayoutConfig {
        public Functions.Function1<AnnouncementModule, AnnouncementPopupModule> defeatFactory = AnnouncementModule::new;
        public Functions.Function1<ShareAnnouncementModule, AnnouncementPopupModule> referralFactory = ShareAnnouncementModule::new;
        public Functions.Function1<GachaAnnouncementModule, AnnouncementPopupModule> eventStartedFactory = GachaAnnouncementModule::new;
    }

    /** Notified when the share button of a referral module is clicked. **/
    public interface ShareListener {
        void onShare(AnnouncementPopupModule module);
    }

    private final LayoutTable scroll = new LayoutTable();
    private final Label title = new Label("", Fonts.LabelStyles.largeBoldWhiteLabel, NewFontRenderer.Fitting.FIT);
    Button close;
    public Button gachaButton;
    EventStartedPopup.EventStartedListener gachaListener;
    ShareListener shareListener;
    Button shareButton, shareAltButton;
    private final AnnouncementLayoutConfig layoutConfig;

    public AnnouncementPopup() {
        // The registered entry must be an AnnouncementLayoutConfig or a subclass, or the cast
        // throws ClassCastException.
        layoutConfig = (AnnouncementLayoutConfig) App.getConfigs().get("ui.popups.announce");
    }

    @Override
    public void load(AssetBundle assetBundle) {
        super.load(assetBundle);
    }

    @Override
    public void addModules(Array<AnnouncementPopupModule> modules) {
        // Clearing first means each call replaces the previous modules rather than adding to them.
        scroll.clear();
        for (final AnnouncementPopupModule module : modules) {
            switch (module.type) {
                case "defeat": {
                    scroll.add(layoutConfig.defeatFactory.apply(module).buildContent()).fillX().fillY().row();
                    break;
                }
                case "event_started": {
                    final GachaAnnouncementModule gachaModule = layoutConfig.eventStartedFactory.apply(module);
                    scroll.add(gachaModule.buildContent()).fillX().fillY().row();
                    if (gachaModule.hasGacha()) {
                        // A later event_started module with a gacha replaces this reference,
                        // though each button keeps its own click listener.
                        gachaButton = gachaModule.getGachaButton();
                        gachaButton.b(new ClickListener() {
                            @Override
                            public void onClick() {
                                if (gachaListener != null) {
                                    gachaListener.onGachaSelected(gachaModule.getGachaId());
                                }
                            }
                        });
                    }
                    break;
                }
                case "referral": {
                    ShareAnnouncementModule referralModule = layoutConfig.referralFactory.apply(module);
                    scroll.add(referralModule.buildContent()).fillX().fillY().row();
                    // Both buttons are read only after buildContent has run; the click listener
                    // below goes on the main share button.
                    shareButton = referralModule.getShareButton();
                    shareAltButton = referralModule.getShareAltButton();
                    shareButton.b(new ClickListener() {
                        @Override
                        public void onClick() {
                            if (shareListener != null) {
                                shareListener.onShare(module);
                            }
                        }
                    });
                    break;
                }
                default: {
                    Log.logVerboseObject("No AnnouncementModule for type: " + module.type);
                    // continue also skips the divider below, so a module of an unrecognised type
                    // adds nothing to the layout.
                    continue;
                }
            }
            // Compared by reference against the last array element, so each module except the
            // final one is followed by a colour line.
            if (modules.get(modules.size - 1) != module) {
                WidgetUtils.addColorLine(scroll, new Color(1.0f, 0.2f));
            }
        }
        scroll.spacer().expandX().fillY();
    }

    /** Changes the title of the popup */
    @Override
    public void setTitle(String text) {
        this.title.setText(text);
    }

    @Override
    public void buildContent(LayoutTable content, LayoutTable contentTable) {
        // Clears whatever an earlier build left in contentTable, so calling this again does not
        // add a second frame.
        contentTable.clearChildren();
        contentTable.setTouchable(Touchable.enabled);
        contentTable.add(new LayoutTable() {
            {
                add(new ScrollContainer(scroll)).expandX().fillY().row();
                TextButton button = new TextButton(Strings.close, Style.Buttons.createGreenButton(null, false, false));
                // Only stored here; this class attaches no listener to the close button.
                close = button;
                add(button).width(103).expandX().expand().center();
                setBackground(Fonts.tint(Fonts.black, Style.BLACK));
            }
        }).expandX().fillY();
    }

    public void setGachaListener(EventStartedPopup.EventStartedListener gachaListener) {
        this.gachaListener = gachaListener;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }
}
