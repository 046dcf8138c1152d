/*
 * Chat screen whose load presenter and expandable panel are both bound to the same channel. It
 * queues the skin atlas, the two chat navigation textures and the avatar assets on top of the base
 * assets, and supplies no back handler.
 */
package com.quaderio.chat;

import com.badlogic.gdx.graphics.Texture;
import com.quaderio.App;
import com.quaderio.AtlasLoaders;
import com.quaderio.AvatarSlot;
import com.quaderio.ChatLoadPresenter;
import com.quaderio.ExpandableChatPanel;
import com.quaderio.HideableChatView;
import com.quaderio.ChatChannel;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.TextureLoader;
import com.quaderio.Task;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;

/**
 * Hosts a chat data source and a chat view.
 */

@ScreenAnnotations.Animated
@ScreenAnnotations.Standalone
@ScreenAnnotations.Reusable
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Restorable
@ScreenAnnotations.SkipMarker
@ScreenAnnotations.Fullscreen
public class ChatScreen extends ControllerScreen<ChatLoadPresenter, HideableChatView, ExpandableChatPanel> {
    public ChatScreen(App app, ChatChannel channel) {
        super(new ChatLoadPresenter(app, channel), new ExpandableChatPanel(app, channel));
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        // The base screen's assets are queued first. The atlas and both navChat textures are then
        // added, each with its own loader instance.
        super.queueAssets(bundle);
        bundle.add(TextureAtlasAsset.class, "skin.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(Texture.class, "ui/crews/navChat.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/navChatDown.png", new TextureLoader());
        // Avatar assets are preloaded here so that avatar slots in the panel can draw from loaded
        // assets.
        AvatarSlot.preloadAssets(bundle);
    }

    @Override
    public Task getBackHandler() {
        return null;
    }
}
