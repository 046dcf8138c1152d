/*
 * Lays out the collapsed-state row of the news HUD. While doing so it creates the status bar and
 * the upvote and comments buttons and stores them in the NewsHud's fields. The back button expands
 * the story list through collapse. A posted comment re-applies the current page, which refreshes
 * the counts.
 */
package com.quaderio;

class NewsHudBottomPanel extends LayoutTable {
    final NewsHud newsHud;

    NewsHudBottomPanel(NewsHud newsHud) {
        this.newsHud = newsHud;
        row().fillY().fillX().right().padTop(21);
        add(new NewsBackButton(new Task() {
            @Override
            public void execute() {
                newsHud.collapse();
            }
        }));
        add(newsHud.statusBar = new MusicVideoBanner(newsHud.app));
        newsHud.statusBar.setVisible(false);
        add(new LayoutTable() {
            {
                add(newsHud.upvoteButton = new NewsUpvoteButton(newsHud.app));
                add(newsHud.commentsButton = new NewsCommentsButton(newsHud.app, () -> newsHud.setPage(newsHud.currentPage))).padBottom(40).padLeft(17);
            }
        });
    }
}
