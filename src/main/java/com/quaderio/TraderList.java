/*
 * Holds the trader list bound to the "traders" key. When an API response's
 * responseMap.a("traders") is true, it repopulates and passes listeners a fresh copy of the list.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.screen.annotations.ScreenAnnotations;

public class TraderList extends AnnotatedDataObject<TraderList.TradersListener> {

    @AnnotatedDataObject.SerializedField(name = "traders")
    private final Array<TraderEntry> traders = new Array<>();

    public Array<TraderEntry> getTraders() {
        // Returns a copy, so callers cannot change the stored list through it.
        return new Array<>(traders);
    }

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onTradersEvent(ApiClient.ApiReceivedEvent event) {
        if (event.responseMap.a("traders")) {
            populate(event.responseMap);
            listeners.onTradersChanged(this, getTraders());
        }
    }

    public interface TradersListener {
        @AnnotatedDataObject.FieldChangeHandler(fieldName = "traders")
        public void onTradersChanged(TraderList traderList, Array<TraderEntry> traders);
    }
}
