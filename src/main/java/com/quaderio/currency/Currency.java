/*
 * Tracks the player's balance for each currency type and keeps it in step with the server.
 * Balances sit in a map keyed by each type's id and are written by setCurrency, which posts
 * CurrencyChanged when the amount differs from the stored one. Values arrive from API responses
 * (gold_left, the wallet and the monster and wallet key sections) and from screen messages,
 * through listeners registered in the constructor and removed by dispose. Regeneration settings
 * live on the CurrencyType constants themselves, so the whole process shares them. getCurrency
 * adds any elapsed regeneration steps each time a balance is read.
 */
package com.quaderio.currency;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.AppConfig;
import com.quaderio.DailyCurrencyLimits;
import com.quaderio.Disposable;
import com.quaderio.Event;
import com.quaderio.EventListener;
import com.quaderio.ObjectUtils;
import com.quaderio.Preconditions;
import com.quaderio.SerializedName;
import com.quaderio.TypedScreenData;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.player.items.Price;
import com.quaderio.util.TimeUtils;

public class Currency implements Disposable {
    /**
     * Builds a JSON deserializer for CurrencyType. The value must be a String, which fromId turns
     * into a constant, so an unknown id yields null while any non-String throws RuntimeException.
     */
    public static GdxJson.c<CurrencyType> currencyTypeSerializer() {
        return new GdxJson.b() {
            @Override
            public Object c(GdxJson json, Object object, Class type) {
                return deserialize(json, object, type);
            }

            public CurrencyType deserialize(GdxJson json, Object object, Class type) {
                if (!(object instanceof String)) {
                    throw new RuntimeException("Cannot deserialize CurrencyType, it isn't a String");
                }
                return CurrencyType.fromId((String) object);
            }
        };
    }

    /**
     * Each constant's id is the key used in server wallets, configs and JSON, and the second
     * argument marks whether the currency can be bought. Besides these fixed values, each constant
     * carries mutable regeneration state and daily limits. Enum constants are singletons, so every
     * Currency instance and every caller sees the same values.
     */
    public enum CurrencyType {
        @SerializedName(value = "arena_energy") ARENA_ENERGY("arena_energy", true),
        @SerializedName(value = "lives") LIVES("lives", true),
        @SerializedName(value = "news_points") NEWS_POINTS("news_points", false),
        @SerializedName(value = "chips") CHIPS("chips", true),
        @SerializedName(value = "energy") ENERGY("energy", true),
        /**
         * FREE uses the id "stones" and PREMIUM uses "gold", so lookups must go by id, not by
         * constant name; toString also returns the id.
         */
        @SerializedName(value = "stones") FREE("stones", true),
        @SerializedName(value = "common_gacha_point") GACHA_POINTS("common_gacha_point", false),
        @SerializedName(value = "iap") IAP("iap", true),
        @SerializedName(value = "loyalty_points") LOYALTY_POINTS("loyalty_points", false),
        @SerializedName(value = "party_tokens") PARTY_TOKENS("party_tokens", false),
        @SerializedName(value = "gold") PREMIUM("gold", true),
        @SerializedName(value = "props") PROPS("props", true),
        @SerializedName(value = "refresh_tokens") REFRESH_TOKENS("refresh_tokens", false),
        @SerializedName(value = "save_me_token") SAVE_ME_TOKENS("save_me_token", false),;

        /**
         * isPremium checks membership in this pair by identity.
         */
        private static final Array<CurrencyType> PREMIUM_CURRENCIES = new Array<>(new CurrencyType[]{PREMIUM, PROPS});
        private final String id;
        private boolean purchasable = false;
        /**
         * The moment the next unit regenerates; null means no regeneration is pending.
         */
        private TimeUtils.Timestamp nextRegen;
        /**
         * Cap for regeneration. The short constructor sets -1, which isRefillable reports as
         * false.
         */
        private int maxRegenAmount;
        private DailyCurrencyLimits dailyCurrency = new DailyCurrencyLimits();
        /**
         * Interval between regeneration steps in seconds. getCurrency multiplies it by 1000 to
         * advance nextRegen.
         */
        private int secondsPer;

