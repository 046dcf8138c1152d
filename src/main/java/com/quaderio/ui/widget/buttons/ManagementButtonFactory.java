/*
 * Builds a layered button actor from three stacks: the constructor's supplier actor and
 * addBottomActor fill the unselected stack, selectedActors fills the selected stack, and
 * addTopActor fills a third. All three go into nested LayoutTables, which build creates once and
 * caches. loadAssets must run with the bundle beforehand to register the icon factory and the
 * mystery texture. Depending on useHoverColor and whether any selected actors exist, wireButton
 * attaches press and release handlers that dim or flip the layers, and each handler is gated by
 * the disabled flag.
 */
package com.quaderio.ui.widget.buttons;

import com.quaderio.TextureRegion;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.App;
import com.quaderio.AssetPaths;
import com.quaderio.BackgroundFactory;
import com.quaderio.ClickListener;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.MonsterViews;
import com.quaderio.Preconditions;
import com.quaderio.Stack;
import com.quaderio.SvgWidget;
import com.quaderio.TextureLoader;
import com.quaderio.assets.AssetBundle;
import com.quaderio.game.battler.PassiveAbilityStats;
import com.quaderio.player.inventory.ActiveAbility;

/**
 * Creates a LayoutTable with an {@link Actor} for different states of a button and layers them together. Handles showing and
 * hiding the layered actors.
 */
public class ManagementButtonFactory {
	/**
	 * Set only by loadAssets and shared by every factory instance.
	 */
	private static IconFactory iconFactory;

	public static void loadAssets(AssetBundle bundle) {
		// The icon factory comes from the app config and has to be present, because loadResources
		// is called on it two lines below.
		iconFactory = Preconditions.checkNotNull(App.getConfigs().get("management.asset.config"));
		bundle.add(Texture.class, "ui/puzzle/eggRewards/mystery.png", new TextureLoader());
		iconFactory.loadResources(bundle);
	}

	public enum ManagementButtonType {
		BOOSTER,
		BUY_SLOTS,
		BUY_STORAGE,
		CATALOG,
		DEPOSIT,
		EMPTY,
		ITEM,
		MONSTER,
		MY_TEAM,
		PLUS_ONE,
		REMOVE_FROM_TEAM,
		RESTORE,
		STORAGE,
		TEAM_INVENTORY,
	}

	public interface ButtonListener {
		void onSelect(ManagementButtonType type, Object value);
	}

	public interface ActorSupplier {
		public abstract Actor createActor();
	}

	public static abstract class IconFactory {
		public abstract void loadResources(AssetBundle bundle);

		public Actor createAbilityIcon(ActiveAbility ability) {
			// The path is built from the ability key, so a key "fireball" gives
			// "actives/fireball.vec".
			return new SvgWidget(AssetPaths.ui.get("actives/" + ability.abilityKey() + ".vec"), 75, 75);
		}

		public Actor createPassiveIcon(PassiveAbilityStats passive) {
			return MonsterViews.passiveIconTile(passive);
		}
	}

	/**
	 * Each ManagementButtonFrame creates a new background.
	 */
	public enum ManagementButtonFrame {
		EARTH(new BackgroundFactory("Rock", false)),
		EARTH_SHRINKABLE(new BackgroundFactory("Rock", true)),
		FIRE(new BackgroundFactory("Fire", false)),
		FIRE_SHRINKABLE(new BackgroundFactory("Fire", true)),
		GRASS(new BackgroundFactory("Leaf", false)),
		GRASS_SHRINKABLE(new BackgroundFactory("Leaf", true)),
		MYSTERY(new BackgroundFactory("Mystery", false)),
		/**
		 * NONE carries a null supplier, and the supplier constructor skips null, so a NONE button
		 * starts with no bottom actor.
		 */
		NONE(null),
		/**
		 * OUTLINE builds its background inline from the backgroundStroke texture, which must
		 * already be loaded in the app's asset manager when the supplier runs.
		 */
		OUTLINE(() ->  {
			Drawable t = new TextureRegionDrawable(new TextureRegion(App.getAssetManager().get(Texture.class, "ui/management/backgroundStroke.png")));
			ImageWidget image = new ImageWidget(t) {
				@Override
				public float h() {
					return t.c();
				}
			};
			image.a(Scaling.stretchX);
			return image;
		}),
		Unknown(new BackgroundFactory("Rock", false)),
		Unknown_SHRINKABLE(new BackgroundFactory("Rock", true)),
		WATER(new BackgroundFactory("Water", false)),
		WATER_SHRINKABLE(new BackgroundFactory("Water", true)),
		WIND(new BackgroundFactory("Wind", false)),
		WIND_SHRINKABLE(new BackgroundFactory("Wind", true));

		/**
		 * Invoked once per factory in the constructor, so each button gets a freshly created
		 * background actor.
		 */
		private final ActorSupplier creator;

		private ManagementButtonFrame(ActorSupplier creator) {
			this.creator = creator;
		}
	}

