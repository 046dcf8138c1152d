/*
 * Holds the string keys that name battle values and options; for example, BATTLE_ID holds
 * battle_id. The fields are public static but not final, so any code can reassign a key at run
 * time, and every later reader then sees the new text.
 */
package com.quaderio;

public class BattleKeys {
    public static String TUTORIAL_POPUP = "tutorial_popup";
    public static String BATTLE = "battle";
    public static String BATTLE_ARENA = "battle_arena";
    public static String BATTLE_ID = "battle_id";
    public static String BATTLE_ROYALE = "battle_royale";
    public static String TEAM = "team";
    public static String CHANGE_TEAM = "change_team";
    public static String ENEMY_POWER_RATING = "enemy_power_rating";
    public static String ENERGY_MULTIPLIERS = "energy_multipliers";
    public static String LOSE_HELP = "lose_help";
    /**
     * These four multiplier keys are camelCase, unlike the snake_case keys around them, so lookups
     * must use the exact spelling stored here.
     */
    public static String ENEMIES_ENERGY_MULTIPLIERS = "enemiesEnergyMultipliers";
    public static String ENEMIES_STATS_MULTIPLIERS = "enemiesStatsMultipliers";
    public static String PLAYER_ENERGY_MULTIPLIERS = "playerEnergyMultipliers";
    public static String PLAYER_STATS_MULTIPLIERS = "playerStatsMultipliers";
    public static String SAVE_ME = "save_me";
    public static String SAVE_ME_COST = "save_me_cost";
    public static String SKIP_SAVE_ME = "skip_save_me";
    public static String STATS_MULTIPLIERS = "stats_multipliers";
    public static String SURVIVAL = "survival";
    public static String SWAP_COOLDOWN = "swap_cooldown";
    public static String TEAM_INDEX = "team_index";
    public static String USER_OVERRIDE = "user_override";
    public static String VS_ENEMY_ID = "vs_enemy_id";
    public static String VS_ENEMY_TITLE = "vs_enemy_title";
    public static String WIN_HELP = "win_help";
}
