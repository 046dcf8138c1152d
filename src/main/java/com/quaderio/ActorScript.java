/*
 * Sprite script type that ActorScriptRenderer handles by drawing the ActorComponent whose name
 * matches the script's name.
 */
package com.quaderio;

public class ActorScript extends SpriteScript<ActorScript> {
	public ActorScript(String name) {
		super(ActorScript.class, name);
	}
}
