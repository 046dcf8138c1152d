/*
 * Holds one generator parsed from a server map and implements Generator over those fields. fromMap
 * is the only builder; GeneratorManager calls it for activate and collect responses and for each
 * entry of a synced generators list. Readiness comes from readyTime: setReadyTime sets it on
 * activation, and isReady checks it through isExpired. Equality and hash code use only the id, so
 * a freshly parsed copy of a generator counts as the same element in a set.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.player.items.Price;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.util.concurrent.TimeUnit;

public class GeneratorData implements Generator {

    private String id;
    private String name;
    private String title;
    private String subtitle;
    private String description;
    private String type;
    private String imageUrl;
    private int level;
    private Price cost;
    private String lockedMessage;
    private TimeUtils.Timestamp readyTime;
    private Reward reward;
    private GeneratorOutput output, upgradedOutput;

    /**
     * Layout fields for the world view. position defaults to the zero vector, scale to 1, height
     * to 0 and indicatorWidth to 180, and fromMap overwrites each one only when its key is
     * present.
     */
    private final Vector3 position = new Vector3();
    private float scale = 1;
    private float height;
    private int indicatorWidth = 180;
    /**
     * Stays null unless the source map has indicator_offset.
     */
    private IndicatorOffsetComponent indicatorOffset;

    /**
     * Cost of hurrying the generator
     */
    private Price hurryCost;

    /**
     * Reads the required fields unconditionally and the optional layout fields only when their
     * keys exist. Cost and hurry cost come from the cost and hurry maps through Price.fromMap, and
     * readyTime comes from seconds_to_ready through TimeUtils.Countdown.fromMap.
     */
    public static GeneratorData fromMap(final GdxMap<String, Object> map) {
        final GeneratorData generator = new GeneratorData();
        generator.id = map.i("id");
        generator.name = map.i("name");
        generator.title = map.i("title");
        generator.subtitle = map.i("subtitle");
        generator.description = map.i("description");
        generator.type = map.i("type");
        generator.level = map.e("level");
        generator.description = map.i("description");

        generator.reward = Reward.fromMap(map.g("reward"));
        // setReadyTime and the activation presenter both read output's duration, so any generator
        // that is shown or activated needs an output map.
        generator.output = GeneratorOutputData.fromMap(map.g("output"));

        generator.cost = Price.fromMap(map.g("cost"));
        generator.lockedMessage = map.i("locked_message");
        generator.cost = Price.fromMap(map.g("cost"));
        generator.hurryCost = Price.fromMap(map.g("hurry"));
        generator.readyTime = TimeUtils.Countdown.fromMap(map, "seconds_to_ready");
        generator.upgradedOutput = GeneratorOutputData.fromMap(map.g("upgraded_output"));
        // When image_url is absent, a fixed default image address is used, so getImageUrl still
        // has a value for the dialog's CoverImage.
        generator.imageUrl = (map.a("image_url") ? map.i("image_url") : "https://www.placecage.com/320/320");
        if (map.a("position")) {
            final GdxMap<String, Object> position = map.g("position");
            generator.position.i(position.d("x"), position.d("y"), position.d("z"));
        }

        if (map.a("scale")) {
            generator.scale = map.d("scale");
        }

        if (map.a("height")) {
            generator.height = map.d("height");
        }

        if (map.a("indicator_width")) {
            generator.indicatorWidth = map.e("indicator_width");
        }

        if (map.a("indicator_offset")) {
            final GdxMap<String, Object> indicatorOffset = map.g("indicator_offset");
            generator.indicatorOffset = new IndicatorOffsetComponent();
            generator.indicatorOffset.setOffset(indicatorOffset.d("x"), indicatorOffset.d("y"), indicatorOffset.d("z"));
        }

        return generator;
    }

    public void setReadyTime(final TimeUtils.Timestamp now) {
        // The ready time is now plus the output duration in milliseconds: now at 1000 ms with a 60
        // s duration gives 61000 ms.
        readyTime = new TimeUtils.Timestamp(now.millis + output.getDuration().convertTo(TimeUnit.MILLISECONDS));
        // Activation raises a level below 1 to 1.
        level = Math.max(level, 1);
    }

    @Override
    public boolean equals(final Object o) {
        // Only another GeneratorData can be equal, and only the id is compared, which matches
        // hashCode.
        if (o == null || !(o instanceof GeneratorData)) {
            return false;
        }

        return getId().equals(((GeneratorData) o).getId());
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public Price getCost() {
        return cost;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getLockedMessage() {
        return lockedMessage;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public GeneratorOutput getOutput() {
        return output;
    }

    @Override
    public TimeUtils.Timestamp getReadyTime() {
        return readyTime;
    }

    @Override
    public Reward getReward() {
        return reward;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public boolean isReady() {
        // A null readyTime counts as not ready.
        return readyTime != null && readyTime.isExpired();
    }

    @Override
    public boolean isLocked() {
        // Lock state is derived, not stored: any non-null locked message means locked, and the
        // dialog then shows that message instead of the stats.
        return lockedMessage != null;
    }
}
