/*
 * Maps reward type strings to builder objects that make icons, tooltips, texture requests, names
 * and descriptions for rewards. Each public method finds the builder whose getTypes list contains
 * the reward's type and forwards the call to it. Lookups scan builders in registration order and
 * return the first match, so when two builders list the same type, the earlier one wins. Each
 * builder's type list is fetched once and then cached.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.debug.Log;
import com.quaderio.ui.rewards.CurrencyRewardBuilderType;
import com.quaderio.vw.api.Reward;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardBuilderRegistry implements Disposable {
    /**
     * Contract each reward kind implements. getTypes names the reward type strings a builder
     * answers for, and the shown implementations return null from createOverlay and, in some
     * cases, from the other factory methods.
     */
    public interface RewardBuilderType {
        Actor createActor(int iconSize, Reward reward);

        PopupBase createTooltip(Reward reward);

        AssetRequest<?, ?> createAsset(Reward reward, int iconSize);

        String getTypeName(Reward reward);

        String getDescription(Reward reward);

        String[] getTypes();

        Actor createOverlay(Reward reward);
    }

    /**
     * Keyed by builder instance and filled lazily by getTypesFor, so a builder's type list is read
     * only at its first lookup. Focused builders passed to createActor are cached here too.
     */
    private final Map<RewardBuilderType, String[]> supportedTypesCache = new HashMap<>();
    protected final Array<RewardBuilderType> builders;

    public RewardBuilderRegistry() {
        builders = new Array<>();

        // Order matters, because findBuilder returns the first builder that lists a type.
        // FallbackRewardBuilderType is registered last, so any type it lists is reached only when
        // no earlier builder claims it.
        builders.add(new GachaPieceReward());
        builders.add(new CurrencyRewardBuilderType());
        builders.add(new EnergyRewardBuilderType());
        builders.add(new XpRewardBuilderType());
        builders.add(new UrlRewardBuilderType());
        builders.add(new EventTokenRewardBuilderType());
        builders.add(new UnlockRewardBuilderType());
        builders.add(new MiscRewardBuilderType());
        builders.add(new StorageRewardBuilderType());
        builders.add(new FallbackRewardBuilderType());
    }

    /**
     * Like getTypeName, getDescription and createOverlay, this returns null when no registered
     * builder lists the reward's type.
     */
    public PopupBase createTooltip(Reward reward) {
        RewardBuilderType rb = findBuilderByType(reward.type);
        if (rb != null) {
            return rb.createTooltip(reward);
        }
        return null;
    }

    public String getTypeName(Reward reward) {
        RewardBuilderType rb = findBuilderByType(reward.type);
        if (rb != null) {
            return rb.getTypeName(reward);
        }
        return null;
    }

    public String getDescription(Reward reward) {
        RewardBuilderType rb = findBuilderByType(reward.type);
        if (rb != null) {
            return rb.getDescription(reward);
        }
        return null;
    }

    public Actor createOverlay(Reward reward) {
        RewardBuilderType rb = findBuilderByType(reward.type);
        if (rb != null) {
            return rb.createOverlay(reward);
        }
        return null;
    }

    public AssetRequest<?, ?> createDefaultAsset(Reward reward) {
        // Uses a fixed icon size of 100.
        return createAsset(reward, 100);
    }

    public AssetRequest<?, ?> createAsset(Reward reward, int iconSize) {
        RewardBuilderType rb = findBuilderByType(reward.type);
        if (rb == null) {
            // Unlike the other lookups, an unknown type throws here instead of returning null.
            throw new IllegalArgumentException("Unknown reward type, reward=" + reward);
        }
        return rb.createAsset(reward, iconSize);
    }

    /**
     * Creates the actor for {@code reward} using its {@link RewardBuilderType}. The provided list, if present, is
     * searched before the default RewardBuilders.
     */
    public Actor createActor(int iconSize, Reward reward, List<RewardBuilderType> focusedRewardBuilders) {
        RewardBuilderType rb = findBuilder(reward.type, focusedRewardBuilders);
        if (rb != null) {
            return rb.createActor(iconSize, reward);
        }

        // Logs an error and returns null, so callers must handle a missing actor.
        Log.logErrorArgs("No RewardBuilderType found, reward=%s", reward);
        return null;
    }

    private String[] getTypesFor(RewardBuilderType rb) {
        String[] rbTypes = supportedTypesCache.get(rb);
        if (rbTypes == null) {
            // Assigns and caches in one step, so later lookups for this builder skip getTypes.
            supportedTypesCache.put(rb, rbTypes = rb.getTypes());
        }
        return rbTypes;
    }

    private RewardBuilderType findBuilder(String rewardType, List<RewardBuilderType> focusedRewardBuilders) {
        // first check focused rewardBuilders, no effect if param not provided
        if (focusedRewardBuilders != null) {
            for (RewardBuilderType rb : focusedRewardBuilders) {
                final String[] rbTypes = getTypesFor(rb);
                for (final String rbType : rbTypes) {
                    // The comparison calls equals on rewardType, so a null reward type throws a
                    // NullPointerException as soon as a builder is checked.
                    if (rewardType.equals(rbType)) {
                        return rb;
                    }
                }
            }
        }
        for (RewardBuilderType rb : builders) {
            final String[] rbTypes = getTypesFor(rb);
            for (final String rbType : rbTypes) {
                if (rewardType.equals(rbType)) {
                    return rb;
                }
            }
        }

        // Reached only when neither the focused list nor the registered builders list the type.
        Log.logTrace("No supertype found for reward type: " + rewardType);
        return null;
    }

    private RewardBuilderType findBuilderByType(String rewardType) {
        return findBuilder(rewardType, null);
    }

    @Override
    public void dispose() {
        // no-op
    }
}
