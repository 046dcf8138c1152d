/*
 * Holds the energy and arena-energy package lists delivered with the server's "init" response, and
 * defines EnergyUse, the description of one energy spend. Construction subscribes to the app bus,
 * so every ApiReceivedEvent with url "init" whose response yields a non-null "config" map rebuilds
 * both lists. dispose() removes that subscription. Readers get copies through getPackages, chosen
 * by currency type, and EnergyAPI.decrementEnergy copies an EnergyUse field by field into its
 * request.
 */
package com.quaderio.energy;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.LaunchOrigin;
import com.quaderio.Disposable;
import com.quaderio.currency.Currency;
import com.quaderio.player.items.Price;
import com.quaderio.util.Json;

import java.io.Serializable;

public class EnergyConfig implements Disposable {

    /**
     * Filled only by the "init" listener below; getPackages hands out copies, so callers cannot
     * change these lists.
     */
    private final Array<EnergyPackage> arenaPackages = new Array<>();
    private final Array<EnergyPackage> energyPackages = new Array<>();

    public static class EnergyPackage implements Serializable {
        public String packageId;
        public String url;
        public String currency;
        public int amount;
        public int price;
        public boolean tutorial;
    }

    public static class EnergyUse {
        public int amount;
        public boolean saveMe;
        public String eventId;
        public String borrow;
        /**
         * -1 marks no slider; the first constructor overwrites it, and engageSliderIndex keeps -1
         * unless assigned directly, matching the request's defaults.
         */
        public int sliderIndex = -1;
        public int extraCount;
        public Currency.CurrencyType energyType;
        public Currency.CurrencyType secondaryType;
        public int songIndex;
        public int engageSliderIndex = -1;
        public boolean versus;
        public Array<String> minigameBoosters;
        public LaunchOrigin origin;

        public EnergyUse(int amount, boolean saveMe, String eventId, String borrow, int index,
                Currency.CurrencyType energyType) {
            this.amount = amount;
            this.saveMe = saveMe;
            this.eventId = eventId;
            this.borrow = borrow;
            this.sliderIndex = index;
            this.energyType = energyType;
        }

        public EnergyUse(int amount, boolean saveMe, String eventId, String borrow, int index,
                Currency.CurrencyType energyType, int relayCount,
                Currency.CurrencyType relayType) {
            this(amount, saveMe, eventId, borrow, index, energyType);
            this.extraCount = relayCount;
            this.secondaryType = relayType;
        }

        /**
         * (int) songIndex unboxes, so passing a null songIndex throws NullPointerException.
         */
        public EnergyUse(int amount, String eventId, Integer songIndex, Currency.CurrencyType energyType) {
            this(amount, false, eventId, null, 0, Currency.CurrencyType.ENERGY, (int) songIndex,
                    energyType);
        }

        /**
         * A null price throws NullPointerException here; sliderIndex becomes -1 and saveMe false.
         */
        public EnergyUse(Price price, String eventId) {
            this(price.amount, false, eventId, null, -1, price.currency);
        }

    }

    public EnergyConfig() {
        registerConfigListener();
    }

    @Override
    public void dispose() {
        App.bus().unregister(this);
    }

    /**
     * Returns a new Array holding the same package objects; any type other than ARENA_ENERGY, null
     * included, gets the energy list.
     */
    public Array<EnergyPackage> getPackages(Currency.CurrencyType type) {
        if (type == Currency.CurrencyType.ARENA_ENERGY) {
            return new Array<>(arenaPackages);
        } else {
            return new Array<>(energyPackages);
        }
    }

    private void registerConfigListener() {
        App.bus().register(this, ApiClient.ApiReceivedEvent.class, event -> {
            if (event.url.equals("init")) {
                ObjectMap<String, Object> map = event.responseMap.g("config");
                if (map != null) {
                    loadPackages(map, energyPackages, "energy_packages");
                    loadPackages(map, arenaPackages, "arena_energy_packages");
                }
            }
        });
    }

    /**
     * Clears first so a reload never keeps packages from an earlier init response; each element
     * must be a GdxMap or the cast throws ClassCastException.
     */
    private void loadPackages(ObjectMap<String, Object> map, Array<EnergyPackage> list, String key) {
        list.clear();
        if (map.a(key)) {
            Json json = new Json();
            for (Object packageMap : map.h(key)) {
                list.add(json.fromObject(EnergyPackage.class, (GdxMap) packageMap));
            }
        }
    }
}
