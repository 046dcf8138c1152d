/*
 * A selectable reward card for one monster. Its child actors are a name label, a portrait or
 * mystery image, an optional rarity banner, a subtitle, a check button and a loading spinner. The
 * background, zodiac and event-tag textures are drawn directly instead. A CardConfig, normally
 * made by fromMonster, decides which parts exist. Textures come through an AssetBundleLoader that
 * uses this card as its host: getBundle lists the paths, draw calls refreshLoad each frame, and
 * onLoaded turns the loaded textures into drawables. Unless the card is readOnly, a click toggles
 * selection through setSelected. After dispose the loader is null and draw stops.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;

public class MonsterRewardCard extends Widget implements AssetBundleLoader.Host {
    private boolean selected;
    /**
     * When true, drawBackground never darkens the background, whatever the press or selection
     * state.
     */
    public boolean pressed;
    Actor portrait;
    private final float scale;
    public Button checkButton;
    private AssetBundleLoader effects;
    RarityBanner levelBar;
    Label nameLabel;
    Label subtitleLabel;
    private final Actor spinner;
    /**
     * This stays null for readOnly cards, which drawBackground treats as never pressed.
     */
    private ClickListener toggleListener;
    TextureRegionDrawable zodiacIcon;
    TextureRegionDrawable typeIcon;
    TextureRegionDrawable backgroundIcon;
    CardConfig config;
    private final Array<Actor> sizedActors = new Array<Actor>();
    /**
     * A single Color reused by drawBackground on every frame instead of allocating a new one.
     */
    private final Color tintColor = new Color();

    public static class CardConfig {
        public int size;
        public String monsterId;
        public boolean scaledPortrait;

        public TimeUtils.Timestamp timestamp;
        public boolean complete;
        public String title;
        public boolean hasSubtitle;
        public String subtitle;
        public PlayerMonster.EventType eventType;
        public boolean hasCheckButton;
        public boolean useImage;
        /**
         * The drawable key used for the portrait when useImage is set.
         */
        public String mysteryImage = "R.ui.rewards.monster_award_mystery";
        public boolean readOnly;
        public String name;
        public String zodiacId;
        public String soundPath;
        public MonsterImages monsterData;

        /**
         * This sets size 100 and uses the mystery image and the name "Mystery" for mystery
         * monsters. Because name feeds backgroundPath, a mystery monster loads
         * "backgroundMystery.png" through managementPath. Subtitle, check button, readOnly and
         * sound keep their defaults of false and null.
         */
        public static CardConfig fromMonster(PlayerMonster m) {
            CardConfig result = new CardConfig();
            result.size = 100;
            result.monsterId = m.getId();
            result.useImage = m.isMystery();
            result.eventType = m.getEventType();
            result.name = m.isMystery() ? "Mystery" : m.getElement().getShortName();
            result.title = MonsterViews.monsterTitle(m);
            result.zodiacId = m.getZodiac().getDisplayName();
            MonsterImages pdata = App.getManager(BattlerRegistry.class).getBattler(m.getId()).getStats();
            result.monsterData = pdata;
            return result;
        }

        /**
         * The constructor is private, so configs are made only through fromMonster.
         */
        private CardConfig() {
        }
    }

    public MonsterRewardCard(CardConfig config) {
        this.scale = 1f;
        this.pressed = false;

        this.config = config;
        // The card is both the host and the owner of its loader, so dispose must dispose it and
        // set it to null.
        effects = new AssetBundleLoader(this, this);

        // create contents
        nameLabel = new Label(config.title, SkinAssets.LabelStyles.smallBoldGrayLabel);
        nameLabel.setRawText(false);
        nameLabel.setAlign(TextAlign.CENTER);
        addActor(nameLabel);

        // The mystery image is shown with Scaling.none, while other monsters get a MonsterPortrait
        // of config.size in both dimensions.
        if (config.useImage) {
            portrait = new ImageWidget(SkinAssets.loadDrawable(config.mysteryImage), Scaling.none);
        } else {
            //Display full portait
            portrait = new MonsterPortrait(config.monsterId, config.size, config.size);
        }

        addActor(portrait);

        // Add level label for monster - no level bar for mystery monsters
        if (config.monsterData.hasRarity() && !config.useImage) {
            levelBar = new RarityBanner(config.monsterData, 24, 95f);
            addActor(levelBar);
        }

        if (config.scaledPortrait) {
            // A scaled portrait is dimmed to 20% alpha.
            portrait.getColor().a = 0.2f;
        }

        // The subtitle is chosen in this order: the explicit subtitle text, then a countdown to
        // the timestamp whose callback sets the default subtitle, then the default subtitle on its
        // own.
        if (config.hasSubtitle) {
            if (config.subtitle != null) {
                this.subtitleLabel = new Label(config.subtitle, SkinAssets.LabelStyles.mediumBoldGrayLabel);
            } else if (config.timestamp != null) {
                this.subtitleLabel = new CountdownLabel(config.timestamp, SkinAssets.LabelStyles.mediumBoldGrayLabel, TimeUtils.TimeStyle.FULL, (label, timestamp) -> {
                    label.setText(Strings.defaultSubtitle);
                }, null);
            } else {
                this.subtitleLabel = new Label(Strings.defaultSubtitle, SkinAssets.LabelStyles.mediumBoldGrayLabel);
            }
        }
        // Completion replaces any subtitle chosen above, even when hasSubtitle is false.
        if (config.complete) {
            subtitleLabel = new Label(Strings.completed, SkinAssets.LabelStyles.mediumBoldGrayLabel);
        }
        if (subtitleLabel != null) {
            subtitleLabel.setFitting(NewFontRenderer.Fitting.FIT);
            subtitleLabel.setAlign(TextAlign.CENTER);
            // The width comes from the preferred width, not the actual size: 150 - 20 gives 130,
            // and the text is fitted to that.
            subtitleLabel.setWidth(getPrefWidth() - 20);
            subtitleLabel.setRawText(false);
            addActor(subtitleLabel);
        }

        if (config.hasCheckButton) {
            checkButton = new Button(SkinAssets.loadDrawable("ui/management/editCheckCircle.png"), null, SkinAssets.loadDrawable("ui/management/editCheckMark.png"));
            // The check button ignores touches, so only the card's own listener changes its state,
            // through setSelected.
            checkButton.setTouchable(Touchable.disabled);
            addActor(checkButton);
        } else {
            checkButton = null;
        }

        spinner = Spinner.create(Spinner.SpinnerType.BAR);
        // The spinner starts visible, and setLoading(false) is what hides it.
        spinner.setVisible(true);
        spinner.R();
        addActor(spinner);

        if (!config.readOnly) {
            toggleListener = createToggleListener();
            addListener(toggleListener);
        }

        if (config.soundPath != null) {
        }

        // The card is sized config.size square, for example 100 by 100 from fromMonster, even
        // though its preferred size is 150 by 250.
        setSize(config.size, config.size);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Nulling the loader after disposing it is what makes draw return early from then on.
        effects.dispose();
        effects = null;
    }

    @Override
    public void onLoadRequested() {

    }

    @Override
    public void onUnloadRequested() {

    }

    @Override
    public void draw(Batch batch, float alphaParent) {
        // After dispose the loader is null and the card draws nothing, which avoids using a
        // disposed bundle.
        if (effects == null) {
            return;
        }

        // Each frame advances the loader, and onLoaded fills in the drawables once the bundle is
        // ready.
        effects.refreshLoad();

        // The batch color is saved first, because applyColor changes it and the parent expects it
        // restored at the end.
        Color orig = batch.getColor();

        //Apply own color mixed with parent alpha
        batch.applyColor(getColor(), alphaParent);

        // The background is drawn before the children so they cover it, with alpha equal to own
        // alpha times parent alpha.
        drawBackground(batch, getColor().a * alphaParent);
        super.a(batch, alphaParent);

        // The card color is applied again because drawing the children may leave a different batch
        // color, and the icons are drawn over the children.
        batch.applyColor(getColor(), alphaParent);
        drawIcons(batch, alphaParent);

        //Reset orig color
        batch.setColor(orig);
    }

    @Override
    public void layout() {
        layoutSizedActors();

        if (nameLabel != null) {
            // Positions are measured from the top. For a 250-high card, the name sits at y = 47.
            nameLabel.setPosition((getWidth() - nameLabel.getWidth()) / 2f, getHeight() - 203);
        }

        if (portrait != null) {
            portrait.setPosition(0, 50);
            // The portrait spans the full width and is 200 high, starting at y = 50.
            portrait.setSize(getWidth(), 200);
        }

        if (levelBar != null) {
            levelBar.setSize(95, 95);
            levelBar.setPosition(20, getHeight() - 122);
        }

        if (subtitleLabel != null) {
            // For a 130-wide subtitle, x = 36 + (150 - 130 - 20) / 2 = 36. The preferred width is
            // used rather than the actual width.
            subtitleLabel.setPosition(36 + (getPrefWidth() - subtitleLabel.getWidth() - 20) / 2f, getHeight() - 100);
        }

        if (checkButton != null) {
            // The check button is placed at the top right, 3 in from the right edge and 10 down
            // from the top.
            checkButton.setPosition(getWidth() - checkButton.getWidth() - 3, getHeight() - checkButton.getHeight() - 10);
        }
        if (spinner != null) {
            // x is centered, and y = (h + spinnerHeight) / 2 puts the spinner's bottom edge half a
            // spinner above the vertical center.
            spinner.setPosition((getWidth() - spinner.getWidth()) / 2f, (getHeight() + spinner.getHeight()) / 2f);
        }
    }

    @Override
    public AssetBundle getBundle() {
        // A fresh bundle is built on each call. The background and zodiac textures are always
        // included, event tag textures only for non-NONE events, and the sound only when a path is
        // set.
        AssetBundle result = new AssetBundle();
        result.add(Texture.class, backgroundPath(), new TextureLoader());
        result.add(Texture.class, zodiacPath(), new TextureLoader());
        if (config.eventType != PlayerMonster.EventType.NONE) {
            PlayerMonster.EventType.loadTagTextures(result);
        }
        if (config.soundPath != null) {
            result.add(Sound.class, config.soundPath, new SoundLoader.SoundParams());
        }
        return result;
    }

    @Override
    public void onLoaded() {
        // loadTexture returns null for a missing texture, and the draw methods then skip that
        // icon.
        loadBackground();
        loadZodiacIcon();
        loadTypeIcon();
    }

    public void setSelected(boolean sel) {
        if (checkButton != null) {
            // Since the check button mirrors selected, a card that has one is checked whenever it
            // is selected.
            checkButton.setChecked(sel);
        }
        // This keeps the selection flag in step with the check button; the click listener toggles
        // both through here.
        selected = sel;
    }

    public void setLoading(boolean waiting) {
        if (spinner != null) {
            spinner.setVisible(waiting);
        }
    }

    private String backgroundPath() {
        return AssetPaths.UiPaths.ManagementPaths.managementPath("background" + config.name + ".png");
    }

    private void drawBackground(Batch batch, float alphaParent) {
        if (backgroundIcon != null) {
            // This local shadows the pressed field and reflects the listener's live press state.
            boolean pressed = toggleListener != null && toggleListener.isPressed();
            boolean isChecked = checkButton != null && checkButton.isChecked();
            // Slightly darken while pressed or selected, unless checked
            if (!this.pressed && !isChecked && (pressed || selected)) {
                tintColor.set(0.95f, 0.95f, 0.95f, alphaParent);
            } else {
                tintColor.set(1, 1, 1, alphaParent);
            }
            backgroundIcon.tint(tintColor);
            // The background is inset 20 on each side and 145 high. Its bottom edge sits at height
            // - 172, so its top is 27 below the card's top.
            backgroundIcon.draw(batch, 20, getHeight() - 165 - 7, getWidth() - 40, 145);
        }
    }

    private void drawIcons(Batch batch, float alphaParent) {
        if (zodiacIcon != null) {
            // The zodiac icon is 65 by 65 near the top right. The type icon is 53 by 53 at the
            // left, and its y depends on the tag texture's min height.
            zodiacIcon.draw(batch, getWidth() - 85, getHeight() - 172, 65, 65);
        }
        if (typeIcon != null) {
            typeIcon.draw(batch, 20, getHeight() - typeIcon.getMinHeight() + 8, 53, 53);
        }
    }

    private ClickListener createToggleListener() {
        return new ClickListener() {
            @Override
            public void onClick() {
                setSelected(!selected);
            }
        };
    }

    private void loadBackground() {
        backgroundIcon = loadTexture(backgroundPath());
    }

    private TextureRegionDrawable loadTexture(String path) {
        // A null texture gives a null drawable rather than an exception.
        Texture tex = App.getAssetManager().get(Texture.class, path);
        if (tex != null) {
            return new TextureRegionDrawable(tex);
        }
        return null;
    }

    private void loadTypeIcon() {
        // Only event monsters get a type icon, and it is loaded from the event's tag location.
        if (config.eventType != PlayerMonster.EventType.NONE) {
            typeIcon = loadTexture(config.eventType.getTagLocation());
        }
    }

    private void loadZodiacIcon() {
        zodiacIcon = loadTexture(zodiacPath());
    }

    private void layoutSizedActors() {
        for (Actor a : sizedActors) {
            a.setSize(100, 100);
            a.setPosition((getWidth() - 100) / 2, getHeight() - 150);
        }
    }

    private String zodiacPath() {
        return AssetPaths.UiPaths.ManagementPaths.managementPath("zodiac" + config.zodiacId + ".png");
    }

    @Override
    public float getPrefHeight() {
        return 250;
    }

    @Override
    public float getPrefWidth() {
        return 150;
    }
}
