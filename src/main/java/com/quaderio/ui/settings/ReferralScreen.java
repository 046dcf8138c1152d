/*
 * Shows a referral popup for one referral code. The popup is produced by a ReferralLayout looked
 * up in the UI config under "ui.screens.referral". The code is kept so that the share action can
 * pass its share field to ViralShare. ReferralLayout subclasses supply createScreen and may call
 * buildRows to add a centred table of labelled rows: a battler's name, the attack, health and
 * recovery values from a Reward, and the battler's stats description. The public colour, style and
 * font fields can be replaced before buildRows runs, because it reads them at call time.
 */
package com.quaderio.ui.settings;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.App;
import com.quaderio.BattlerDefinition;
import com.quaderio.LayoutTable;
import com.quaderio.ReferralPopupBase;
import com.quaderio.SkinAssets;
import com.quaderio.Task;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.referral.ReferralManager;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.share.ViralShare;
import com.quaderio.vw.api.Reward;

@ScreenAnnotations.Prioritized
@ScreenAnnotations.LayerBounds(minHeight = 1)
public class ReferralScreen extends LayoutScreen<ReferralPopupBase>
{
    /**
     * Never null once construction finishes; onDone reads its share field.
     */
    private final ReferralManager.ReferralCode code;

    /**
     * Default constructor for using the ReferralManager's ReferralCode
     */
    public ReferralScreen()
    {
        // Delegates to the one-argument constructor, so a null code from the manager ends in that
        // constructor's NullPointerException.
        this(App.getManager(ReferralManager.class).getReferralCode());
    }

    /**
     * Construct our screen with the specified referral code info
     */
    public ReferralScreen(ReferralManager.ReferralCode referralCode)
    {
        // The super call must come first, so createScreen runs before the null check below and
        // receives the code even when it is null.
        super(((ReferralLayout) App.getUiConfig().get("ui.screens.referral")).createScreen(referralCode));
        if (referralCode == null)
        {
            throw new NullPointerException("ReferralCode must not be null");
        }
        this.code = referralCode;
    }

    @Override
    @ScreenAnnotations.RequiredKeys(keys = "close")
    public void close()
    {
        super.close();
    }

    @ScreenAnnotations.RequiredKeys(keys = "share")
    private void onDone()
    {
        // Passes null as the first argument and the code's share field as the second.
        ViralShare.show(null, code.share);
    }

    @Override
    public void bindButtons()
    {
    }

    public static abstract class ReferralLayout
    {
        public Task.Consumer1<LayoutTable> content;
        public Color valueColor = SkinAssets.Colors.blueColor;
        public LabelStyle labelStyle = SkinAssets.LabelStyles.smallMediumGrayLabel;
        public Color titleColor = SkinAssets.Colors.blueColor;
        public Color keyColor = SkinAssets.Colors.gray149Color;
        public Color footerColor = SkinAssets.Colors.gray149Color;
        public Font titleFont = SkinAssets.Fonts.mediumBoldFont;
        public Font bodyFont = SkinAssets.Fonts.smallBoldFont;

        /**
         * buildRows - Helper method for building the table of body stat rows of the referral layout
         *
         * @param referralTable - The layout object to add our content to
         * @param b             - The battler whose name and stats are shown
         * @param rewards       - The rewards to show
         */
        public void buildRows(LayoutTable referralTable, BattlerDefinition b, final Reward rewards)
        {
            referralTable.add(new LayoutTable()
            {{
                    // Every cell added below defaults to centre and top alignment.
                    this.defaults().center().top();

                    // The styles are built from the fields when buildRows runs, so changing a
                    // field later does not restyle rows that were already added.
                    final LabelStyle titledLabelStyle = new LabelStyle(titleFont, titleColor);
                    final LabelStyle keyLabelStyle = new LabelStyle(bodyFont, keyColor);
                    final LabelStyle valueLabelStyle = new LabelStyle(bodyFont, valueColor);

                    // The title spans both key/value columns and has 10 units of padding below it.
                    this.add(new Label(Strings.x(1), titledLabelStyle)).colspan(2).padBottom(10f);
                    this.newRow();
                    // This is the only key label given FIT fitting; the others use the
                    // two-argument Label constructor.
                    this.add(new Label(Strings.ckl + ":", keyLabelStyle, NewFontRenderer.Fitting.FIT)).padRight(30f);
                    this.add(new Label(b.getName(), valueLabelStyle));
                    this.newRow();
                    this.add(new Label(Strings.WB + ":", keyLabelStyle)).padRight(30f);
                    // Concatenating with an empty string turns the reward field into its string
                    // form for the label.
                    this.add(new Label(rewards.attack + "", valueLabelStyle));
                    this.newRow();
                    this.add(new Label(Strings.cti + ":", keyLabelStyle)).padRight(30f);
                    this.add(new Label(rewards.health + "", valueLabelStyle));
                    this.newRow();
                    this.add(new Label(Strings.bWb + ":", keyLabelStyle)).padRight(30f);
                    this.add(new Label(rewards.recovery + "", valueLabelStyle));
                    this.newRow();
                    this.add(new Label(Strings.bVu + ":", keyLabelStyle)).padRight(30f);
                    // The stats description uses the footer colour rather than the value colour,
                    // and it is built from the font and colour directly rather than from a
                    // LabelStyle.
                    this.add(new Label(b.getStats().getDescription(), bodyFont, footerColor));
                }}).padTop(5).fill().expand().row().padRight(30);
        }

        /**
         * createScreen - Builds the layout for the given referral code
         *
         * @param code - ReferralCode object
         * @return - The layout showing the referral
         */
        public abstract ReferralPopupBase createScreen(ReferralManager.ReferralCode code);
    }
}
