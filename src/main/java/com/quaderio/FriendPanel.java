/*
 * Builds a clickable panel for one user: a button, made by an optional factory, that holds a
 * content table and a header table wrapping an avatar image built from the user's inventory, plus
 * an action table carrying the user's name. Sizes, spacing and backgrounds come from a list config
 * read from app settings when the panel is created. A click runs whatever Task was last passed to
 * setListener, and the two input callbacks switch the header between the config's background and
 * hoverBackground. getActor exposes the button for placement, and dispose releases the avatar
 * image.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.assets.skin.Skin;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.user.User;

public class FriendPanel implements Disposable {
	public interface ButtonFactory {
		Button create(final User user, final LayoutTable table);
	}

	private final User user;
	private final ButtonFactory buttonFactory;
	private final Button button;
	private final LayoutTable headerTable = new LayoutTable();
	private final LayoutTable contentTable = new LayoutTable();
	private final LayoutTable actionTable = new LayoutTable();
	private AvatarImage friendList;
	private Task listener;

	/**
	 * Field initializers run before the constructor body, so buildUi can read this config. A
	 * setting of another type fails the cast, and a null one fails in buildUi at itemHeight.
	 */
	private final FriendsListView.ListConfig friendConfig = (FriendsListView.ListConfig) App.getSettings().call("screens.friend.config");

	public FriendPanel(final User user, final Skin skin, final ButtonFactory buttonFactory) {
		if (user == null) {
			throw new NullPointerException("User must not be null");
		}
		if (skin == null) {
			throw new NullPointerException("Skin must not be null");
		}
		this.user = user;
		this.buttonFactory = buttonFactory;
		// With a null factory the panel falls back to a plain Button, so the factory is
		// optional while user and skin are not.
		this.button = buttonFactory != null ? buttonFactory.create(user, contentTable) : new Button();
		// Must follow the button assignment, since buildUi adds the tables and the click listener
		// to that button.
		buildUi();
	}

	@Override
	public void dispose() {
		// The constructor always sets friendList through buildUi, so it is non-null here.
		friendList.dispose();
	}

	public Actor getActor() {
		return button;
	}

	public AvatarImage getList() {
		return friendList;
	}

	public void setActive(boolean isActive) {
		button.e(isActive);
	}

	public void setActionPadding(final int top, final int right, final int bottom, final int left) {
		actionTable.d(top, right, bottom, left);
	}

	/** Pads the content table that the button factory builds the cell in. */
	public void setPadding(final int top, final int left, final int bottom, final int right) {
		contentTable.setPadding(top, left, bottom, right);
	}

	/**
	 * The click handler reads this field when a click arrives, so a listener set after
	 * construction still takes effect.
	 */
	public void setListener(final Task listener) {
		this.listener = listener;
	}

	private void buildUi() {
		// itemHeight is passed before itemWidth.
		friendList = new AvatarImage(user.getInventory(), new AvatarImage.Options(friendConfig.itemHeight, friendConfig.itemWidth));
		friendList.setSuspended(true);
		headerTable.a();

		final LayoutTable wrapper = new LayoutTable() {
			{
				p(10);
				e(WidgetUtils.wrapActor(friendList)).b(160, 140).c().n(15);
			}

		};

		headerTable.e(wrapper).B(160);

		button.a(new Actor[] { contentTable, WidgetUtils.wrapWithPaddingEach(headerTable, 0, 0, friendConfig.rowSpacing, 0) });
		button.aG();
		button.e(actionTable).B(150).d().f();
		actionTable.a();

		friendConfig.addUserName(actionTable, user);

		button.b(new ClickListener() {
			@Override
			public void a() {
				Task.Functions.run(listener);
			}

			@Override
			public boolean a(InputEvent event, float x, float y, int pointer, int button) {
				headerTable.a(friendConfig.background);
				return super.a(event, x, y, pointer, button);
			}

			@Override
			public void b(InputEvent event, float x, float y, int pointer, int button) {
				headerTable.a(friendConfig.hoverBackground);
				super.b(event, x, y, pointer, button);
			}

		});

	}
}
