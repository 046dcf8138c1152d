/*
 * Builds, on first request, the text rows for a quest map node, with a layout chosen by the
 * appearance. Shuffle nodes get a single title row. Album and battle nodes get name and artist
 * rows, an award widget and an optional library reward row. Zone-complete nodes that carry a
 * reward get three reward rows, and every other case gets an empty table. refreshText writes the
 * texts after building and again when setAppearance swaps the appearance. Show and hide either set
 * the row alpha at once or run staggered slide-and-fade actions from the root.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.dance.app.config.Song;
import com.quaderio.font.Label;
import com.quaderio.gen.ArtAssets;
import com.quaderio.gen.Strings;
import com.quaderio.leagues.ui.widgets.AwardWidget;
import com.quaderio.world.questmap.node.QuestMapNodeAppearance;

/** Label actors for a quest map node: the node's text rows and an optional award widget. */
public class QuestMapNodeLabels {
    /** Text color. */
    private final Color textColor;

    /** Background tint of the label rows, may be null. */
    private final Color glowColor;

    /** UI scale. */
    private final float scale;

    /** Root table container actor. */
    private Actor rootActor;

    /** Row actors wrapping the labels. */
    private Array<Actor> iconActors;

    /** Text labels. */
    private Array<Label> labels;

    /** Optional award actor. */
    private Actor awardWidget;

    /**
     * Used only to create the award widget.
     */
    private final App context;

    /**
     * Replaced by setAppearance. Both the layout choice in buildActors and the texts in
     * refreshText read it.
     */
    private QuestMapNodeAppearance appearance;

    public QuestMapNodeLabels(App context, QuestMapNodeAppearance appearance, Color textColor, Color glowColor) {
        this.context = Preconditions.checkNotNull(context);
        this.appearance = Preconditions.checkNotNull(appearance);
        this.textColor = Preconditions.checkNotNull(textColor);
        this.glowColor = glowColor;
        this.scale = QuestMapNodeWidget.computeScale();
    }

    /** Returns the top-level Actor of labels prepared to be added to containing actor. */
    public Actor getActor() {
        // A null root means nothing is built yet; labels and iconActors are also null until then.
        if (rootActor == null) {
            buildActors();
        }
        return rootActor;
    }

    /** Returns the vertical offset of the labels for the current appearance. */
    public float getSlideOffset() {
        // Checks run in order: shuffle first, then any reward whatever the type, then album or
        // battle. With scale 0.5, a non-compact reward gives -63.5 and an album gives -35.5.
        if (appearance.isShuffle()) {
            return -44 * scale;
        }
        NodeContent reward = appearance.getReward();
        if (reward != null) {
            return reward.getStyle().isCompact() ? -34 * scale : -127 * scale;
        }
        switch (appearance.getType()) {
            case ALBUM:
            case BATTLE:
                return -71 * scale;
        }
        return 0;
    }

    /** Hides the label actors with an animation after an optional delay. */
    public void hideAnimated(float time, float delay) {
        setVisibleAnimated(false, time, delay);
    }

    /** Hides the label actors immediately. */
    public void hide() {
        hideAnimated(0, 0);
    }

    /** Update the container with a new appearance. */
    public void setAppearance(QuestMapNodeAppearance appearance) {
        // Only the texts are refreshed, and the rows built for the earlier appearance are kept.
        // Before the first getActor call only the field changes, so the later build uses the new
        // appearance.
        this.appearance = appearance;
        if (rootActor != null) {
            refreshText();
        }
    }

    /** Animated show. */
    public void showAnimated(float time, float delay) {
        setVisibleAnimated(true, time, delay);
    }

    /** Scales the given size value. */
    private int toScaledPixels(float size) {
        // Example: with scale 0.75, a size of 28 gives 21.
        return Math.round(size * scale);
    }

