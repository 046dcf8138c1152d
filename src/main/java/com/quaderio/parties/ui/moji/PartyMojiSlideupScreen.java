/*
 * A slide-up screen with a title and description header, a close button and a MojiPicker. Picking
 * an entry only closes the screen, because the selection callback does not use the entry.
 */
package com.quaderio.parties.ui.moji;

import com.quaderio.AppContext;
import com.quaderio.Callback;
import com.quaderio.MojiPicker;
import com.quaderio.PartyList;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.parties.ui.PartySlideupScreen;
import com.quaderio.ui.util.WidgetUtils;

public class PartyMojiSlideupScreen extends PartySlideupScreen {
	public PartyMojiSlideupScreen(AppContext context) {
		super(context);
	}

	@Override
	public void loadAssets(AssetBundle assets) {
		MojiPicker.loadAssets(assets);
	}

	@Override
	public void build() {
		root.e(new PartyList() {
			{
				e(new PartyList() {
					{
						p(32);
						am().d().t();
						// The title uses a size-62 label in the title color, while the description
						// below uses the shared SUBTITLE style.
						e(new Label(Strings.MOJI_TITLE, Style.label(62, Style.TITLE_COLOR)));
						aG();
						e(new Label(Strings.MOJI_DESCRIPTION, Style.SUBTITLE));
					}
				}).d().t();
				e(WidgetUtils.closeButton((Callback) PartyMojiSlideupScreen.this::close)).e().w().u();
			}
		}).d().f();
		root.aG();
		// The picker gets the session, and its callback ignores which entry was picked.
		root.e(new MojiPicker(session, entry -> {
			close();
		})).c().f();
	}
}
