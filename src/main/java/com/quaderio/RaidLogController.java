/*
 * Fetches raid logs and the raid list and republishes them as events. requestRaidLog posts a
 * RaidLogEvent holding the response converted to RaidLogEntry objects, or a RaidLogFailedEvent
 * from onDone. onStart must run before onDispose: it registers a listener that reloads raids on
 * each monster_raids_show reply, and creates the TimestampTracker that CrewStore reads time from.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.crews.api.Congrats;
import com.quaderio.raids.Raid;
import com.quaderio.raids.RaidLogEntry;
import com.quaderio.raids.api.RaidLogRequest;
import com.quaderio.util.Json;
import com.quaderio.util.TimeUtils;

public class RaidLogController extends ManagedListener implements Disposable {
    public static class RaidLogEvent extends Event {
        public final String raidId;
        public final Array<RaidLogRequest.RaidLogCategory> categories;
        public final Array<RaidLogEntry> logs;
        public final Congrats congrats;

        public RaidLogEvent(String raidId, Array<RaidLogRequest.RaidLogCategory> categories, Array<RaidLogEntry> logs, Congrats congrats) {
            this.raidId = raidId;
            this.categories = categories;
            this.logs = logs;
            this.congrats = congrats;
        }
    }

    public static class RaidLogFailedEvent extends Event {}

    public static class RaidsUpdatedEvent extends Event {

    }

    private TimestampTracker timestampTracker;

    /**
     * Wraps each raw log map in a RaidLogEntry via CollectionUtils.map.
     */
    public static Array<RaidLogEntry> toRaidLogEntries(final Array<ObjectMap<String, Object>> raidLogsMaps) {
        return CollectionUtils.map(raidLogsMaps, new CollectionUtils.Mapper<ObjectMap<String, Object>, RaidLogEntry>() {
            @Override
            public RaidLogEntry map(ObjectMap<String, Object> jsonMap) {
                return new RaidLogEntry(jsonMap);
            }
        });
    }

    private final Array<Raid> raids = new Array<>();

    public RaidLogController(App app) {
        super(app);
    }

    public void requestRaidLog(final String raidId) {
        RaidLogApi.request(raidId, new RaidLogRequest.RaidLogListener() {
            @Override
            public void onDone() {
                // This event carries no raid id, so listeners cannot tell which request it belongs
                // to.
                App.getEventBus().post(new RaidLogFailedEvent());
            }

            @Override
            public void onResponse(RaidLogRequest.RaidLogResponse response) {
                // raidId is captured from the enclosing call, which ties the response to the raid
                // that was requested.
                App.getEventBus().post(new RaidLogEvent(raidId, response.categories, toRaidLogEntries(response.logs), response.congrats));
            }
        });
    }

    /**
     * Fetches the raids again; they arrive through the monster_raids_show reply that loadRaids
     * reads.
     */
    public void refresh() {
        RaidLogApi.requestRaids();
    }

    @Override
    public void onDispose() {
        App.getEventBus().unregister(this);
        // timestampTracker is assigned only in onStart and is null before it runs.
        timestampTracker.dispose();
    }

    @Override
    public void onStart() {
        registerListeners();

        timestampTracker = new TimestampTracker();
        final CrewStore manager = App.getManager(CrewStore.class);
        // The time source reads the tracker on each call, so CrewStore sees whatever timestamp the
        // tracker holds at that moment.
        manager.setTimeSource(new CrewStore.TimeSource() {
            @Override
            public TimeUtils.Timestamp getTimestamp() {
                return timestampTracker.getTimestamp();
            }
        });
    }

    /**
     * Loads the raids from the given payload and posts a {@link RaidsUpdatedEvent}.
     */
    private void loadRaids(final ObjectMap<String, Object> jsonroot) {
        // A reply without a raids key leaves the previous list untouched instead of emptying it.
        if (!jsonroot.containsKey("raids")) {
            return;
        }
        raids.clear();

        final Json json = new Json(Json.JsonModifier.CAMEL_CASE);
        for (ObjectMap<String, Object> raidObj : jsonroot.<ObjectMap<String, Object>>getArray("raids")) {
            raids.add(json.fromObject(Raid.class, raidObj));
        }

        App.getEventBus().post(RaidsUpdatedEvent.class);
    }

    private void registerListeners() {
        App.getEventBus().register(this, ApiClient.ApiReceivedEvent.class, new EventListener<ApiClient.ApiReceivedEvent>() {
            @Override
            public void onEvent(ApiClient.ApiReceivedEvent e) {
                // The URL must match exactly; all other API replies are ignored.
                if (e.url.equals("monster_raids_show")) {
                    loadRaids(e.responseMap);
                }
            }
        });
    }
}