    /** Internal visible helper with optional animation with staggered row reveals. */
    private void setVisibleAnimated(boolean visible, float time, float delay) {
        // Labels that are not built yet, and layouts with no labels such as the empty table, are
        // left alone.
        if (rootActor == null || labels.size == 0) {
            return;
        }
        float alpha = visible ? 1 : 0;
        if (time <= 0) {
            // Set alpha directly if not animated
            for (Actor actor : iconActors) {
                actor.getColor().a = alpha;
            }
            if (awardWidget != null) {
                awardWidget.getColor().a = alpha;
            }
            return;
        }
        final float[] delays = new float[iconActors.size];
        final float[] offsets = new float[iconActors.size];
        // Sequentially staggered row animation
        final float staggerPercent = 11f / 30f;
        // Each row starts 11/30 of the duration after its neighbour. With time 0.3 and three rows,
        // showing delays the rows by 0, 0.11 and 0.22 plus delay, top row first. Hiding reverses
        // this, so the last row leaves first.
        final float staggerTime = staggerPercent * time;
        for (int i = 0; i < iconActors.size; i++) {
            float staggerDelay = (visible ? i : iconActors.size - 1 - i) * staggerTime;
            delays[i] = staggerDelay + delay;
            // When showing, each row first jumps 30 units down and then slides back, ending where
            // it was. When hiding, each row starts in place and ends 30 units lower.
            offsets[i] = visible ? -30 : 0;
        }
        Actions.Parallel fadeGroup = Actions.parallel();
        for (int i = 0; i < iconActors.size; i++) {
            final Actor actor = iconActors.b(i);
            final Action fadeAction = buildRevealAction(visible, time, delays[i], offsets[i]);
            // Each row's action is passed to that row through a(...) from a run action inside one
            // parallel group on the root. The rows therefore receive their actions only when the
            // root runs the group.
            fadeGroup.addAction(Actions.run(() -> actor.a(fadeAction)));
        }
        if (awardWidget != null) {
            // The award widget reuses the first row's delay and offset, so it moves with the first
            // row.
            Action fadeAction = buildRevealAction(visible, time, delays[0], offsets[0]);
            fadeGroup.addAction(Actions.run(() -> awardWidget.a(fadeAction)));
        }
        rootActor.a(fadeGroup);
    }

    /** Build core Actors. */
    private void buildActors() {
        // Every branch keeps labels and iconActors index-aligned: the row at index i wraps label
        // i. refreshText and the visibility code rely on this.
        iconActors = new Array<>();
        labels = new Array<>();
        if (appearance.isShuffle()) {
            // Shuffle: Name
            labels.a(new Label("", Style.createCapsLabelStyle(toScaledPixels(28), textColor, true)));
            // The shuffle row gets no bottom padding, and its text is set by the refreshText call
            // at the end.
            final LayoutTable nameTable = createLabelRow(labels.b(0), null, true, 0, 0);
            iconActors.a(nameTable);
            rootActor = new LayoutTable() {
                {
                    defaults().center().top();
                    add(iconActors.b(0)).expand();
                }
            };
        } else {
            switch (appearance.getType()) {
            case ALBUM:
            case BATTLE:
                // Lead: Name + Artist
                labels.a(new Label("", Style.createCapsLabelStyle(toScaledPixels(28), textColor, true)));
                labels.a(new Label("", Style.createBoldLabelStyle(toScaledPixels(25), textColor)));
                final LayoutTable nameTable = createLabelRow(labels.b(0), null, true, -2, 0);
                iconActors.a(nameTable);
                final LayoutTable artistTable = createLabelRow(labels.b(1), null, true, 1, 0);
                iconActors.a(artistTable);
                // The library row has fixed text, a music note icon and no background, so
                // refreshText never touches it.
                if (appearance.isLibraryReward()) {
                    // Library reward row
                    labels.a(new Label(Strings.LIBRARY_REWARD_LABEL, Style.createBoldLabelStyle(toScaledPixels(28), textColor)));
                    iconActors.a(createLabelRow(labels.b(2), ArtAssets.ui.MUSIC_NOTE.create(textColor), false, 1, 5));
                }
                // Award widget
                rootActor = new LayoutTable() {
                    {
                        // The widget is assigned to the outer field from inside the anonymous
                        // table so that show and hide can animate it together with the rows.
                        final AwardWidget awardWidget = new AwardWidget(context, appearance.onDone().getTrackId(), AwardWidget.AwardStyle.TAG_SCORE);
                        QuestMapNodeLabels.this.awardWidget = awardWidget;
                        add(awardWidget).expandX().fill().padTop(-4);

                        add(new LayoutTable() {
                            {
                                defaults().center().top();
                                add(iconActors.b(0)).expand();
                                add(iconActors.b(1)).padTop(2).padBottom(-2).expand();
                                // Checked again here because the third row exists only for library
                                // rewards.
                                if (appearance.isLibraryReward()) {
                                    add(iconActors.b(2)).pad(10, 15, -38, 0);
                                }
                            }
                        }).fillX().fillY();
                    }
                };
                refreshText();
                return;
            case ZONE_COMPLETE:
                final NodeContent reward = appearance.getReward();
                // Without a reward this falls through to the empty table, leaving labels empty so
                // that show and hide do nothing.
                if (reward != null) {
                    rootActor = new LayoutTable() {
                        {
                            // Title and subtitle share the 39 size, while the description uses a
                            // smaller bold style at 28. The rows below the first are padded 5 and
                            // 8 from the row above.
                            labels.a(new Label("", Style.createCapsLabelStyle(toScaledPixels(39), textColor, true)));
                            iconActors.a(createLabelRow(labels.b(0), null, true, 0, 0));
                            add(iconActors.b(0)).expand();
                            labels.a(new Label("", Style.createCapsLabelStyle(toScaledPixels(39), textColor, true)));
                            iconActors.a(createLabelRow(labels.b(1), null, true, 0, 0));
                            add(iconActors.b(1)).padTop(5).expand();
                            labels.a(new Label("", Style.createBoldLabelStyle(toScaledPixels(28), textColor)));
                            iconActors.a(createLabelRow(labels.b(2), null, true, 0, 0));
                            add(iconActors.b(2)).padTop(8).expand();
                        }
                    };
                    refreshText();
                    return;
                }
                break;
            default:
                break;
            }
            // Reached by other types and by zone-complete nodes without a reward. refreshText then
            // finds nothing to write.
            rootActor = new LayoutTable();
        }
        refreshText();
    }

