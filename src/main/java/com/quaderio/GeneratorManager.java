/*
 * Keeps the client's generators keyed by id and in step with the server. activate and collect send
 * requests and fold the generator from each response back in through add, while ApiReceivedEvent
 * and TypedScreenData payloads carrying a generators list rebuild the whole map through
 * applyState. Every add posts GeneratorAddedEvent and rescans all generators, posting
 * GeneratorReadyEvent once per transition to ready. GeneratorRemovedEvent is posted for generators
 * absent after a full rebuild.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.currency.Currency;
import com.quaderio.generators.api.GeneratorActivateRequest;
import com.quaderio.generators.api.GeneratorCollectRequest;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeneratorManager implements Resettable {
    private final ObjectMap<String, Generator> generators = new ObjectMap<>();
    /**
     * Generators whose ready event has already been posted. Membership relies on GeneratorData's
     * id-based equality, so a reparsed copy of an already ready generator posts no second event.
     */
    private final Set<Generator> readyGenerators = new HashSet<>();
    private final App services;

    public GeneratorManager(final App services) {
        this.services = Preconditions.c(services);
    }

    /**
     * Local state changes before the server replies: the ready time is set from
     * services.getStartedAt and GeneratorActivatedEvent is posted. The generator in the response
     * is then stored again through onActivated.
     */
    public void activate(final String id) {
        final Generator generator = Preconditions.c(generators.b(id));

        // Subtract the price of the generator locally before the request is sent
        services.findManager(Currency.class).subtractPrice(generator.getCost());

        generator.setReadyTime(new TimeUtils.Timestamp(services.getStartedAt()));

        services.getEvents().post(new GeneratorActivatedEvent(generator));
        services.currentApiClient().sendWithCallback(new GeneratorActivateRequest(id), (req, res) -> {
            onActivated(req, res);
        });
    }

    @Override
    public void dispose() {
    }

    /**
     * Empties only the generator map. readyGenerators keeps its entries, so a generator that is
     * still ready after a sync posts no new ready event.
     */
    public void clear() {
        generators.a();
    }

    /**
     * On failure, only GeneratorCollectFailedEvent is posted and callback is never called. On
     * success, the returned generator is stored through add, the collected event is posted, and
     * only then does callback receive the rewards.
     */
    public void collect(final String id, final Task.Consumer1<List<Reward>> callback) {
        services.currentApiClient().send(new GeneratorCollectRequest(id), APIResponse.class, new ApiClient.ApiListener<GeneratorCollectRequest, APIResponse>() {

            @Override
            public void onFailure(final GeneratorCollectRequest request, final String reason, final int httpCode) {
                services.getEvents().post(new GeneratorCollectedEvent.GeneratorCollectFailedEvent());
            }

            @Override
            public void onResponse(final GeneratorCollectRequest request, final APIResponse res) {
                final GeneratorData generator = GeneratorData.fromMap(res.map.g("generator"));
                add(generator);

                final List<Reward> rewards = Reward.fromMaps(res.map.h("rewards"));
                services.getEvents().post(new GeneratorCollectedEvent(generator, rewards));
                callback.accept(rewards);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Returns a new HashSet, so callers can change it without touching the manager's map.
     */
    public Set<Generator> getGenerators() {
        return new HashSet<>(generators.i().values());
    }

    /**
     * Stores the generator under its id, posts GeneratorAddedEvent, then rescans readiness for
     * every stored generator, not only this one.
     */
    public void add(final Generator generator) {
        generators.a(generator.getId(), generator);
        services.getEvents().post(new GeneratorAddedEvent(generator));
        refreshReadyState();
    }

    /**
     * A ready event is posted only when a generator enters readyGenerators, and it leaves the set
     * whenever it is not ready. So ready, then reactivated, then ready again gives two events,
     * while repeated rescans during one ready period give one.
     */
    private void refreshReadyState() {
        for (final Generator generator : generators.j()) {
            if (generator.isReady()) {
                if (readyGenerators.add(generator)) {
                    services.getEvents().post(new GeneratorReadyEvent(generator));
                }
            } else {
                readyGenerators.remove(generator);
            }
        }
    }

    /**
     * Both threaded listeners hand their payload maps to applyState, so server responses and
     * screen sync data update generators the same way.
     */
    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onApiReceived(final ApiClient.ApiReceivedEvent event) {
        applyState(event.responseMap);
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onSyncEvent(final TypedScreenData event) {
        applyState(event.values);
    }

    private <T extends APIResponse> void onActivated(final APIRequest<T> req, final T res) {
        add(GeneratorData.fromMap(res.map.g("generator")));
    }

    /**
     * Works from a snapshot of the old generators taken before clear, because clear empties the
     * map that is then rebuilt by parsing each listed entry and passing it to add. Each of those
     * adds runs its own readiness rescan, and the snapshot is what lets removed ids be found
     * afterwards.
     */
    private void applyState(final ObjectMap<String, Object> map) {
        if (map.a("generators")) {
            final Map<String, Generator> oldGenerators = new HashMap<String, Generator>();
            for (final String id : generators.g()) {
                oldGenerators.put(id, generators.b(id));
            }

            clear();

            map.h("generators").l().a((Action.Function1<GeneratorData, GdxMap>) GeneratorData::fromMap).a((Action.Consumer1<Generator>) this::add);

            // Removed generators
            for (final Map.Entry<String, Generator> entry : oldGenerators.entrySet()) {
                if (!generators.a(entry.getKey())) {
                    services.getEvents().post(new GeneratorRemovedEvent(entry.getValue()));
                }
            }
        }
    }
}
