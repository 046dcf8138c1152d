/*
 * A chat panel made of a full-area button that runs the hide listener, followed by a dark panel
 * holding an arrow tab and a ChatWidget for the channel. Tapping the arrow row calls
 * toggleExpanded, which switches the panel cell's value between 450 and chatTable.u() minus 136,
 * then updates the arrow and re-lays the table. load adds ChatWidget's assets through
 * ChatWidget.preload.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;

public class ExpandableChatPanel extends BaseLayout implements HideableChatView {
    private final App       app;
    private final ChatChannel   chat;
    private Actor arrow;
    private LayoutTable chatTable;
    private Cell        chatCell;
    /**
     * Starts false, matching the -1 passed to arrow.d and the 450 cell value set in buildContent.
     */
    private boolean     expanded;
    private Task hideListener;

    public ExpandableChatPanel(App app, ChatChannel chat) {
        this.app = Preconditions.c(app);
        this.chat = Preconditions.c(chat);
    }

    @Override
    public void load(final AssetBundle res) {
        super.load(res);
        ChatWidget.preload(res);
    }

    @Override
    public void setHideListener(Task x) {
        this.hideListener = x;
    }

    @Override
    public void buildContent(LayoutTable grid, final LayoutTable table) {
        table.e(chatTable = new LayoutTable() {{
            e(new Button() {{
                a((Actor.a) () -> {
                    Task.Functions.run(hideListener);
                });
            }}).c().f().v();
            // The cell is kept so toggleExpanded can change the 450 value first set by e(450f).
            chatCell = e(new LayoutTable() {{
                a(SkinAssets.tint(SkinAssets.white, Style.NEAR_BLACK));
                e(new LayoutTable() {{
                    ae().d().g();
                    e(new LayoutTable() {{
                        a(Touchable.enabled);
                        e(arrow = new ImageWidget(UiAssets.getUiRegion("downArrow"))).n(20f).o(20f);
                        a((Actor.a) () -> toggleExpanded());
                    }}).e(50f).r(5f).o(10f).v();
                    arrow.d(1, -1);
                }}).c().h().u().v();
                e(new ChatWidget(app, chat, true)).c().f().n(44f).m(70f);
            }}).d().g().e(450f);
        }}).c().f();
    }

    private void toggleExpanded() {
        expanded = !expanded;
        arrow.d(1, expanded ? 1 : -1);
        // Adds arrow.u() to arrow.J() when expanding and subtracts it when collapsing. For
        // example, J() of 100 and u() of 20 give 120 when expanding.
        arrow.j(arrow.J() + (arrow.u() * (!expanded ? -1 : 1)));
        // For example, a chatTable.u() of 1000 gives 864 when expanded; collapsing always returns
        // to 450.
        chatCell.e(expanded ? (chatTable.u() - 136f) : 450f);
        chatTable.h_();
    }
}
