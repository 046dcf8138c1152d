/*
 * Builds a header row with three filter buttons in one radio group, plus an upload button, and
 * reports filter choices through a callback. The constructor creates each filter button through
 * createFilterButton, which registers it in the radio group and in a map keyed by Filter. It then
 * updates the default filter's button and fires the listener once with that filter. Each later tap
 * reports the button's own Filter to the same listener.
 */
package com.quaderio.parties.ui.list;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.Callback;
import com.quaderio.PartyList;
import com.quaderio.RadioButtonGroup;
import com.quaderio.app.ui.Style;
import com.quaderio.gen.Strings;
import com.quaderio.parties.api.PartyAPI;

import java.util.HashMap;
import java.util.Map;

/** Header filter row containing included filter buttons for the party list view */
public class PartyListFilters extends PartyList {
	private static final Filter defaultFilter = Filter.POPULAR;

	/** Possible values for configuring the party list */
	public enum Filter {
		/**
		 * POPULAR and FOLLOWING share the VIEWS sort and differ only in the following flag. The
		 * label is read through a getter each time a button is created.
		 */
		NEW(PartyAPI.Sort.NEWEST, false, () -> Strings.FILTER_NEW),
		POPULAR(PartyAPI.Sort.VIEWS, false, () -> Strings.FILTER_POPULAR),
		FOLLOWING(PartyAPI.Sort.VIEWS, true, () -> Strings.FILTER_FOLLOWING);

		public final PartyAPI.Sort sort;
		public final boolean following;
		public final Callback.Getter<String> i18n;

		Filter(PartyAPI.Sort sort, boolean following, Callback.Getter<String> i18n) {
			this.sort = sort;
			this.following = following;
			this.i18n = i18n;
		}
	}

	private final RadioButtonGroup buttonGroup = new RadioButtonGroup();
	private final Map<Filter, Button> filterButtons = new HashMap<>();

	PartyListFilters(final Callback.ValueCallback<Filter> filterChangeListener, Callback upload) {
		am().d().g().w(16);
		e(createFilterButton(Filter.POPULAR, filterChangeListener));
		e(createFilterButton(Filter.NEW, filterChangeListener));
		e(createFilterButton(Filter.FOLLOWING, filterChangeListener));
		e(new TextButton(Strings.UPLOAD, Style.Buttons.VariantButtons.createVariant(Style.Buttons.Variant.PRIMARY), upload::invoke));
		// This must come after the three createFilterButton calls, because the map holds no button
		// for the default filter until they have run.
		filterButtons.get(defaultFilter).e(true);
		// Fires the listener with POPULAR during construction, so the owner gets a starting filter
		// before any tap.
		Callback.CallbackRunner.runWith(filterChangeListener, defaultFilter);
	}

	private Button createFilterButton(final Filter option, final Callback.ValueCallback<Filter> holder) {
		final Button b = new TextButton(option.i18n.get(), Style.Buttons.VariantButtons.createVariantStyle(Style.Buttons.Variant.OUTLINE, true));
		buttonGroup.add(b);
		filterButtons.put(option, b);
		// Each button captures its own Filter, so a tap reports that option to the shared
		// listener.
		b.a((Actor.a) () -> Callback.CallbackRunner.runWith(holder, option));
		return b;
	}

}