    /**
     * Builds the action of one row: after the delay it slides by 30 units over the duration and fades in (show) or
     * out (hide) over two thirds of the duration.
     */
    private Action buildRevealAction(boolean visible, float duration, float delay, float dirHint) {
        // Once the delay ends, rows are set fully transparent for show and fully opaque for hide,
        // whatever alpha they had before.
        final float a0 = visible ? 0 : 1;
        // The fade takes two thirds of the slide time: with a duration of 0.3, the fade ends at
        // 0.2 while the slide runs to 0.3.
        final float fadeTime = 2 / 3f * duration;
        final Actions.Sequence actions = Actions.sequence();
        actions.addAction(Actions.delay(delay));
        actions.addAction(Actions.alpha(a0));
        // The instant offset comes before the slide, so a -30 hint and a +30 slide add up to no
        // movement.
        actions.addAction(Actions.moveBy(0, dirHint));
        final Actions.Parallel group = Actions.parallel();
        group.addAction(Actions.moveBy(0, visible ? 30 : -30, duration, visible ? Interpolation.easeOut : Interpolation.easeIn));
        group.addAction(visible ? Actions.fadeIn(fadeTime) : Actions.fadeOut(fadeTime));
        actions.addAction(group);
        return actions;
    }

    /** Returns a wrapped label widget using the given options. */
    private LayoutTable createLabelRow(Label label, Actor icon, boolean withBackground, float bottomPad, float rowPad) {
        return new LayoutTable() {
            {
                // Without a glow color no background and no padding are applied, so bottomPad only
                // has an effect on rows with a background.
                if (withBackground && glowColor != null) {
                    setBackground(SkinAssets.tint(SkinAssets.white, glowColor));
                    pad(0, 15, bottomPad, 15);
                }
                add(label);
                if (icon != null) {
                    add(icon).padLeft(rowPad);
                }
            }
        };
    }

    /** Update the text labels. */
    private void refreshText() {
        if (appearance.isShuffle()) {
            labels.b(0).setText(Strings.SHUFFLE_TITLE);
        } else {
            switch (appearance.getType()) {
            case ALBUM:
            case BATTLE:
                // The name and artist come from the Song returned by appearance.onDone().
                final Song song = appearance.onDone();
                labels.b(0).setText(song.getName());
                labels.b(1).setText(song.getArtist());
                break;
            case ZONE_COMPLETE:
                final NodeContent reward = appearance.getReward();
                if (reward != null) {
                    // Null texts become empty strings, and each row's a(...) call is given whether
                    // its text is non-empty.
                    String title = reward.getTitle() != null ? reward.getTitle() : "";
                    labels.b(0).setText(title);
                    iconActors.b(0).a(title.length() > 0);

                    String subTitle = reward.getSubtitle() != null ? reward.getSubtitle() : "";
                    labels.b(1).setText(subTitle);
                    iconActors.b(1).a(subTitle.length() > 0);

                    String desc = reward.getDescription() != null ? reward.getDescription() : "";
                    labels.b(2).setText(desc);
                    iconActors.b(2).a(desc.length() > 0);
                }
                break;
            }
        }
    }
}