        /**
         * Linear search over all constants by id. An unknown id is logged and gives null, which
         * callers must handle.
         */
        public static CurrencyType fromId(String id) {
            for (CurrencyType type : values()) {
                if (ObjectUtils.equal(id, type.id)) {
                    return type;
                }
            }
            Log.logVerboseObject("No currency found for type id: " + id);
            return null;
        }

        private CurrencyType(String id, boolean purchasable, int maxRegenAmount, TimeUtils.Timestamp nextRegen) {
            this.maxRegenAmount = maxRegenAmount;
            this.nextRegen = nextRegen;
            this.id = id;
            this.purchasable = purchasable;
        }

        private CurrencyType(String id, boolean purchasable) {
            // Every constant is declared in this short form, so all of them start with no cap and
            // no pending regeneration until the server supplies them.
            this(id, purchasable, -1, null);
        }

        public String getId() {
            return id;
        }

        public int getMaxRegenAmount() {
            return maxRegenAmount;
        }

        /**
         * Returns the cap itself, not an increment.
         */
        public int getRegenAmount() {
            return getMaxRegenAmount();
        }

        /** True for a currency that regenerates over time up to a cap. */
        public boolean isRefillable() {
            return maxRegenAmount > 0;
        }

        public String getLocalizedName() {
            return Strings.localize(id);
        }

        public TimeUtils.Timestamp getNextRegen() {
            return nextRegen;
        }

        public TimeUtils.Timestamp getNextRegenTime() {
            return getNextRegen();
        }

        /**
         * Posts CurrencyRegenChanged on every call, even when the timestamp is unchanged.
         * getCurrency's catch-up assigns the field directly and posts nothing.
         */
        public void setNextRegen(TimeUtils.Timestamp nextRegen) {
            this.nextRegen = nextRegen;
            App.getEventBus().post(new CurrencyRegenChanged(this));
        }

        public boolean isPremium() {
            return PREMIUM_CURRENCIES.contains(this, true);
        }

        /** The premium currencies are bought with money through billing. */
        public boolean isPurchasedWithMoney() {
            return isPremium();
        }

        public boolean isPurchasable() {
            return purchasable;
        }

        public boolean isLives() {
            return this == LIVES;
        }

        /**
         * Unlike setNextRegen, this posts CurrencyMaxRegenChanged only when the cap actually
         * changes.
         */
        public void setMaxRegenAmount(int maxRegenAmount) {
            if (this.maxRegenAmount != maxRegenAmount) {
                this.maxRegenAmount = maxRegenAmount;
                App.getEventBus().post(new CurrencyMaxRegenChanged(this));
            }
        }

