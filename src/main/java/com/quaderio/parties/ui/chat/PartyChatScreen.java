/*
 * Shows the chat for one party in a slide-up screen. build creates four containers once, and
 * rebuild refills them from the ChatRoom that the session's ChatRooms holds under
 * Party.formatPartyKey(partyId). A PartyChangedEvent either stores a new id and refills the same
 * containers, or closes the screen when the event carries no party. rebuild relies on build having
 * created the containers first, because it reaches them through these fields.
 */
package com.quaderio.parties.ui.chat;

import com.quaderio.AppContext;
import com.quaderio.ChatInputBar;
import com.quaderio.ChatRoom;
import com.quaderio.ChatRoomView;
import com.quaderio.ChatRooms;
import com.quaderio.ChatTopBar;
import com.quaderio.Preconditions;
import com.quaderio.EmojiPicker;
import com.quaderio.PartyChangedEvent;
import com.quaderio.PartyList;
import com.quaderio.Popup;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.parties.models.Party;
import com.quaderio.parties.ui.PartySlideupScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;

/** Party chat screen */
@ScreenAnnotations.KeyboardAware
public class PartyChatScreen extends PartySlideupScreen {
	/**
	 * These are created in build and filled again by every rebuild, so they stay null until build
	 * runs.
	 */
	private PartyList partyHeader, messageList, inputBar, emojiBar;
	private String partyId;

	public PartyChatScreen(AppContext context, String passedPartyId) {
		super(context);
		partyId = Preconditions.notNull(passedPartyId);
	}

	@Override
	public void loadAssets(AssetBundle assets) {
		ChatRoomView.loadAssets(assets);
	}

	@Override
	public void build() {
		PartyList content = new PartyList() {
			{
				am().d().g();
				e(messageList = new PartyList()).v();
				e(partyHeader = new PartyList()).c().f().v();
				e(inputBar = new PartyList());
			}
		};

		root.a(content, emojiBar = new PartyList()).c().f();

		// Fills the containers that were just created, so the chat shows on first display without
		// waiting for an event.
		rebuild();
	}

	@ScreenAnnotations.Subscribe(event = PartyChangedEvent.class)
	private void onPartyChanged(PartyChangedEvent event) {
		if (event.party != null) {
			log.info("PartyChanged, rebuilding chat");
			partyId = event.party.getUserId();
			rebuild();
		} else {
			log.info("PartyChanged, no Party, closing the screen");
			close();
		}
	}

	private void rebuild() {
		final ChatRooms type = session.get(ChatRooms.class);
		// The room is looked up by the formatted key of the current partyId, so each rebuild after
		// an id change shows that party's room.
		final ChatRoom partyData = type.get(Party.formatPartyKey(partyId));

		// The close callback lets the top bar dismiss this screen itself.
		final ChatTopBar chat = new ChatTopBar(session, partyData, this::close);
		final EmojiPicker emojiPicker = new EmojiPicker(session);
		// One picker instance serves as the top bar's popup and is also placed in emojiBar below,
		// so both refer to the same widget.
		chat.setPopup((Popup) emojiPicker);

		emojiBar.a();
		emojiBar.e(emojiPicker).c().f();

		messageList.a();
		messageList.e(chat).d().g();

		partyHeader.a();
		partyHeader.a(new ChatRoomView(session, partyData, false)).c().f();

		inputBar.a();
		inputBar.e(new ChatInputBar(session, partyData, partyId)).d().g().e(Style.scaled(12));
	}
}
