// Part of the stand-in for the game's own server: one player's state, kept in memory under the udid that
// registration handed out.
package com.quaderio.stubs.server;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A player's state: account, profile, avatar, wallet with the regenerating currencies' maxima, monsters, items,
 * progress, each area's own state ({@link #data}) and the reply keys queued for the next reply ({@link #queue}).
 * Every RPC reply to this player carries its wallet and energies, and drains what is queued.
 */
public final class Player {
    /** Currencies that the game reads as {@code {level, max}}; the rest go in {@code wallet}. */
    private static final String[] REGENERATING = {"energy", "arena_energy", "lives"};
    /** The most news points a player earns in a (UTC) day; sent as {@code news_points.daily_max}. */
    private static final int NEWS_POINTS_DAILY_MAX = 50;

    public final GameServer server;
    public final String udid = UUID.randomUUID().toString();
    public final String userId;
    public String login;
    public String email;
    public String password;
    public String gender = "male";
    public String type = "player";
    /** Linked services by name ({@code facebook_connect}, ...) to the id there. */
    public final Map<String, String> services = new LinkedHashMap<>();
    /** {@code image, status{...}, images, personal_info{}, social_media{}, moji} as {@code api/users} shows it. */
    public final Map<String, Object> profile = new LinkedHashMap<>();
    /** Owned avatar items: {@code {item_id, owned_amount, active_palette, equipped}}; the equipped ones are worn. */
    public final List<Map<String, Object>> items = new ArrayList<>();
    /** Raised by each change of {@link #items}, sent as {@code inventory_version}. */
    public int inventoryVersion = 1;
    public final List<Map<String, Object>> monsters = new ArrayList<>();
    /** {@code current_zone}, {@code finished_tutorial_stages}, ... */
    public final Map<String, Object> progress = new LinkedHashMap<>();
    /** The user ids that this player follows. */
    public final Set<String> following = new LinkedHashSet<>();
    private final Map<String, Integer> wallet = new LinkedHashMap<>();
    private final Map<String, Integer> maxima = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> areas = new LinkedHashMap<>();
    private final Map<String, List<Object>> queued = new LinkedHashMap<>();
    /** The news points earned on {@link #newsPointsDay}. */
    private int newsPointsToday;
    private LocalDate newsPointsDay;

    Player(GameServer server, int number) {
        this.server = server;
        this.userId = String.valueOf(number);
        this.login = "Guest" + number;
        wallet.put("gold", 50);
        wallet.put("stones", 500);
        setMax("energy", 10);
        setMax("arena_energy", 5);
        setMax("lives", 5);
        progress.put("current_zone", "rooftop");
        profile.put("personal_info", new LinkedHashMap<>());
        profile.put("social_media", new LinkedHashMap<>());
    }

    public synchronized int balance(String currency) {
        return wallet.getOrDefault(currency, 0);
    }

    /** The news points earned today (UTC): none while today has not been counted yet. */
    private int newsPointsEarnedToday() {
        return LocalDate.now(ZoneOffset.UTC).equals(newsPointsDay) ? newsPointsToday : 0;
    }

    public synchronized void add(String currency, int amount) {
        if ("news_points".equals(currency) && amount > 0) {
            newsPointsToday = newsPointsEarnedToday();
            newsPointsDay = LocalDate.now(ZoneOffset.UTC);
            amount = Math.min(amount, NEWS_POINTS_DAILY_MAX - newsPointsToday);
            newsPointsToday += amount;
        }
        wallet.put(currency, balance(currency) + amount);
    }

    /** Takes the amount if the player has it; false (and nothing taken) if not. */
    public synchronized boolean spend(String currency, int amount) {
        if (balance(currency) < amount) {
            return false;
        }
        add(currency, -amount);
        return true;
    }

    /** Sets a regenerating currency's maximum and fills it up. */
    public synchronized void setMax(String currency, int max) {
        maxima.put(currency, max);
        wallet.put(currency, max);
    }

    public synchronized int max(String currency) {
        return maxima.getOrDefault(currency, 0);
    }

    /** The item record of this id, or null. */
    public synchronized Map<String, Object> item(String itemId) {
        for (Map<String, Object> item : items) {
            if (itemId.equals(item.get("item_id"))) {
                return item;
            }
        }
        return null;
    }

    /** The state that one area keeps on this player, under the area's own name. */
    public synchronized Map<String, Object> data(String area) {
        return areas.computeIfAbsent(area, a -> new LinkedHashMap<>());
    }

    /** Queues an entry of the list {@code key} ({@code popups}, {@code event_slideups}, ...) for the next RPC reply. */
    public synchronized void queue(String key, Object entry) {
        queued.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
    }

    /** Queues a server popup ({@code popups[]}) for the next RPC reply. */
    public void queuePopup(Map<String, Object> popup) {
        queue("popups", popup);
    }

    /** Queues a story ({@code story} popup) whose page's button starts the player's next battle, as the server tells of it. */
    public void queueStory() {
        queuePopup(QuestCalls.story(this));
    }

    @SuppressWarnings("unchecked")
    synchronized void addGlobalKeys(Map<String, Object> reply) {
        final Map<String, Object> walletKey = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : wallet.entrySet()) {
            if (!maxima.containsKey(entry.getKey())) {
                walletKey.put(entry.getKey(), entry.getValue());
            }
        }
        reply.putIfAbsent("wallet", walletKey);
        // The game reads news points as a daily currency: the balance, what was earned today of the day's most, and the
        // seconds until the next UTC midnight resets it.
        reply.putIfAbsent("news_points", Map.of("amount", balance("news_points"), "daily_amount", newsPointsEarnedToday(),
                "daily_max", NEWS_POINTS_DAILY_MAX, "daily_reset", Duration.between(Instant.now(),
                        LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay(ZoneOffset.UTC)).getSeconds()));
        for (String currency : REGENERATING) {
            final Map<String, Object> level = new LinkedHashMap<>();
            level.put("level", balance(currency));
            level.put("max", max(currency));
            reply.putIfAbsent(currency, level);
        }
        for (Map.Entry<String, List<Object>> entry : queued.entrySet()) {
            final Object present = reply.get(entry.getKey());
            final List<Object> list = present instanceof List ? new ArrayList<>((List<Object>) present) : new ArrayList<>();
            list.addAll(entry.getValue());
            reply.put(entry.getKey(), list);
        }
        queued.clear();
    }
}
