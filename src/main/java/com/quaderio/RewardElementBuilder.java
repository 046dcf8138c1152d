/*
 * Builds a reward display from a Reward read from the map, inside a LayoutTable whose cell is size
 * by size. The height reported is size plus 12, so the default 48 gives 60; the width keeps the
 * base 32.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.vw.api.Reward;

public class RewardElementBuilder extends ElementBuilder {
	private int size = 48;
	private final Reward reward;

	public static RewardElementBuilder fromMap(GdxMap<String, Object> map) {
		RewardElementBuilder builder = new RewardElementBuilder(null, Reward.fromMap(map.g("reward")));
		if (map.a("size"))
			builder.setSize(map.e("size"));
		return builder;
	}

	RewardElementBuilder(IndicatorBuilder owner, Reward reward) {
		super(owner);
		this.reward = Preconditions.checkNotNull(reward);
	}

	@Override
	public Actor createActor() {
		LayoutTable t = new LayoutTable();
		// The same size value is used for the RewardBuilder padding and for the cell dimensions.
		t.add(new RewardBuilder(reward).setPadding(size).build()).pad(0, 2, 0, 0).size(size);
		return t;
	}

	@Override
	public int getHeight() {
		return size + 12;
	}

	public RewardElementBuilder setSize(int size) {
		this.size = size;
		return this;
	}

}
