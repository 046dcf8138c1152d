/*
 * Builds a left-aligned, wrapping bold title label nested inside two tables. A null, empty or
 * whitespace-only title returns early and leaves the banner with no content.
 */
package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;

public class StoryTitleBanner extends Table {
	public  StoryTitleBanner(final String title) {
		boolean hasTitle = title != null && title.trim().length() != 0;
		if (!hasTitle) {
			return;
		}

		e(new Table() {
			{
				e(new Table() {
					{
						a(Fonts.withPadding(Fonts.white, 0, 0, 0, 0.7f));
						final Label label = new Label(title, Style.createBoldLabelStyle(45, Style.WHITE));
						label.setAlign(TextAlign.LEFT);
						label.setFitting(NewFontRenderer.Fitting.WRAP);
						e(label).d().f().a(15, 26, 15, 26);
					}
				}).c().a().g();
			}
		}).d().f().s(823);
		aG();
		ae().c().i(383);
	}
}
