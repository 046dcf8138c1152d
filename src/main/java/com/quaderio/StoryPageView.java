/*
 * The nested Layout builds the comments screen for a story page. buildContent must run first. It
 * creates the close button, a scroll body of profile, content, upvote and comment tables, and a
 * bottom bar with a text field, a comment button and two tables used on iOS. The show methods then
 * refill those tables. setCommentInput wires one submit routine to the comment button, to the text
 * field listener and, on iOS, to a ChatInputScreen pushed onto the app stages.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.keyboard.KeyboardView;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.chat.input.ChatInputScreen;
import com.quaderio.gen.Strings;
import com.quaderio.platform.OS;
import com.quaderio.story.Story;
import com.quaderio.ui.news.comments.MusicNewsComment;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

import java.util.Set;

/**
 * Marker type used as the view type for StoryPageController.Holder screens. Its Layout is the
 * story page layout that the comments screen shows.
 */
public interface StoryPageView extends ScreenModel.ScreenView {

    /**
     * Every widget is a field assigned in buildContent. Only commentCount, upvoteCount,
     * commentWidget and textField are null-checked before use, so the other methods need
     * buildContent to have run first.
     */
    class Layout extends BaseLayout implements StoryPageViewer {

        private Actor close;
        private LayoutTable bodyTable;
        private LayoutTable commentsTable;
        private UpvoteButton upvoteCount;
        private CommentCountWidget commentCount;
        private LayoutTable upvoteTable;
        private LayoutTable contentTable;
        private LayoutTable profileTable;
        private LayoutTable chatBottomTable;
        private LayoutTable chatOverlayTable;

        private TextField textField;
        private Button comment;
        private CommentThread commentWidget;

        public Layout(App app) {
            super(app);
        }

        @Override
        public void load(AssetBundle bundle) {
            UpvoteButton.loadAssets(bundle);
        }

        @Override
        public void refreshCounts() {
            // Both counts exist only after showUpvotes has run, so each is skipped until then.
            if (commentCount != null) {
                commentCount.aI();
            }
            if (upvoteCount != null) {
                upvoteCount.aI();
            }
        }

        @Override
        public void showComments(Array<MusicNewsComment> comments, Task.Consumer1<MusicNewsComment> onReply, Task.Consumer1<MusicNewsComment> onUpvote, Set<String> knownIds) {
            commentsTable.a();
            // commentWidget is kept so the submit routine in setCommentInput can add the user's
            // new comment to this thread.
            commentsTable.e(commentWidget = new CommentThread(comments, onReply, onUpvote, knownIds)).d().g().l(20).v();
            commentsTable.ae().f().c();
        }

        @Override
        public void showContent(Task onClick, String contentUrl, Story.StoryPage.StoryContentType type) {
            contentTable.a();
            contentTable.a(Drawables.tint(Drawables.white, Style.CHARCOAL));
            Actor image = WidgetUtils.createImage(contentUrl, Scaling.fillX);
            image.a((Actor.a) () -> {
                Task.Runner.run(onClick);
            });
            contentTable.e(image).f(350).d().g();
        }

        @Override
        public void setLoading(boolean isLoading) {
            if (isLoading) {
                // Spinner.dismiss takes no target, so hiding does not refer to commentsTable at
                // all.
                Spinner.show(commentsTable, Spinner.SpinnerType.BF);
            } else {
                Spinner.dismiss();
            }
        }

        @Override
        public void setCommentInput(Task.Consumer1<String> onSubmit, Set<String> knownIds) {
            // A submission is ignored when the text is empty or only whitespace. Otherwise the
            // untrimmed text goes to onSubmit, and the comment button gets f(true). A
            // CommentThread holding just that comment, with no reply or upvote handlers, is then
            // added to the current thread.
            Actor.a submit = () -> {
                if (textField != null && textField.aq().trim().length() > 0) {
                    onSubmit.accept(textField.aq());
                    comment.f(true);
                    if (commentWidget != null) {
                        commentWidget.e(new CommentThread(new Array<>(new MusicNewsComment[] { MusicNewsComment.fromBody(textField.aq()) }), null, null, knownIds)).d().g().v();
                    }

                    // The field is emptied only after onSubmit and the local comment have both
                    // read textField.aq(). Emptying it first would post an empty comment.
                    textField.a("");
                    textField.b();
                    textField.a(KeyboardView.KeyboardAction.DONE);
                    comment.f(true);
                    Gdx.keyboard.close();
                }
            };

            // The button, the text field listener and the iOS chat screen all share this one
            // routine, so the three paths behave alike.
            comment.a(submit);

            textField.a(new TextField.a() {
                @Override
                public boolean a(TextField textField) {
                    submit.a();
                    return true;
                }

                @Override
                public void b(TextField textField) {
                    // The button gets f(true) whenever the trimmed text is empty. This matches the
                    // f(true) it was given in buildContent while the field starts empty.
                    comment.f(textField.aq().trim().length() == 0);
                }

            });

            // Only on iOS are the overlay and bottom tables refilled. The bottom spacer uses the
            // OS default vertical offset. The overlay becomes touchable and pushes a
            // ChatInputScreen with an upward slide; its text is put into textField and sent
            // through the same routine.
            if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                chatOverlayTable.a();
                chatOverlayTable.aG();

                chatBottomTable.a();
                chatBottomTable.ae().e(app.getOsInstance().getVerticalOffset(OS.VerticalOffsetType.DEFAULT)).b(Integer.valueOf(3));
                chatOverlayTable.a(Touchable.enabled);
                chatOverlayTable.a((Actor.a) () -> {
                    app.getStages().push(null, new ChatInputScreen(text -> {
                        textField.a(text);
                        submit.a();
                    }), new SlideInTransition(Direction.UP)).execute();
                });
            }
        }

