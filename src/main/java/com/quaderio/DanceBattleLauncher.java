package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.app.config.Song;
import com.quaderio.debug.Log;
import com.quaderio.downloader.ui.manager.DownloadManagerScreen;
import com.quaderio.gen.Strings;
import com.quaderio.interactions.events.InventoryFullEvent;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.items.Price;
import com.quaderio.ui.engage.screens.challenge.DanceChallenge;
import com.quaderio.ui.engage.screens.inventory.InventoryFullScreen;
import com.quaderio.ui.engagecards.DanceBattleSlideHeader;
import com.quaderio.ui.engagecards.DanceSlideupMode;
import com.quaderio.ui.engagecards.HeaderType;
import com.quaderio.ui.popups.rewardedad.RewardedAdPopupManager;
import com.quaderio.ui.popups.rewardedad.RewardedAdPopupScreen;
import com.quaderio.util.Direction;
import com.quaderio.vw.interactions.Interaction;
import com.quaderio.world.common.SongInfo;

/** Launches a dance battle */
public class DanceBattleLauncher {
	private final App context;
	private boolean checkInventory = true;
	private DanceChallenge.ChallengeLadder challenge;
	private int slot = -1;
	private String chestUrl;
	private int difficulty;
	private String eventId;
	private Price price;
	private int rankIndex;
	private Array<SongInfo> songs;
	private int songIndex = -1;
	private boolean pvp;

	/** Creates a launcher from a start_battle interaction */
	public static DanceBattleLauncher fromInteraction(App context, Interaction interaction) {
		// Only start_battle interactions are accepted; any other type throws.
		if (!interaction.map.i("type").equals("start_battle")) {
			throw new UnsupportedOperationException();
		}

		final DanceBattleLauncher launcher = new DanceBattleLauncher(context);
		final BattleStartData data = BattleStartData.fromMap(interaction.map.g("data"));
		launcher.setChallenge(data.getChallenge());
		launcher.setChestUrl(data.getChestUrl());
		launcher.setEventId(data.getEventId());
		launcher.setPrice(data.getPrice());
		launcher.setSongs(data.getSongs());
		// Interaction battles always highlight the first song.
		launcher.setSongIndex(0);
		launcher.setDifficulty(data.getDifficultyIndex());
		launcher.setCheckInventory(data.isCheckInventory());
		return launcher;
	}

	/** Returns false and shows the inventory full screen if the inventory is full */
	public static boolean checkInventoryFull(App context) {
		if (context.findManager(MonsterCollectionManager.class).isFull()) {
			Log.logVerboseObject("Detected full inventory. showing slideup");
			context.getStages().open(null, new InventoryFullScreen(InventoryFullEvent.create()), new SlideInTransition(Direction.UP)).commit();
			return false;
		}
		return true;
	}

	public DanceBattleLauncher(App context) {
		this.context = Preconditions.checkNotNull(context);
	}

