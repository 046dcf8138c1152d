/*
 * One arena stage: its fixed position in ArenaManager's list plus elo and image fields filled by
 * load, which runs at construction and again on each update.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

public class ArenaStage extends AnnotatedDataObject<Object> {
	@AnnotatedDataObject.SerializedField(name = "elo")
	private int elo;
	@AnnotatedDataObject.SerializedField(name = "image")
	private String image;
	private int index;

	public ArenaStage(int index, GdxMap<String, Object> data) {
		this.index = index;
		load(data);
	}

	public int getElo() {
		return elo;
	}

	public String getImage() {
		return image;
	}

	public int getIndex() {
		return index;
	}
}
