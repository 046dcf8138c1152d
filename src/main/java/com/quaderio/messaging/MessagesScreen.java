/*
 * One-on-one message screen: a profile header for the partner, the conversation view, and a
 * compose button that sends through MessagingService. The conversation id is looked up once, from
 * the partner's id, when the screen is built.
 */
package com.quaderio.messaging;

import com.quaderio.App;
import com.quaderio.ComposeButton;
import com.quaderio.Preconditions;
import com.quaderio.ConversationView;
import com.quaderio.MessagingService;
import com.quaderio.UserProfileHeader;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;

@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Standalone
@ScreenAnnotations.Pausable
@ScreenAnnotations.Reusable
public class MessagesScreen extends StageScreen {
	private final App                    game;
	private final String                 conversationId;
	private             UserObject partner;

	public MessagesScreen(App game, UserObject partner) {
		this.game = Preconditions.copy(game);
		this.partner = Preconditions.copy(partner);
		// Resolved here so that the view and every send use the same id for the life of the
		// screen.
		conversationId = game.findManager(MessagingService.class).getConversationId(partner.id);
	}

	@Override
	public void queueAssets(AssetBundle bundle) {
		ConversationView.queueAssets(bundle);
	}

	@Override
	public void initContent() {
		// The header's close action closes this screen.
		contentTable.add(new UserProfileHeader(game, partner, this::close)).expand().fill().pad(Style.gridUnits(11)).row();
		contentTable.add(new ConversationView(game, conversationId, partner, true)).center().top().row();
		// Text from the compose button goes to sendMessage.
		contentTable.add(new ComposeButton(game, (s) -> sendMessage(s))).expand().fill();
	}

	private void sendMessage(String text) {
		// Sending is delegated to the service; this screen holds no message state of its own.
		game.findManager(MessagingService.class).sendMessage(conversationId, text);
	}

}
