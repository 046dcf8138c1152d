/*
 * Builds the detail view for one crew: a scrollable panel with the crew description, an action
 * bar, a raid log header with a loading spinner, and a separate top-right table holding the
 * members button. buildContent must run before onShow, because onShow rewrites the description,
 * raid log and button bar that buildContent creates. Inside buildContent, createButtons runs
 * before createDescriptionPanel, which places buttonBar into the panel. updateButtons picks which
 * buttons appear from the player's invitation and membership state. The presenter reads the
 * package-visible fields to wire clicks and events.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.Crew;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.ui.crews.TabbedCrewLayout;
import com.quaderio.ui.crews.members.SingleCrewMembersScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.CrewPositionWidgets;
import com.quaderio.util.Direction;

public class CrewDetailsLayout extends BaseLayout {
    //Exposed components
    TextButton accept;
    LayoutTable achievementsTable;
    private LayoutTable buttonBar;
    private Label crewDescription;
    private LayoutTable descriptionContainer;
    private Button members;
    private LayoutTable raidLogTable;

    TextButton reject;
    TextButton requestButton;
    LayoutTable topRightActor;
    Crew crew;
    private final App app;
    TabbedCrewLayout.TabConfig config;

    final CrewDetailsLayoutConfig layoutConfig;

    public CrewDetailsLayout(App app, Crew crew, TabbedCrewLayout.TabConfig config) {
        this.crew = crew;
        this.app = Preconditions.checkNotNull(app);
        this.config = config;
        // The config is a named entry, so its styles and factories can be swapped without touching
        // this class; the null check makes construction fail when the entry is absent.
        layoutConfig = Preconditions.checkNotNull(App.getNamedEntries().getByName("crew.other.layout.config"));
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        CrewPositionWidgets.loadAssets(bundle);
        // The config's settings button (createSettingsButton, the members button) draws these.
        bundle.add(Texture.class, "ui/crews/settingsUp.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/settingsDown.png", new TextureLoader());
    }

    @Override
    public void buildContent(LayoutTable exposed, LayoutTable layout) {
        // Must come first: createDescriptionPanel adds buttonBar to its panel, and buttonBar is
        // only created here.
        createButtons();

        layout.add(createDescriptionPanel()).expandX().fill();

        members = config.createSettingsButton();
        // topRightActor is created inline and handed to the decorator with the button and the
        // openMembers task; the presenter later returns this table as its footer actor.
        config.buttonDecorator.accept(topRightActor = new LayoutTable(), members, (Task) this::openMembers);
        // The bar is filled only after the panel exists, so the first build already shows the
        // right buttons.
        updateButtons();
    }

    @Override
    public void onShow() {
        // onShow rebuilds the description, raid log and buttons from the current crew, so a crew
        // swapped in by the presenter appears on the next show.
        updateDescription();
        raidLogTable.clear();
        populateRaidLog(raidLogTable);
        updateButtons();
    }

    private void createButtons() {
        buttonBar = new LayoutTable();
        buttonBar.pad(30);
        // Every cell in the bar defaults to 278 by 77 with 20 padding; the request button
        // overrides this with its own size in updateButtons.
        buttonBar.defaults().pad(20).center().expandX().fill().size(278, 77);
        requestButton = new TextButton(requestButtonText(), layoutConfig.buttonStyle);
        accept = new TextButton(Strings.accept, layoutConfig.buttonStyle);
        reject = new TextButton(Strings.reject, layoutConfig.rejectStyle);
    }

    private LayoutTable createHeader(String text) {
        return layoutConfig.createMessagePanel(text);
    }

    /**
     * note - this method also initializes the achievements table
     */
    private Actor createDescriptionPanel() {
        LayoutTable panel = new LayoutTable() {
            {
                add(descriptionContainer = new LayoutTable()).expandY().fill();
                final String text = crew.getDescription();
                crewDescription = new Label(text, layoutConfig.labelStyle);
                crewDescription.setWrap(true);
                crewDescription.setMarkupEnabled(false);
                // Only a non-blank description adds the label; the container still exists, so
                // updateDescription can add it later.
                if (text != null && text.trim().length() > 0) {
                    descriptionContainer.add(crewDescription).expandX().fill().pad(20, 20, 0, 20);
                }
                row();
                add(buttonBar);
                row();

                achievementsTable = new LayoutTable();
                add(createHeader(Strings.raidLog)).expandY().fill();
                row();
                add(raidLogTable = new LayoutTable() {
                    {
                        // The raid log gets its spinner while it is being constructed, so it is
                        // never empty on first display.
                        populateRaidLog(this);
                    }
                }).expandX().fill();
            }
        };

        ScrollContainer container = new ScrollContainer(panel);
        container.setShadow(SkinAssets.skin.getShadow("scrollShadow"));
        return container;
    }

    private void populateRaidLog(LayoutTable table) {
        // The table is cleared before the spinner is added, so repeated calls from onShow leave
        // one spinner rather than a growing list.
        table.clear();
        layoutConfig.addLoadingBar(table);
    }

    private void openMembers() {
        App.getStageManager().pushScreen(null, new SingleCrewMembersScreen(app, crew), new SlideInTransition(Direction.UP)).show();
    }

    private String requestButtonText() {
        // Open crews can be joined directly; closed crews need a join request.
        return crew.isOpen() ? Strings.joinCrew : Strings.requestToJoin;
    }

    private void updateButtons() {
        // Three outcomes: a pending invitation from this crew shows accept and reject; no crew
        // membership shows the request button with text matching the crew's open state; otherwise
        // the bar stays empty.
        buttonBar.clear();
        if (CrewUtils.hasInvitationFrom(crew.id)) {
            buttonBar.add(accept);
            buttonBar.add(reject);
        } else if (!CrewUtils.isInCrew()) {
            buttonBar.add(requestButton).size(262, 100);
            requestButton.setText(requestButtonText());
        }
    }

    private void updateDescription() {
        final String text = crew.getDescription();
        // Unlike the first build, this check does not trim, so whitespace-only text still adds the
        // label here.
        crewDescription.setText(text);
        descriptionContainer.clear();
        if (text != null && text.length() > 0) {
            descriptionContainer.add(crewDescription).expandX().fill().pad(20, 20, 0, 20);
        }
    }

    /**
     * Default styles and factories for the details view, resolved from the named entry at
     * construction.
     */
    public static class CrewDetailsLayoutConfig {
        public TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.orangeStyle) {
            {
                disabled = SkinAssets.skin.getDrawable("buttonDisabled");
                disabledFontColor = SkinAssets.skin.getColor("gray230");
            }
        };
        public LabelStyle labelStyle = SkinAssets.LabelStyles.mediumGrayLabel;

        public TextButton.TextButtonStyle rejectStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.mediumBoldGrayStyle) {
            {
                fontColor = SkinAssets.Colors.gray149Color;
            }
        };

        /**
         * Adds a spinner built from the loading bar atlas; this is what populateRaidLog shows in
         * the raid log.
         */
        public void addLoadingBar(LayoutTable table) {
            table.add(WidgetUtils.createLoadingSpinner("loadingbar.atlas"));
        }

        /**
         * Builds a header row: a tinted background with a bold gray label that fills the width and
         * is padded above and below.
         */
        public LayoutTable createMessagePanel(final String text) {
            return new LayoutTable() {
                {
                    setBackground(SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray230Color));
                    add(new Label(text, SkinAssets.LabelStyles.mediumBoldGrayLabel)).expandX().bottom().padTop(20).padBottom(30);
                }
            };
        }
    }
}
