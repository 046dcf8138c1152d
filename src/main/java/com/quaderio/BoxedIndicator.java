/*
 * Builds the scene2d actor tree for a boxed indicator from its builder's configuration.
 * createActor loads the virtualworld atlas and looks up a decoration image. When rows exist, it
 * stacks one cell table per row, with separators between them, inside a nine-patch box, then puts
 * the decoration on the left and an arrow on the right. With no rows it returns only the
 * decoration, or an empty table if no decoration region was found. getOffset gives callers the
 * configured anchor offset.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.debug.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class BoxedIndicator {
    private final BoxedIndicatorBuilder config;

    public static BoxedIndicatorBuilder newBuilder() {
        return new BoxedIndicatorBuilder();
    }

    /**
     * Package-private; BoxedIndicatorBuilder.build is the route that calls it.
     */
    BoxedIndicator(final BoxedIndicatorBuilder builder) {
        this.config = Preconditions.copy(builder);
    }

    public Actor createActor() {
        final Table result = new Table();
        final TextureAtlasAsset atlas = (TextureAtlasAsset) App.getAssetManager().get("virtualworld.atlas");
        Image decorationImage = null;
        // The region name is decoration_ plus the configured type. A missing region leaves
        // decorationImage null, which is logged here and then skipped by both layout branches.
        final TextureRegion r = atlas.findRegion("decoration_" + config.decoration);
        if (r != null) {
            decorationImage = new Image(new TextureRegionDrawable(r));
        }

        if (decorationImage != null) {
            decorationImage.setScaling(Scaling.fit);
        } else {
            Log.logErrorArgs("Decoration \"%s\" is not supported", config.decoration);
        }

        if (config.rows.size() > 0) {
            final NinePatchDrawable separatorDrawable = new NinePatchDrawable(atlas.getNinePatch("boxedIndicatorSeparator"));
            final TextureRegionDrawable arrow = new TextureRegionDrawable(atlas.getRegion("boxedIndicatorArrow"));

            result.setBackground(new NinePatchDrawable(atlas.getNinePatch("boxedIndicatorBack")), false);
            result.pad(0, 0, 19, 0);
            result.defaults().center().fill();

            // A minWidth of zero or less puts no minimum on the default cell width.
            if (config.minWidth > 0) {
                result.defaults().minWidth(config.minWidth);
            }

            for (int i = 0, len = config.rows.size(); i < len; i++) {
                final IndicatorBuilder row = config.rows.get(i);
                // Each row starts 42 high. The size values are AtomicIntegers because the
                // anonymous Table initializer below can only capture effectively final locals, yet
                // it must write the measured size back out.
                final AtomicInteger height = new AtomicInteger(42);
                final AtomicInteger width = new AtomicInteger(0);
                final int rowIndex = i;
                result.add(new Table() {
                    {
                        defaults().expand().fill();

                        if (row.color != null) {
                            // Only rows with a color get a background. cellStyleName picks the
                            // nine-patch so that a single row, the first row, the middle rows and
                            // the last row each get their own cell shape.
                            setBackground(SkinAssets.tint(new NinePatchDrawable(atlas.getNinePatch(cellStyleName(rowIndex, len))), row.color), false);
                        }

                        pad(0f, 8f, 0f, 8f);
                        for (int j = 0, last = row.elements.size(); j < last; j++) {
                            final ElementBuilder element = row.elements.get(j);
                            add(element.createActor()).expand().fillBoth().space(8f);
                            // Because the initializer runs before the size call is evaluated, the
                            // width read there is complete. For example, elements 40 and 60 wide
                            // give 0+40+8+60+8=116, then 140 after the initializer adds 24, and
                            // the size call adds 24 more for 164, unless minWidth is larger.
                            // Height becomes the largest element height, but never below 42.
                            width.set(width.get() + element.getWidth() + 8);
                            height.set(Math.max(height.get(), element.getHeight()));
                        }
                        width.set(width.get() + 24);
                    }
                }).size(Math.max(width.get() + 24, config.minWidth), height.get());

                result.row();
                // Separators go only between rows, so n rows get n-1 separators, each stretched
                // horizontally.
                if (i < len - 1) {
                    final Image separator = new Image(separatorDrawable);
                    separator.setScaling(Scaling.stretchX);
                    result.add(separator).height((Value) null);
                    result.row();
                }
            }

            final Table boxedIndicator = new Table();
            if (decorationImage != null) {
                // The decoration cell is config.size square (80 by default) and has a negative
                // left pad of config.offset (6 by default).
                boxedIndicator.add(decorationImage).size(config.size).padLeft(-config.offset).expandX();
            }

            boxedIndicator.add(result).center().fill().expandX();

            final Image arrowImage = new Image(arrow);
            arrowImage.setScaling(Scaling.none);

            boxedIndicator.add(arrowImage).padRight(-19f).padBottom(1);
            return boxedIndicator;
        } else {
            if (decorationImage != null) {
                result.add(decorationImage).size(config.size);
            }
            return result;
        }
    }

    public Vector3 getOffset() {
        // Returns a new Vector3 each call, so a caller that changes the result leaves anchorOffset
        // untouched.
        return new Vector3(config.anchorOffset);
    }

    /**
     * Maps a row to its nine-patch. A lone row uses the plain cell. With two rows the result is
     * Top then Bottom, and with three rows indices 0, 1 and 2 give Top, Center and Bottom.
     */
    private String cellStyleName(final int rowIndex, final int count) {
        if (count == 1) {
            return "boxedIndicatorCell";
        }
        if (rowIndex == 0) {
            return "boxedIndicatorCellTop";
        }
        if (rowIndex == count - 1) {
            return "boxedIndicatorCellBottom";
        }
        return "boxedIndicatorCellCenter";
    }
}