	/**
	 * The layer lists are read only during the first build, so actors added after it are not
	 * placed into the cached table.
	 */
	private final Array<Actor> topActors = new Array<Actor>();
	private final Array<Actor> selectedActors = new Array<Actor>();
	private final Array<Actor> bottomActors = new Array<Actor>();
	private boolean disabled = false;
	private boolean highlighted = false;

	private LayoutTable contentTable;
	private int rowHeight = 200;
	private int groupHeight = 250;
	private boolean useHoverColor = false;

	private Stack selectedGroup;
	private Stack unselectedGroup;
	private ClickListener clickListener;
	private String sourceName;
	private Actor footer;

	public void addTopActor(Actor actor) {
		this.topActors.add(actor);
	}

	public void addBottomActor(Actor actor) {
		this.bottomActors.add(actor);
	}

	/**
	 * Creates a new factory.
	 * @param unselectedActor Supplies an actor added to the bottom layer; may be null.
	 */
	public ManagementButtonFactory(ActorSupplier unselectedActor) {
		if (unselectedActor != null) {
			// The supplier runs immediately, so the frame's background exists from construction,
			// before build is called.
			addBottomActor(unselectedActor.createActor());
		}
	}

	public ManagementButtonFactory(ManagementButtonFrame frame) {
		this(frame.creator);
	}

	public Actor build() {
		// Create the contentTable if it has not been created.
		if (contentTable == null) {
			// The anonymous initializer fills the three stacks from the lists as they are now and
			// wires the listeners before root is assigned.
			LayoutTable root = new LayoutTable() {
				{
					b(true);

					final Stack group = new Stack();

					selectedGroup = new Stack();
					unselectedGroup = new Stack();

					e(new LayoutTable() {
						{
							for (Actor actor : topActors) {
								group.e(actor);
							}

							for (Actor actor : selectedActors) {
								selectedGroup.e(actor);
							}

							for (Actor actor : bottomActors) {
								unselectedGroup.e(actor);
							}

							// allGroups receives the selected stack, then the unselected stack,
							// then the top actors, in that order.
							final Stack allGroups = new Stack();
							allGroups.e(selectedGroup);
							allGroups.e(unselectedGroup);
							allGroups.e(group);

							e(new LayoutTable() {
								{
									a(allGroups).c().f();
								}
							}).d().i(rowHeight).w();
							// The footer is read only here, so calling setFooter after the first
							// build does not change the returned table.
							if (footer != null) {
								aG();
								e(footer).c().w().h(160.0f);
							}
						}
					}).c().i(groupHeight).g();

					// The unselected stack is passed as checkedView and the selected stack as
					// uncheckedView, so the handlers below reach the unselected stack through
					// checkedView.
					wireButton(this, unselectedGroup, selectedGroup);
				}
			};

			// The click listener is attached to the outer root after its initializer has finished.
			if (clickListener != null) {
				root.b(clickListener);
			}

			contentTable = root;
		}

		return contentTable;
	}

	public void setFooter(Actor footer) {
		this.footer = footer;
	}

	/**
	 * Either useHoverColor dims the first view while pressed, or, when selectedActors is
	 * non-empty, the two views get opposite flags on press and the reverse on release. With
	 * neither condition, no listener is added.
	 */
	private void wireButton(Actor actor, final Actor checkedView, final Actor uncheckedView) {
		if (useHoverColor) {
			actor.b(new ClickListener() {
				@Override
				public boolean a(InputEvent event, float x, float y, int pointer, int button) {
					// Each handler checks disabled first, so a disabled button leaves both views
					// unchanged.
					if (disabled) {
						return false;
					}
					Color color = checkedView.getColor();
					// Alpha drops to 0.8 while pressed and goes back to 1 in the release handler
					// below.
					color.a = 0.8f;
					checkedView.setColor(color);
					return super.a(event, x, y, pointer, button);
				}

				@Override
				public void b(InputEvent event, float x, float y, int pointer, int button) {
					if (disabled) {
						return;
					}
					Color color = checkedView.getColor();
					color.a = 1f;
					checkedView.setColor(color);
					super.b(event, x, y, pointer, button);
				}
			});
		} else if (selectedActors.size > 0) {
			// The flag set at wiring time matches the one the release handler sets, so the button
			// starts in its released look.
			uncheckedView.a(false);
			actor.b(new ClickListener() {
				@Override
				public void a() {
					if (disabled) {
						return;
					}
					checkedView.a(true);
					uncheckedView.a(false);
					super.a();
				}

				@Override
				public boolean a(InputEvent event, float x, float y, int pointer, int button) {
					if (disabled) {
						return false;
					}
					checkedView.a(false);
					uncheckedView.a(true);
					return super.a(event, x, y, pointer, button);
				}

				@Override
				public void b(InputEvent event, float x, float y, int pointer, int button) {
					if (disabled) {
						return;
					}
					checkedView.a(true);
					uncheckedView.a(false);
					super.b(event, x, y, pointer, button);
				}
			});
		}
	}
}
