/*
 * A tappable chat icon that pushes either the connect screen or a ChatInputScreen whose text is
 * sent to the channel. Its constructor passes a() whether chat settings exist yet, and it listens
 * for SettingsUpdated only between T() and U().
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.assets.AssetBundle;
import com.quaderio.chat.input.ChatInputScreen;
import com.quaderio.gen.ArtAssets;
import com.quaderio.saveprogress.SaveProgressManager;
import com.quaderio.util.Direction;

public class ChatInputButton extends LayoutTable {
    private final App context;
    private final ChatChannel channel;

    public ChatInputButton(App context, ChatChannel channel) {
        this.context = Preconditions.notNull(context);
        this.channel = Preconditions.notNull(channel);

        e(new LayoutTable() {{
            e(new Button() {{
                e(ArtAssets.chat.CHAT_BUTTON.drawable()).l(15);

                a(() -> openChatInput());
            }

            @Override
            protected void a(ButtonState state) {
                // The DOWN state gives 0.3, and every other state gives 1.0.
                s().a = (state == ButtonState.DOWN) ? 0.3f : 1.0f;
            }

            }).o(11);
        }}).c().u().a();

        // This receives whether settings were already loaded; onSettingsChanged passes true once
        // they arrive.
        a(context.findManager(ChatManager.class).getSettings() != null);
    }

    public static void preload(AssetBundle bundle) {
        bundle.add(ArtAssets.chat.assets());
    }

    public void sendMessage(ChatChannel channel, String text) {
        // Passing true for verification makes ChatChannel add the message locally right away.
        channel.send(text, true);
    }

    @Override
    protected void T() {
        super.T();

        // This is paired with unregister(this) in U().
        context.getEvents().register(this, ChatManager.SettingsUpdated.class, event -> onSettingsChanged(event));
    }

    @Override
    protected void U() {
        super.U();

        context.getEvents().unregister(this);
    }

    private void onSettingsChanged(ChatManager.SettingsUpdated event) {
        a(true);
    }

    private void openChatInput() {
        if (context.findManager(ChatManager.class).canUseChat()) {
            // When canUseChat() returns true, the connect screen is shown instead of the input
            // screen.
            context.getStages().push(null, context.findManager(SaveProgressManager.class).createConnectScreen(), new SlideInTransition(Direction.UP)).start();
        } else {
            context.getStages().push(null, new ChatInputScreen(text -> sendMessage(channel, text)), new SlideInTransition(Direction.UP)).start();
        }
    }
}
