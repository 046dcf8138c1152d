/*
 * Shows one WorldEvent. handleEvent rebuilds the info table with an EventCountdownWidget in a
 * scroll pane and, stacked over it, the widget's createButton(null) preview, which carries the
 * trophies and rank. The widget's arrow and a tap on the preview both go through notifyToggle.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.app.ui.Style;
import com.quaderio.world.events.common.WorldEvent;

public class WorldEventPanel extends BaseLayout implements WorldEventListener {
	public WorldEventPanel(App app) {
		this.app = app;
	}

	@Override
	public void handleEvent(WorldEvent event) {
		this.showEvent(event);
	}

	@Override
	public void buildContent(LayoutTable header, LayoutTable body) {
		body.e(new LayoutTable() {{
			e(infoContainer = new LayoutTable() {
				{
					e(infoTable = new LayoutTable()).c().f();
				}
			}).c().f().v();
			ae().e(WorldContentController.getInsetHeight(app, null));
		}}).c().f();
	}

	// Container for the event info
	private LayoutTable infoContainer;
	private LayoutTable infoTable;
	private EventCountdownWidget widget;
	private LayoutTable previewTable;
	private ScrollContainer scrollPane;
	public Task toggleListener;
	private void notifyToggle() {
		Task.Functions.run(toggleListener);
	}

	private void showEvent(WorldEvent event) {
		// Every call replaces the shown event, including the widget and preview fields.
		this.infoTable.a();
		this.infoTable.e(new Stack() {{
			e(new LayoutTable() {{
				e(scrollPane = new ScrollContainer(new LayoutTable() {{
					e(widget = new EventCountdownWidget(app, event, WorldEventPanel.this::notifyToggle)).c().f();
				}})).e(App.getScaledHeight(0) - WorldContentController.getInsetHeight(app, null)).c().a().f();
			}});
			e(new LayoutTable() {{
				e(previewTable = widget.createButton(null)).e(70).c().a().f();
				previewTable.a(SkinAssets.tint(SkinAssets.white, Style.BLACK));
			}});
		}}).c().a().f();
		this.scrollPane.b(true, false);
		this.scrollPane.c(1, 1, 1, 0);
		// Taps on the scroll pane are disabled.
		this.scrollPane.a(Touchable.disabled);
		this.previewTable.a((Actor.a) this::notifyToggle);
	}
}
