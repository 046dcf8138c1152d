/*
 * Shows one home page's preview inside a Table that is created on first use, and reports taps on
 * the shown content to a page-selected callback. The constructor pairs a new PageModel with an
 * anonymous PageHolder whose lifecycle hooks do nothing. getContent and setContent share the one
 * table field.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.quaderio.home.PlayHomePage;

public class PageView extends ScreenModelPresenter<PageModel, PageHolder> {
    public PageView(PlayHomePage page, Actor preview, Task.FailureCallback<PlayHomePage> pageSelectedCallback) {
        super(new PageModel(), new PageHolder() {
            // Null until getContent or setContent first runs; both methods then reuse the same
            // instance.
            private Table clearContent;

            @Override
            public Actor getContent() {
                // The preview is attached only on this first call; later calls return the same
                // table unchanged.
                if (clearContent == null) {
                    clearContent = new Table();
                    attachContent(preview);
                }
                return clearContent;
            }

            @Override
            public void setContent(Actor content) {
                // If setContent runs before getContent, the table is created here and the
                // constructor's preview is never attached.
                if (clearContent == null) {
                    clearContent = new Table();
                } else {
                    clearContent.a();
                }
                attachContent(content);
            }

            private void attachContent(Actor content) {
                clearContent.e(content).c().f(331).b();
                // Every attach adds its own handler, and each one dispatches the same page no
                // matter which content was tapped.
                content.b(new ClickHandler() {
                    @Override
                    public void tap(InputEvent e, float x, float y, int pointer, int button) {
                        Action.Dispatcher.accept(pageSelectedCallback, page);
                    }
                });
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onDispose() {

            }
        });
    }
}