	/** Performs client-side validation and starts the battle */
	public void launch(final boolean forceEnergyBattle) {
		// The song download check runs before the null checks, so a null songs value reaches
		// ensureSongsReady first.
		if (!DownloadManagerScreen.ensureSongsReady(context, songs)) {
			return;
		}
		//Validate required values
		if (price == null) {
			throw new NullPointerException("Price");
		}
		if (eventId == null) {
			throw new NullPointerException("eventId");
		}
		if (songs == null) {
			throw new NullPointerException("songs");
		}
		if (songIndex < 0) {
			throw new IllegalStateException("songIndex");
		}

		// Callers can skip the inventory check through check_inventory_full.
		if (checkInventory && !checkInventoryFull(context)) {
			return;
		}

		DonateParams params = DonateParams.createDefault();
		// The song index, rank index and event id are carried in the bonus, count and itemId
		// fields of DonateParams.
		params.bonus = songIndex;
		params.currency = price.currency;
		params.amount = price.amount;
		params.itemId = eventId;
		params.difficulty = Song.SongDifficulty.fromLevel(difficulty);
		params.count = rankIndex;

		final DanceSlideupMode mode = new DanceSlideupMode();
		mode.eventId = eventId;
		mode.songs = songs;
		if (pvp) {
			mode.headerType = HeaderType.PVP;
		}

		// The challenge header is added when either a challenge or a chest URL is set.
		if (challenge != null || chestUrl != null) {
			mode.challenge = challenge;
			mode.chestUrl = chestUrl;
			mode.header = new DanceBattleSlideHeader();
			mode.header.subtitle = Strings.battleSubtitle;
		}

		//Create a DanceEnergyConfig and DonateContext
		final Array<PlayerMonster> monsters = getAffinityMonsters(songs.get(songIndex).affinity);
		final DanceEnergyConfig energyConfig = DonateFlow.createDonateState(params, monsters, mode);
		energyConfig.versus = pvp;
		final DonateFlow.DonateContext donateContext = new DonateFlow.DonateContext();
		donateContext.interaction = new Interaction(ObjectMap.a("type", "battle", "event_id", eventId));

		//Either start the battle from energy or donate
		if (forceEnergyBattle) {
			// Energy battles skip the rewarded-ad popup and the donate flow's button and spinner.
			EnergyActions.useEnergy(energyConfig, DonateFlow.createDonateCallback(null, donateContext));
		} else if (RewardedAdPopupManager.isAppearance(RewardedAdPopupManager.PopupAppearance.BEFORE_MINIGAME)) {
			// The donate flow finishes only after the ad popup's callback runs.
			context.getStages().open(null, new RewardedAdPopupScreen(context, RewardedAdPopupManager.RewardedAdData.createDefault(), () -> DonateFlow.finishDonate(null, energyConfig, donateContext))).commit();
		} else {
			DonateFlow.finishDonate(null, energyConfig, donateContext);
		}
	}

	/** Sets the challenge to attempt */
	public void setChallenge(DanceChallenge.ChallengeLadder challenge) {
		this.challenge = challenge;
	}

	public void setCheckInventory(boolean checkInventory) {
		this.checkInventory = checkInventory;
	}

	/** Sets the url of the chest this battle awards */
	public void setChestUrl(String chestUrl) {
		this.chestUrl = chestUrl;
	}

	/** Sets the difficulty level index to fight on */
	public void setDifficulty(int index) {
		this.difficulty = index;
	}

	/** Sets the event id for this battle */
	public void setEventId(String eventId) {
		// A null event id is rejected here, so launch's own null check only catches a launcher
		// that never had it set.
		this.eventId = Preconditions.checkNotNull(eventId);
	}

	/** Sets the cost of entering this battle */
	public DanceBattleLauncher setPrice(Price price) {
		this.price = price;
		return this;
	}

	/** Set a single song. Will set songs and songIndex */
	public void setSong(Song song) {
		setSongs(Array.with(song));
		setSongIndex(0);
	}

	/** Set the index of the song to highlight */
	public DanceBattleLauncher setSongIndex(final int index) {
		this.songIndex = index;
		return this;
	}

	/** Set the array of songs to choose from */
	public void setSongs(final Array<Song> songs) {
		this.songs = CollectionUtils.map(songs, SongInfo::fromSong);
		// An empty song list throws, but only after the field has been replaced, so the launcher
		// keeps the empty list.
		if (this.songs.size == 0) {
			throw new IllegalArgumentException();
		}
	}

	/** Get the monsters of the given affinity to use in the DonateContext */
	private Array<PlayerMonster> getAffinityMonsters(String affinityId) {
		final PartySelection monsters = context.findManager(MonsterCollectionManager.class).getCollection();

		final Affinity affinity = Affinity.fromId(affinityId);
		Array<Monster> available = new Array<>();
		for (Monster monster : monsters.getMonsters()) {
			// Available means hatched and of the song's affinity.
			if (monster.getState() == Monster.State.COMPLETE && monster.onDone() == affinity) {
				available.add(monster);
			}
		}
		return CollectionUtils.map(available, Monster::getPlayerMonster);
	}
}
