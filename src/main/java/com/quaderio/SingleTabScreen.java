/*
 * A detail screen for one InboxEntry: a title bar with the entry's title, a close button and a
 * top-right header actor from the entry's controller, followed by the entry's own content. The
 * entry's controller is loaded and disposed with the screen. The layout config is read during
 * buildContent, and createTitle depends on it, so entry must be set before load, dispose or
 * buildContent runs.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.ui.util.WidgetUtils;

public class SingleTabScreen extends BaseDetailScreen {
    public static class LayoutConfig {
        
        /**
         * Passed with the background table to Action.Dispatcher.accept during buildContent.
         */
        public Task.FailureCallback<LayoutTable> contentFactory = null;
        
        public LabelStyle titleStyle = new LabelStyle(Fonts.LabelStyles.largeBoldGrayLabel);

    }
    
    public InboxEntry entry;
    public Label titleLabel;
    public Button closeButton;
    public Table topRightTable;
    private LayoutConfig layout;
    
    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        // load and dispose dereference entry as well, so it must be set before either is called.
        entry.getController().load(bundle);
    }
    
    @Override
    public void dispose() {
        super.dispose();
        entry.getController().dispose();
    }
    
    public void refreshTitle() {
        titleLabel.setText(getTitle());
        refreshTopRight();
    }
    
    @Override
    public void buildContent(LayoutTable background, LayoutTable holder) {
        if (entry == null) {
            throw new NullPointerException("entry must not be null. Make sure it is set before the layout is created");
        }
        
        layout = Preconditions.copy(GameContext.getConfigManager().getConfig("screens.single.tab.container.config"));
        
        // createTitle reads layout.titleStyle, so layout must be assigned above first.
        // createTopRightTable must run before refreshTopRight.
        WidgetUtils.createTitleBar(background, skin, createTitle(skin), closeButton = createDefaultCloseButton(), createTopRightTable());
        
        Action.Dispatcher.accept(layout.contentFactory, background);
        
        holder.e(entry.createContent(skin)).c().f();
        
        refreshTopRight();
    }
    
    protected Label createTitle(Skin skin) {
        titleLabel = new Label(getTitle(), layout.titleStyle);
        return titleLabel;
    }
    
    protected String getTitle() {
        return entry.getTitle();
    }
    
    protected Actor getContent() {
        return entry.getController().createHeaderActor(skin);
    }
    
    /**
     * Clears the table and rebuilds it from a fresh header actor on each call; a null header
     * leaves it empty.
     */
    protected void refreshTopRight() {
        topRightTable.a();
        
        final Actor content = getContent();
        if (content != null) {
            topRightTable.e(content).c();
        }
    }
    
    private Table createTopRightTable() {
        topRightTable = new Table();
        return topRightTable;
    }
    
    @Override
    public void onShow() {
        super.onShow();
        // Rebuilds the title and header on each show, so changed entry data appears.
        refreshTitle();
        refreshTopRight();
    }
}
