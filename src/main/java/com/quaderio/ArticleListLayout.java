/*
 * Shows a scrollable list of article cards, each with a remote image, a play button, a title and,
 * for large-image articles, a description. Rewarding articles whose expiration lies ahead also get
 * a strip with the reward and, until earned, a countdown. buildContent must run before
 * setArticles, since it creates the article table that setArticles fills. Clicking an article's
 * image or play button hands the article to the listener set through setListener. A countdown
 * reaching its callback rebuilds the whole list from the same array.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.articles.ArticleData;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CountdownLabel;

/**
 * The article list screen view implementation
 */
public class ArticleListLayout extends BaseDetailScreen implements ArticleListView {

    private Button close;
    /**
     * Created in buildContent inside the scroll container; setArticles fills it.
     */
    private LayoutTable articleTable;
    /**
     * Null until setListener is called; clicks are dropped while it is null.
     */
    private SingleValueCallback<ArticleData.Article> listener;

    /**
     * Queues the textures used by the rows, the countdown's clock icon among them.
     */
    @Override
    public void load(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/engage/specialBoss/clockIcon.png", new TextureLoader());
        bundle.add(Texture.class, "ui/articles/play.png", new TextureLoader());
        bundle.add(Texture.class, "ui/articles/playDown.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/shadowUp.png", new TextureLoader());
    }

    /**
     * Titles wrap instead of shrinking, so long titles take more lines.
     */
    private void addTitle(final String title, LayoutTable titleTable) {
        Label label = new Label(title, UiStyles.labelStyle(42, UiStyles.white));
        label.setFitting(NewFontRenderer.Fitting.WRAP);
        titleTable.e(label).d().f().a(18, 25, 25, 25);
    }

    @Override
    public void setArticles(final Array<ArticleData.Article> articles) {
        // Rebuilds every row from scratch, also when a countdown expires.
        articleTable.a();
        // Each article adds one card followed by a divider line.
        for (final ArticleData.Article article : articles) {

            articleTable.e(new LayoutTable() {{
                e(new LayoutTable() {{
                    final RemoteImage image;
                    LayoutTable playTable = new LayoutTable() {{
                        a(SkinAssets.black);
                        h(true);
                    }};

                    Button button = new Button(SkinAssets.loadDrawable("ui/articles/play.png"), SkinAssets.loadDrawable("ui/articles/playDown.png"));
                    button.a(article.video);

                    // Articles with a large image get a full-width layout with description;
                    // otherwise a small thumbnail beside the title.
                    if (article.imageLarge != null) {
                        image = new RemoteImage(article.imageLarge, false);

                        a(playTable, WidgetUtils.wrapWithSize(button, 67, 67)).g().v();

                        // In the large layout the title and the description come after the image
                        // block.
                        addTitle(article.title, this);
                        aG();
                        Label label = new Label(article.description, UiStyles.simpleLabelStyle(32, UiStyles.white));
                        label.setFitting(NewFontRenderer.Fitting.WRAP);
                        e(label).d().f().l(25).i(42);
                    } else {
                        image = new RemoteImage(article.imageSmall, false);
                        a(playTable, WidgetUtils.wrapWithSize(button, 67, 67)).b(270, 154).m(-3);
                        addTitle(article.title, this);
                    }
                    // Video images are dimmed to 40% alpha so the play button stands out.
                    image.s().a = article.video ? 0.4f : 1.0f;
                    // Scaling.fillX fills the width and keeps the image's aspect ratio.
                    image.a(Scaling.fillX);
                    playTable.e(image).e(336).t().d().g();

                    // Both the image and the play button open the same article.
                    addClickListener(image, article);
                    addClickListener(button, article);
                }

                    // Opening the article is forwarded to the listener, if one is set
                    private void addClickListener(Actor actor, final ArticleData.Article item) {
                        actor.a((Actor.a) () -> {
                            if (ArticleListLayout.this.listener != null) {
                                ArticleListLayout.this.listener.accept(item);
                            }
                        });
                    }
                }).d().g().v();

                // The reward strip is only shown for rewarding articles whose expiration is still
                // running.
                if (article.reward != null && article.expiration != null && article.expiration.isInFuture()) {
                    WidgetUtils.addDefaultDivider(this);
                    e(new LayoutTable() {{
                        addArticleDetails(this, article);
                        ae().d().f().k(30);
                        // The full list is passed so that the countdown can rebuild every row, not
                        // only this one.
                        addExpirationCountdown(this, article, articles);

                        a(SkinAssets.tint(SkinAssets.white, Color.a("3f3e50FF")));
                    }}).c().f().e(79);
                }
                // The card uses its own tint of white, distinct from the reward strip's.
                a(SkinAssets.tint(SkinAssets.white, Color.a("353447FF")));
                aG();
            }}).d().g().r(32).v();

            // The divider uses the shadow texture tinted black.
            articleTable.e(new Divider(2, SkinAssets.tint(SkinAssets.shadowUp, Color.BLACK))).d().f().v();
        }
        articleTable.ae().c().f().e(34);
        articleTable.r(20).s(20);
    }

