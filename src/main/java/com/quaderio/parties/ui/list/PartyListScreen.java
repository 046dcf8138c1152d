/*
 * A slide-up screen that lists parties. build stacks a title row with a close button, a row
 * holding a reserve button, and a PartyListView created from the session. The reserve button opens
 * ReservationScreen with an upward slide transition.
 */
package com.quaderio.parties.ui.list;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.AppContext;
import com.quaderio.Callback;
import com.quaderio.PartyList;
import com.quaderio.PartyListView;
import com.quaderio.SlideTransition;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.parties.ui.PartySlideupScreen;
import com.quaderio.parties.ui.reservation.ReservationScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

public class PartyListScreen extends PartySlideupScreen {
	/**
	 * A new view is created on each build call, and the field is null before build runs.
	 */
	PartyListView list;

	public PartyListScreen(AppContext context) {
		super(context);
	}

	@Override
	public void loadAssets(AssetBundle assets) {
		PartyListView.loadAssets(assets);
	}

	@Override
	public void build() {
		list = new PartyListView(session);

		root.e(new PartyList() {
			{
				e(new Label(Strings.PARTIES_TITLE, Style.TITLE)).c().t().l(32);
				e(WidgetUtils.closeButton((Callback) PartyListScreen.this::close));
			}
		}).d().f().e(96);

		root.aG();
		root.e(new PartyList() {
			{
				am().g();
				e(new TextButton(Strings.RESERVE, Style.Buttons.VariantButtons.createVariant(Style.Buttons.Variant.PRIMARY), PartyListScreen.this::openReservation));
			}
		}).d().f().a(0, 16, 16, 16);

		root.aG();

		root.e(list).c().w().f();
	}

	final void openReservation() {
		// Builds a show request with a new ReservationScreen and an upward SlideTransition on the
		// session's screens, then commits it.
		session.screens().show(null, new ReservationScreen(session), new SlideTransition(Direction.UP)).commit();
	}
}
