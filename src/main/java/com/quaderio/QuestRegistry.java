/*
 * Holds the current quests keyed by id, the quest events, the place progress list and the event
 * zone name. setQuests replaces quests and events in one pass: it moves the current quests into
 * previousQuests, clears quests and events, adds the new ones and posts QuestsUpdatedEvent. Ids
 * that reappear are removed from previousQuests, so afterwards it holds only quests missing from
 * the new set.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.quests.DescriptionEventItem;
import com.quaderio.quests.PlaceProgress;
import com.quaderio.quests.Quest;
import com.quaderio.quests.QuestEvent;

public class QuestRegistry {
    public String eventZone = "eventcamp2";

    public DescriptionEventItem getDescriptionEvent() {
        for (QuestEvent event : getEvents()) {
            if (event instanceof DescriptionEventItem) {
                return (DescriptionEventItem) event;
            }
        }
        return null;
    }

    public static class QuestsUpdatedEvent extends Event {
    }

    public static class QuestsResetEvent extends Event {
    }

    private final Array<QuestEvent> events = new Array<>();
    private final Array<PlaceProgress> placeProgress = new Array<>();
    /**
     * Insertion-ordered, so getQuests returns quests in the order they were added.
     */
    private final OrderedMap<String, Quest> quests = new OrderedMap<>();
    private final OrderedMap<String, Quest> previousQuests = new OrderedMap<>();

    public Array<QuestEvent> getEvents() {
        return events;
    }

    public boolean hasQuestsInPlace(String place) {
        // Counts matches through a filtered view instead of building an array. The result is true
        // when any quest's place equals the argument.
        return CollectionUtils.size(new Filter.Filtered<>(quests.values(), placeFilter(place))) > 0;
    }

    public boolean isDescriptionTimerDone() {
        for (QuestEvent ev : getEvents()) {
            if (ev instanceof DescriptionEventItem) {
                DescriptionEventItem event = (DescriptionEventItem) ev;
                // Only the first DescriptionEventItem decides. The result is true when its seconds
                // field is set and lies in the future, and false otherwise or when no such event
                // exists.
                return event.seconds != null && event.seconds.isInFuture();
            }
        }
        return false;
    }

    public Array<Quest> getQuests() {
        return CollectionUtils.toArray(quests.values());
    }

    public Array<Quest> getQuestsInPlace(String place) {
        return CollectionUtils.toArray(quests.values(), placeFilter(place));
    }

    public void setPlaceProgress(Array<PlaceProgress> placeProgress) {
        this.placeProgress.clear();
        this.placeProgress.addAll(placeProgress);
    }

    public void setQuests(Array<Quest> quests, Array<QuestEvent> events) {
        // clear current quests & current events
        snapshotQuests();

        StringBuffer questDefs = new StringBuffer();
        for (Quest quest : quests) {
            addQuest(quest);
            questDefs.append(quest.place + "(" + quest.id + ")");
        }
        for (QuestEvent event : events) {
            addEvent(event);
        }

        App.getEventBus().post(new QuestsUpdatedEvent());
    }

    private void addQuest(Quest quest) {
        // A null quest throws here, which aborts setQuests after the snapshot has already cleared
        // the old quests and events.
        if (quest == null)
            throw new NullPointerException("Quest must not be null");
        if (this.previousQuests.containsKey(quest.id)) {
            this.previousQuests.remove(quest.id);
        }
        this.quests.put(quest.id, quest);
    }

    private void addEvent(QuestEvent event) {
        if (event == null)
            throw new NullPointerException("Event must not be null");
        this.events.add(event);
    }

    /**
     * Keeps the current quests as the previous set, then clears the current quests and events.
     */
    private void snapshotQuests() {
        previousQuests.clear();
        previousQuests.putAll(quests);
        quests.clear();
        events.clear();
    }

    private Filter<Quest> placeFilter(String place) {
        return q -> q.place.equals(place);
    }
}