    /**
     * Replaces any earlier listener; passing null turns click handling off.
     */
    public void setListener(final SingleValueCallback<ArticleData.Article> listener) {
        this.listener = listener;
    }

    @Override
    public void buildContent(LayoutTable headerTable, LayoutTable contentTable) {
        // The header holds the title string and a default close button.
        WidgetUtils.addTitleLabelHeight(headerTable, SkinAssets.skin, Strings.aaA, close = createDefaultCloseButton(), null, 79);

        WidgetUtils.addDefaultDivider(contentTable).v();

        //scroll container
        contentTable.e(new ScrollContainer(articleTable = new LayoutTable())).c().f();
    }

    /**
     * Expired or already earned articles show no countdown.
     */
    private void addExpirationCountdown(LayoutTable row, final ArticleData.Article article, final Array<ArticleData.Article> articles) {
        // This is the same future-expiration check as the strip in setArticles, plus not earned,
        // so earned rewards show the strip without a countdown.
        if (!article.earned && article.expiration != null && article.expiration.isInFuture()) {
            row.e(new Label(Strings.bFH, UiStyles.simpleLabelStyle(32, UiStyles.white), NewFontRenderer.Fitting.FIT)).g();
            ImageWidget icon = new ImageWidget(SkinAssets.loadDrawable("ui/engage/specialBoss/clockIcon.png"), Scaling.fit);
            icon.a(UiStyles.coral);
            row.e(icon).v(21).l(8);
            CountdownLabel countdown = new CountdownLabel(article.expiration, UiStyles.simpleLabelStyle(32, UiStyles.coral),
                    (label, time) -> setArticles(articles));
            countdown.setMarkupEnabled(true);
            row.e(countdown).o(25);
        }
    }

    private void addArticleDetails(LayoutTable row, ArticleData.Article article) {
        final int font;
        final Color color;
        // Earned articles use a slightly larger green font to mark completion.
        if (article.earned) {
            font = 33;
            color = UiStyles.green;
        } else {
            font = 32;
            color = UiStyles.white;
        }
        LabelStyle style = UiStyles.simpleLabelStyle(font, color);

        // Earned takes precedence over video: an earned video article shows the earned title.
        String title;
        if (article.earned) {
            title = Strings.avG;
        } else if (article.video) {
            title = Strings.asd;
        } else {
            title = Strings.bVM;
        }
        //add article title
        row.e(new Label(title, style, NewFontRenderer.Fitting.FIT)).n(25);

        //add reward
        if (article.reward != null) {
            // The reward uses the same style as the title, so earned rewards also appear green.
            row.e(new RewardBuilder(article.reward).setPadding(31).setLabelStyle(style).alignRight().build());
        }
    }
}
