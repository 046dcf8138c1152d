/*
 * Builds a popup that promotes the current user's avatar. load queues the promo artwork.
 * buildContent reads the registered PromoPopupLayout and the AvatarPromoConfig manager to build a
 * tinted backdrop, then a header that layers the artwork, the equipped avatar, a banner and the
 * user's login, then a title, a message and a row with decline and promote buttons.
 * PromoPopupLayout supplies the sizes, label and button styles and the row construction, so
 * buildContent only decides what goes where.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

public class AvatarPromoPopup extends BaseDetailScreen {
    private PromoPopupLayout layoutConfig;

    /**
     * Both buttons are created inside buildContent, so they are null until it has run.
     */
    Button promoteButton;
    Button declineButton;

    private LayoutTable bgTable;

    @Override
    public void load(final AssetBundle assetBundle) {
        super.load(assetBundle);
        // The artwork is queued under the same path that buildContent later passes to
        // SkinAssets.loadDrawable.
        assetBundle.add(Texture.class, "ui/popups/promoteAvatar.png", new TextureLoader());
    }

    @Override
    public void buildContent(final LayoutTable container, final LayoutTable content) {
        // The layout is kept in a field, not a local, because the nested anonymous tables built
        // later in this call read its styles through AvatarPromoPopup.this.
        this.layoutConfig = Preconditions.checkNotNull(App.getConfigRegistry().call("screen.avatar.popup.config"));
        // Title, message and button text come from the parsed init response and are null if none
        // has been parsed yet.
        final AvatarPromoConfig promoConfig = App.getManager(AvatarPromoConfig.class);
        content.aD();
        content.a(Touchable.enabled);
        // Backdrop alpha is 0 when the display options ask for clear popup backdrops and 0.7
        // otherwise; that alpha tints the white skin drawable black.
        final float overlayAlpha = App.getConfig().getDisplayOptions().clearPopupBackdrops ? 0.0f : 0.7f;
        content.a(SkinAssets.tint(SkinAssets.white, new Color(0.0f, 0.0f, 0.0f, overlayAlpha)));
        content.e((Actor)new LayoutTable() {
            {
                this.e((Actor)new LayoutTable() {
                    {
                        AvatarPromoPopup.this.bgTable = new LayoutTable() {
                            {
                                // Four layer tables are passed in one call: the promo art, the
                                // equipped avatar rendered at 250 by 350, the banner label and the
                                // login label, which gets nameOffsetY (170 by default).
                                this.a(new Actor[]{new LayoutTable() {
                                    {
                                        this.e((Actor)new ImageWidget(SkinAssets.loadDrawable("ui/popups/promoteAvatar.png"))).c().f();
                                    }
                                }, new LayoutTable() {
                                    {
                                        this.e((Actor)new AvatarImage(App.getModules().getCurrentUser().getEquippedInventory(), new AvatarImage.Options(250, 350))).o(240.0f).m(50.0f);
                                    }
                                }, new LayoutTable() {
                                    {
                                        final LabelStyle labelStyle = new LabelStyle(AvatarPromoPopup.this.layoutConfig.headerStyle);
                                        this.e((Actor)new Label(Strings.promoteAvatarBanner, labelStyle)).n(160.0f).m(160.0f);
                                    }
                                }, new LayoutTable() {
                                    {
                                        this.e((Actor)new Label(App.getModules().getCurrentUser().getLogin(), AvatarPromoPopup.this.layoutConfig.nameStyle)).n(160.0f).r(AvatarPromoPopup.this.layoutConfig.nameOffsetY);
                                    }
                                }}).c().f();
                            }
                        };
                        // placeInside adds bgTable along with the layout's width and height, 484
                        // and 304 by default.
                        AvatarPromoPopup.this.layoutConfig.placeInside(this, AvatarPromoPopup.this.bgTable);
                    }
                }).e(420.0f).c().f().a().m(0.0f);
                this.aG();
                this.e((Actor)new LayoutTable() {
                    {
                        this.e((Actor)new Label(promoConfig.getTitle(), AvatarPromoPopup.this.layoutConfig.titleStyle)).a(40.0f, 50.0f, 20.0f, 50.0f);
                        this.aG();
                        // The skin colors are copied before alpha is set to 0.5, so the shared
                        // black and gray constants keep their own alpha.
                        final Color color = new Color(SkinAssets.Colors.blackColor);
                        final Color color2 = new Color(SkinAssets.Colors.grayColor);
                        color.a = 0.5f;
                        color2.a = 0.5f;
                        // The two half-transparent lines are added only when showDivider is set,
                        // which the default constructor does.
                        if (AvatarPromoPopup.this.layoutConfig.showDivider) {
                            WidgetUtils.addColorLine(this, color);
                            WidgetUtils.addColorLine(this, color2);
                            this.aG();
                        }
                        final Label messageLabel = new Label(promoConfig.getText(), AvatarPromoPopup.this.layoutConfig.messageStyle);
                        messageLabel.setWrap(true);
                        messageLabel.setAlign(TextAlign.CENTER);
                        this.e((Actor)messageLabel).d().g().a(60.0f, 50.0f, 130.0f, 50.0f);
                        this.aG();
                        AvatarPromoPopup.this.declineButton = new TextButton(Strings.decline, AvatarPromoPopup.this.layoutConfig.declineStyle());
                        // Promote is the first argument to buildButtonRow, but that method adds
                        // the decline button to the row first.
                        AvatarPromoPopup.this.promoteButton = new TextButton(promoConfig.getButtonText(), AvatarPromoPopup.this.layoutConfig.promoteStyle());
                        this.e(AvatarPromoPopup.this.layoutConfig.buildButtonRow(AvatarPromoPopup.this.promoteButton, AvatarPromoPopup.this.declineButton)).c().f();
                    }
                }).d().g().e(470.0f).a();
                this.aG();
            }
        }).c().f();
        PopupAnimations.animateIn(content);
    }

    /**
     * Mutable sizes and styles for the popup; the constructor sets the defaults and the methods
     * build the parts that depend on them.
     */
    public static class PromoPopupLayout {
        public boolean showDivider;
        public int height;
        public int width;
        public LabelStyle headerStyle;
        public LabelStyle messageStyle;
        public LabelStyle titleStyle;
        public int nameOffsetY;
        public LabelStyle nameStyle;

        public PromoPopupLayout() {
            this.showDivider = true;
            this.height = 304;
            this.width = 484;
            this.headerStyle = SkinAssets.LabelStyles.smallGrayLabel;
            this.messageStyle = SkinAssets.LabelStyles.mediumWhiteLabel;
            this.titleStyle = new LabelStyle(SkinAssets.Fonts.largeBoldFont, SkinAssets.Colors.orangeColor);
            this.nameOffsetY = 170;
            this.nameStyle = SkinAssets.LabelStyles.mediumDarkGrayLabel;
        }

        public void placeInside(final LayoutTable layoutTable, final LayoutTable layoutTable2) {
            layoutTable.e((Actor)layoutTable2).b((float)this.width, (float)this.height);
        }

        /**
         * button2 is added before button, so with buildContent's argument order decline comes
         * first and promote follows with 60 applied to its cell.
         */
        public LayoutTable buildButtonRow(final Button button, final Button button2) {
            final LayoutTable layoutTable = new LayoutTable();
            layoutTable.am().f().x();
            layoutTable.e((Actor)button2);
            layoutTable.e((Actor)button).n(60.0f);
            return layoutTable;
        }

        /**
         * Both style methods copy a shared skin style before changing its font, so the skin's own
         * instances stay unchanged.
         */
        public TextButton.TextButtonStyle declineStyle() {
            final TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.mediumBoldGrayStyle);
            textButtonStyle.font = SkinAssets.Fonts.largeBoldFont;
            return textButtonStyle;
        }

        public TextButton.TextButtonStyle promoteStyle() {
            final TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.orangeStyle);
            textButtonStyle.font = SkinAssets.Fonts.largeBoldFont;
            // The promote copy also gets a gray-tinted outline and light gray text for its
            // disabled look.
            textButtonStyle.disabled = SkinAssets.tint(SkinAssets.hardWhiteOutlineThin, SkinAssets.Colors.gray149Color);
            textButtonStyle.disabledFontColor = SkinAssets.Colors.gray216Color;
            return textButtonStyle;
        }
    }
}
