/*
 * Turns a DanceLaunchData into VersusData for VersusController. The song chosen by songIndex
 * supplies affinity, song, background, title and artist. The mode then sets at most one of flag
 * and progress, challenge subtitle and types, or versus. The player's team for that affinity
 * becomes the opponents list, and each member's stat for the affinity is summed into totalPower.
 * The one-argument fromData remembers the last non-null input, so passing null rebuilds from it.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.quaderio.crews.flag.Flag;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.game.multiplayer.participant.Participant;
import com.quaderio.debug.Log;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.ui.engage.screens.challenge.DanceChallenge;
import com.quaderio.ui.engagecards.DanceSlideupMode;
import com.quaderio.ui.engagecards.HeaderType;
import com.quaderio.world.common.SongInfo;

import java.util.List;

public class VersusData {
    private static DanceLaunchData lastData;

    public static VersusData fromData(DanceLaunchData data) {
        // Before any non-null call lastData is null, so a null argument then fails with
        // NullPointerException at data.mode.
        if (data == null) {
            data = lastData;
        } else {
            lastData = data;
        }

        return fromData(data, null);
    }

    public static VersusData fromData(final DanceLaunchData data, final Affinity defaultAffinity) {
        // Fields are set in the instance initializer of an anonymous subclass, so the result's
        // class is that subclass, not VersusData itself.
        return new VersusData() {{
            this.playerName = App.getModules().getUser().getLogin();
            final DanceSlideupMode mode = data.mode;
            if (mode != null) {
                final SongInfo info = mode.songs.b(data.songIndex);
                this.affinity = Affinity.fromId(info.affinity);
                this.songUrl = info.url;
                this.backgroundUrl = info.backgroundUrl;
                this.title = info.title;
                this.artist = info.artist;
                this.monsterId = mode.monsterId;
                this.chestUrl = mode.chestUrl;
                this.waves = mode.waves;

                // The cases exclude each other: a raid takes the crew flag, a challenge needs a
                // non-null header for its subtitle, and only otherwise can versus be set.
                if (mode.raidData != null) {
                    this.flag = CrewUtils.currentCrew().getFlag();
                    // Progress is floored, so 42.9 becomes 42, and is 0 without a header.
                    this.progress = (int) Math.floor(mode.header != null ? mode.header.currentProgress : 0);
                } else if (mode.challenge != null) {
                    this.subtitle = mode.header.subtitle.toUpperCase();
                    this.challengeTypes = mode.challenge.challenges.b(mode.challenge.activeIndex).types;
                } else if ((mode.header != null && mode.header.opponentName != null) || (mode.headerType != null && (mode.headerType.equals(HeaderType.PVP) || mode.headerType.equals(HeaderType.VERSUS)))) {
                    this.versus = true;
                }

                if (mode.backgroundColor != null) {
                    this.backgroundColor = Color.a(mode.backgroundColor);
                }

                // boss is copied whichever branch above ran.
                this.boss = mode.isBoss;
            } else {
                // Without a mode, affinity comes only from defaultAffinity, which affinity.id
                // below dereferences.
                this.affinity = defaultAffinity;
            }

            this.opponents = new Array<>();
            totalPower = 0;
            final List<Monster> team = App.getManager(MonsterCollectionManager.class).getCollection().getRules().getTeam(affinity).getMonsters();
            for (int i = 0; i < team.size(); ++i) {
                Log.logVerboseFormat("Adding %s to battle team", team.get(i));
                final PlayerMonster monster = team.get(i).getPlayerMonster();
                final BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(monster.getId());
                this.opponents.a(new Member() {{
                    // Inside this initializer, affinity is the Member's own field, set from the
                    // battler's element, not the VersusData affinity used for the stat below.
                    this.name = battler.battlerId;
                    this.affinity = Affinity.resolve(battler.getElement());
                }});
                final int power = AffinityMonsterDataMap.fromMonster(monster).getStat(affinity.id);
                // Example: two team members with stats 120 and 80 give a totalPower of 200.
                totalPower += power;
            }
            this.inventory = App.getModules().getUser().getInventory();
            this.extras = data.extras;
        }};
    }

    public Flag flag;
    public Color backgroundColor;
    public String subtitle;
    public boolean boss;
    public String monsterId;
    public boolean versus;
    public String chestUrl;
    public int waves;

    Affinity affinity;
    String songUrl;
    String backgroundUrl;
    String title;
    String artist;
    public Array<Member> opponents;
    Array<String> extras;
    int totalPower;
    boolean timed;
    Array<Participant> participants;
    public int participantCount;
    public String playerName;
    public int progress;
    ServerInventory inventory;
    Array<DanceChallenge.ChallengeTypes> challengeTypes;

    public static class Member {
        String name;
        Affinity affinity;
    }
}
