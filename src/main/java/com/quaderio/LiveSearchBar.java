package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.widget.SearchBar;

/**
 * The search bar that floats over the main menu's zone list. Unlike SearchBar, it reports the
 * text on every change (and an empty text when cleared), not only on submit.
 */
public class LiveSearchBar extends SearchBar {
    private Task closeAction;
    private String lastText = "";

    public static void loadAssets(AssetBundle bundle) {
        SearchBar.preloadTextures(bundle);
    }

    public LiveSearchBar(App app, final Action.Consumer1<String> onChanged) {
        setListener(new SearchListener() {
            @Override
            public void onClear() {
                // Clearing a field that is already empty closes the search's owner instead.
                if (lastText.isEmpty()) {
                    Action.Functions.run(closeAction);
                    return;
                }
                lastText = "";
                onChanged.accept("");
            }

            @Override
            public void onSubmit(String filterText) {
                lastText = filterText;
                onChanged.accept(filterText);
            }
        });
        textField.a(new TextField.a() {
            @Override
            public boolean a(TextField field) {
                // The action key ends the editing; the text was already reported as it changed.
                field.Z();
                return true;
            }

            @Override
            public void b(TextField field) {
                lastText = field.getText();
                onChanged.accept(lastText);
            }
        });
    }

    /** Sets what the clear button does when the field is already empty. */
    public void setCloseAction(Task closeAction) {
        this.closeAction = closeAction;
    }

    /** Opens the search: the field takes the keyboard focus. */
    public void Y() {
        textField.ac();
    }

    /** Closes the search: the field gives up the keyboard focus. */
    public void aa() {
        textField.Z();
    }
}