        public void setSecondsPer(int secondsPer) {
            this.secondsPer = secondsPer;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    /**
     * Event pairing a currency with a screen point. The currency must be non-null, while the
     * position is stored unchecked and may be null.
     */
    public static class CurrencyOrigin extends Event {
        public final CurrencyType currency;
        public final Vector2 position;

        public CurrencyOrigin(CurrencyType currencyType, Vector2 point) {
            this.currency = Preconditions.checkNotNull(currencyType);
            this.position = point;
        }
    }

    public static class CurrencyRegenChanged extends Event {
        public final CurrencyType currency;

        CurrencyRegenChanged(CurrencyType currency) {
            this.currency = Preconditions.checkNotNull(currency);
        }
    }

    public static class CurrencyMaxRegenChanged extends Event {
        public final CurrencyType currency;

        CurrencyMaxRegenChanged(CurrencyType currency) {
            this.currency = Preconditions.checkNotNull(currency);
        }
    }

    public static class CurrencyChanged extends Event {
        public final int oldAmount;
        public final int newAmount;
        public final CurrencyType currency;

        /**
         * Unlike the other events here, this constructor does not check currency for null.
         */
        public CurrencyChanged(CurrencyType currency, int oldAmount, int newAmount) {
            this.currency = currency;
            this.oldAmount = oldAmount;
            this.newAmount = newAmount;
        }
    }

    public static class CurrencyUpdate extends Event {
        public final CurrencyType currency;

        public CurrencyUpdate(CurrencyType currency) {
            this.currency = Preconditions.checkNotNull(currency);
        }
    }

    public static class CurrencyLevelChanged extends Event {
        public final int oldAmount;
        public final int newAmount;
        public final CurrencyType currency;

        public CurrencyLevelChanged(CurrencyType currency, int oldAmount, int newAmount) {
            this.currency = Preconditions.checkNotNull(currency);
            this.oldAmount = oldAmount;
            this.newAmount = newAmount;
        }
    }

    private static final Log LOG = new Log(Currency.class, true, true, true);
    private final App game;

    /**
     * Amounts keyed by each CurrencyType's id, not by the constant.
     */
    private final GdxMap<String, Object> balances;
    /**
     * Server keys of the currencies that have a level, a max and optional regeneration
     */
    private final ObjectMap<CurrencyType, Array<String>> monsterKeys;

    /**
     * Server keys of the daily limited currencies
     */
    private final ObjectMap<CurrencyType, Array<String>> walletKeys;

    public Currency(App game) {
        // game is assigned and balances is created before the setCurrency calls, because
        // setCurrency reads balances and posts through game. Each seed call can post a
        // CurrencyChanged.
        this.game = Preconditions.checkNotNull(game);

        balances = new ObjectMap<>();
        setCurrency(CurrencyType.PREMIUM, 999999);
        setCurrency(CurrencyType.FREE, 999999);
        setCurrency(CurrencyType.LOYALTY_POINTS, 999999);
        setCurrency(CurrencyType.ENERGY, 999999);
        registerListeners();

        monsterKeys = new ObjectMap<>();
        // A type may list several response keys. applyMonsterLimits uses the first one, in list
        // order, that holds a map.
        monsterKeys.a(CurrencyType.ENERGY, Array.with("energy", "monster_energy"));
        monsterKeys.a(CurrencyType.ARENA_ENERGY, Array.with("arena_energy", "monster_arena_energy"));
        monsterKeys.a(CurrencyType.LIVES, Array.with("lives"));

        walletKeys = new ObjectMap<>();
        walletKeys.a(CurrencyType.PARTY_TOKENS, Array.with("party_tokens"));
        walletKeys.a(CurrencyType.NEWS_POINTS, Array.with("news_points"));
    }

    @Deprecated
    public void addCurrency(final CurrencyType data, final int amount) {
        // Reads through getCurrency, so pending regeneration is added before amount.
        this.setCurrency(data, this.getCurrency(data) + amount);
    }

    public void addPrice(final Price price) {
        this.addCurrency(price.currency, price.amount);
    }

    /**
     * Returns the balance, first adding every regeneration step that has passed.
     */
    public int getCurrency(final CurrencyType type) {
        // A null type is logged and yields 0, whereas setCurrency throws on null.
        if (type == null) {
            Log.logVerboseObject("TYPE IS NULL");
            return 0;
        }
        final int oldAmount = balances.e(type.id);
        int newAmount = oldAmount;

        boolean regen = false;
        // Each pass adds one unit and moves nextRegen forward by one interval. The loop stops at
        // the cap (a cap of 0 or below counts as none) or once nextRegen is no longer expired.
        // Example: balance 3, cap 5, secondsPer 60 and nextRegen 70 s in the past. The first pass
        // leaves nextRegen 10 s in the past with balance 4; the second sets it 50 s ahead with
        // balance 5, and the loop ends.
        while ((type.maxRegenAmount <= 0 || newAmount < type.maxRegenAmount) && type.nextRegen != null && type.nextRegen.isExpired()) {
            // Advancing from the old timestamp instead of from now keeps steps on the same
            // schedule, so time that passes between reads is not lost.
            type.nextRegen = new TimeUtils.Timestamp(type.nextRegen.millis + type.secondsPer * 1000);
            Log.logVerboseObject("increasing, nextregen: " + type.nextRegen + " per=" + type.secondsPer);
            newAmount += 1;
            regen = true;
        }
        if (regen) {
            // Stores the raised amount. The return below then reads the stored value.
            setCurrency(type, newAmount);
            game.getEvents().post(new CurrencyChanged(type, oldAmount, newAmount));
        }

        return balances.e(type.id);
    }

    @Override
    public void dispose() {
        // Removes the listeners that registerListeners registered under this instance.
        game.getEvents().unregister(this);
    }

    public DailyCurrencyLimits getDailyCurrency(final CurrencyType type) {
        // Only types with a walletKeys entry (PARTY_TOKENS and NEWS_POINTS) return limits; null
        // and all other types are logged and give null. The object returned is the one held on the
        // enum constant.
        if (type == null) {
            Log.logVerboseObject("TYPE IS NULL");
            return null;
        }
        if (walletKeys.b(type) == null) {
            Log.logVerboseObject(type.getId() + " is not a daily limited currency type");
            return null;
        }
        return type.dailyCurrency;
    }

    public boolean hasCurrency(final CurrencyType data, final int amount) {
        // Goes through getCurrency, so it also applies pending regeneration.
        return this.getCurrency(data) >= amount;
    }

    public boolean hasEnough(final CurrencyType data, final int amount) {
        return hasCurrency(data, amount);
    }

    public int getBalance(final CurrencyType type) {
        return getCurrency(type);
    }

    public void setBalance(final CurrencyType data, final int amount) {
        setCurrency(data, amount);
    }

    public void setCurrency(final CurrencyType data, final int amount) {
        // Rejects a null type with NullPointerException and a negative amount with
        // IllegalArgumentException before anything is stored. The write and its CurrencyChanged
        // event happen only when the amount differs from the stored one, so setting the same value
        // twice posts once.
        if (data == null) {
            throw new NullPointerException("CurrencyType cannot be null");
        }
        if (amount < 0) {
            throw new IllegalArgumentException("Amount must be >= 0");
        }
        final int previous = balances.e(data.id);

        if (previous != amount) {
            balances.a(data.id, amount);
            this.game.getEvents().post(new CurrencyChanged(data, previous, amount));
        }
    }

    public void subtractCurrency(final CurrencyType data, final int amount) {
        // The balance, after regeneration, must cover amount. For example, 3 minus 5 gives -2,
        // which setCurrency refuses with IllegalArgumentException, leaving the balance at 3.
        this.setCurrency(data, this.getCurrency(data) - amount);
    }

    public void subtractPrice(final Price price) {
        this.subtractCurrency(price.currency, price.amount);
    }

    private EventListener<TypedScreenData> createMessageListener() {
        return (data) -> {
            // connectedMessage carries the limits nested under "monster" with camel-case keys such
            // as "arenaEnergy", so it skips the monsterKeys table. Every other message is read
            // like an API response through both key tables.
            if (data.className.equals("connectedMessage")) {
                applyLevelLimits(data.values.g("monster").g("energy"), CurrencyType.ENERGY);
                applyLevelLimits(data.values.g("monster").g("arenaEnergy"), CurrencyType.ARENA_ENERGY);
                applyLevelLimits(data.values.g("monster").g("lives"), CurrencyType.LIVES);
            } else {
                applyMonsterLimits(data.values);
                applyWalletCurrencies(data.values);
            }
        };
    }

    private void applyWalletCurrencies(ObjectMap<String, Object> map) {
        for (final CurrencyType type : walletKeys.g()) {
            // Same first-match rule as applyMonsterLimits. Each wallet type lists a single key.
            for (final String key : walletKeys.b(type)) {
                if (map.a(key)) {
                    final Object args = map.b(key);
                    if (args instanceof ObjectMap) {
                        @SuppressWarnings({"unchecked", "rawtypes"})
                        ObjectMap<String, Object> currency = (ObjectMap) args;
                        applyDailyCurrency(currency, type);
                        break;
                    }
                }
            }
        }
    }

    private void applyMonsterLimits(ObjectMap<String, Object> map) {
        for (final CurrencyType type : monsterKeys.g()) {
            // Keys are tried in list order and the break stops at the first one holding a map, so
            // "energy" wins over "monster_energy" when both qualify.
            for (final String key : monsterKeys.b(type)) {
                if (map.a(key)) {
                    final Object args = map.b(key);
                    if (args instanceof ObjectMap) {
                        @SuppressWarnings({"unchecked", "rawtypes"})
                        ObjectMap<String, Object> currency = (ObjectMap) args;
                        applyLevelLimits(currency, type);
                        break;
                    }
                }
            }
        }
    }

    private void applyRegen(CurrencyType type, int level, int max, int secondsUntilNext, int secondsPer) {
        // Applies level and cap, then schedules the next step secondsUntilNext seconds from now
        // and stores the interval. For example, 30 and 300 mean one unit in 30 s and one every 300
        // s after that, up to max.
        applyLevel(type, level, max);
        type.setNextRegen(TimeUtils.Timestamp.fromNowMillis(secondsUntilNext * 1000));
        type.setSecondsPer(secondsPer);
    }

    private void applyLevel(CurrencyType type, int level, int max) {
        // The level is stored before the cap, so a negative level makes setCurrency throw before
        // the cap is touched.
        setCurrency(type, level);
        type.setMaxRegenAmount(max);
    }

    private void registerListeners() {
        game.getEvents().register(this, ApiClient.ApiReceivedEvent.class, (apiReceived) -> {
            if (apiReceived.url.equals("init")) {
                balances.a();
            }
            // All four appliers run on every response in this order. A wallet entry with id "gold"
            // therefore overrides gold_left from the same response, and monster sections override
            // wallet entries for the same type.
            applyGoldLeft(apiReceived.responseMap);
            applyWallet(apiReceived.responseMap);
            applyMonsterLimits(apiReceived.responseMap);
            applyWalletCurrencies(apiReceived.responseMap);
        });

        // Screen messages go through createMessageListener, which handles connectedMessage apart
        // from all other messages.
        game.getEvents().register(this, TypedScreenData.class, createMessageListener());
    }

    private void applyDailyCurrency(ObjectMap<String, Object> map, CurrencyType type) {
        if (map == null) {
            // A missing section throws NullPointerException naming the currency, except on desktop
            // builds, where it is skipped. applyLevelLimits uses the same rule.
            if (!AppConfig.isDesktop) {
                throw new NullPointerException(String.format("map for currency type %s cannot be null", type.getId()));
            }
            return;
        }

        // The constant's shared limits are loaded first, then the "amount" field becomes the
        // balance.
        type.dailyCurrency.load(map);
        setCurrency(type, map.e("amount"));
    }

    private void applyLevelLimits(ObjectMap<String, Object> map, CurrencyType type) {
        if (map == null) {
            if (!AppConfig.isDesktop) {
                throw new NullPointerException(String.format("map for currency type %s cannot be null", type.getId()));
            }
            return;
        }

        final int level = map.e("level");
        final int max = map.e("max");
        // The presence of sec_until_next selects a regenerating update, which also reads sec_per.
        // Without it, only level and cap change and any earlier nextRegen stays in place.
        if (map.a("sec_until_next")) {
            applyRegen(type, level, max, map.e("sec_until_next"), map.e("sec_per"));
        } else {
            applyLevel(type, level, max);
        }
    }

    private void applyGoldLeft(final ObjectMap<String, Object> responseMap) {
        // gold_left is optional. When it is present, its number is truncated to int (for example,
        // 12.0 becomes 12) and becomes the PREMIUM balance.
        final Number amount = (Number) responseMap.b("gold_left");
        if (amount != null) {
            this.setCurrency(CurrencyType.PREMIUM, amount.intValue());
        }
    }

    private void applyWallet(final ObjectMap<String, Object> responseMap) {
        final ObjectMap<String, Number> wallet = responseMap.o("wallet");
        if (wallet != null) {
            // Each entry's key is looked up with fromId. For example, a wallet {gold: 50, stones:
            // 20} sets PREMIUM to 50 and FREE to 20; unknown ids are logged and skipped.
            for (final ObjectMap.b<String, Number> entry : wallet.d()) {
                final CurrencyType type = CurrencyType.fromId(entry.a);
                if (type == null) {
                    LOG.verboseFormat("Unknown currencyType '%s'", entry.a);
                    continue;
                }
                this.setCurrency(type, entry.b.intValue());
            }
        }
    }
}
