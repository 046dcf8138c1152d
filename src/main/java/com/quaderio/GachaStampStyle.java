/*
 * Stamp config whose layout callback gets both the target and the stamp.
 */
package com.quaderio;

import com.quaderio.gacha.ui.GachaStamp;

public class GachaStampStyle extends GachaStamp.StampConfig {
	public GachaStampStyle() {
		layout = (target, stamp) -> {
			stamp.k(16);
			target.e(stamp).b(189, 109).r(60);
		};
	}
}