        @Override
        public void showProfile(Story.StoryProfile profile) {
            profileTable.a();
            profileTable.a(Drawables.tint(Drawables.white, Style.CHARCOAL));
            profileTable.e(new StoryCaption(profile)).d().g().m(10);
            // Taps go to openInstagram, which holds back repeat taps.
            profileTable.a((Actor.a) () -> {
                openInstagram(profile);
            });
        }

        @Override
        public void showUpvotes(Story.StoryPage page, final MusicNewsComment comment, Set<String> knownIds, Task.Consumer1<MusicNewsComment> onUpvote, Task onCommentClick) {
            upvoteTable.a();
            upvoteTable.am().l(23).d().y();
            upvoteTable.a(Drawables.tint(Drawables.white, Style.CHARCOAL));
            // upvoteCount and commentCount are replaced on each call, and refreshCounts works on
            // the latest pair.
            upvoteTable.e(upvoteCount = new UpvoteButton(comment, knownIds, () -> {
                onUpvote.accept(comment);
            }));

            upvoteTable.e(commentCount = new CommentCountWidget(page, onCommentClick));
        }

        @Override
        public void buildContent(LayoutTable topTable, LayoutTable table) {
            table.e(new LayoutTable() {
                {
                    a(Drawables.tint(Drawables.white, Style.BLACK));
                    e(close = createDefaultCloseButton()).d().t().l(25);
                }
            }).g().v();
            // The body tables stack inside a scroll container in this order: profile, content,
            // upvotes, comments.
            ScrollContainer bodyContainer = new ScrollContainer(bodyTable = new LayoutTable());
            bodyTable.e(profileTable = new LayoutTable()).g().v();
            profileTable.a(Touchable.enabled);
            bodyTable.e(contentTable = new LayoutTable()).g().v();
            bodyTable.e(upvoteTable = new LayoutTable()).g().v();
            bodyTable.e(commentsTable = new LayoutTable()).c().f().v();
            table.a(Drawables.tint(Drawables.white, Color.a("222222")));
            table.e(bodyContainer).c().f().v();

            // table.a gets two actors: the input bar and chatOverlayTable, which setCommentInput
            // later fills on iOS.
            table.a(new Actor[] { new LayoutTable() {
                {
                    a(Drawables.tint(Drawables.white, Style.BLACK));
                    am().l(15);
                    e(textField = new TextField("", Style.TextFieldStyles.createTextFieldStyle())).d().g();
                    e(comment = new TextButton(Strings.commentButton, Style.Buttons.createBlackButton(false))).b(100, 50).m(0).v();
                    // The button starts with f(true) because the field starts empty. The text
                    // field listener and the submit routine change it later.
                    comment.f(true);
                    e(new ImageWidget(Drawables.tint(Drawables.white, Style.CHARCOAL))).d().g().e(2).b(Integer.valueOf(2)).r(0).o(0).v();
                    e(chatBottomTable = new LayoutTable()).b(Integer.valueOf(3)).l(0);
                }
            }, chatOverlayTable = new LayoutTable() }).d().g();
        }

        private void openInstagram(Story.StoryProfile profile) {
            // The URL opens only when profileTable.p() is empty and the profile has a handle. The
            // handle is stripped of whitespace and lowercased, so "My Band" becomes "myband".
            // Touch is disabled, the URL opened, and touch enabled again after Actions.delay(1),
            // so taps in between are ignored.
            if (profileTable.p().size == 0 && profile != null && profile.getHandle() != null) {
                profileTable.a(Touchable.disabled);
                profileTable.a(
                        Actions.sequence(Actions.run(() -> {
                            app.getOsInstance().openUrl(String.format("https://www.instagram.com/%s", profile.getHandle().replaceAll("\\s", "").toLowerCase()));
                        }), Actions.delay(1), Actions.run(() -> {
                            profileTable.a(Touchable.enabled);
                        })));
            }
        }

    }
}
