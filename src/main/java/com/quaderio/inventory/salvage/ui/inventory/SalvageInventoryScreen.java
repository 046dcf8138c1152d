/*
 * Builds a two-tab screen on an InboxTabScreen layout: a salvage tab and a craft tab. Each tab is
 * an InboxEntry whose screen is built from this screen and the same SalvageContext, so both tabs
 * share that context.
 */
package com.quaderio.inventory.salvage.ui.inventory;

import com.quaderio.CraftScreen;
import com.quaderio.InboxEntry;
import com.quaderio.InboxTabScreen;
import com.quaderio.SalvageCollectionScreen;
import com.quaderio.SalvageContext;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

public class SalvageInventoryScreen extends LayoutScreen<InboxTabScreen> {
	public SalvageInventoryScreen (SalvageContext context) {
		super(new InboxTabScreen());
		layout.entries.a(new InboxEntry(Strings.SALVAGE, Strings.SALVAGE, new SalvageCollectionScreen(this, context)));
		layout.entries.a(new InboxEntry(Strings.CRAFT, Strings.CRAFT, new CraftScreen(this, context)));
	}

	/**
	 * Runs for the layout's closeButton key and closes the whole tabbed screen.
	 */
	@ScreenAnnotations.RequiredKeys(keys = "closeButton")
	private void onDone() {
		close();
	}

	/**
	 * Left empty, so resuming triggers no refresh.
	 */
	public void onResume() {
	}
}
